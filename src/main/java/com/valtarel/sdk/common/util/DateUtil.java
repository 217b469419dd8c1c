package com.valtarel.sdk.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    
    public static final String DEFAULT_FORMAT = "yyyyMMddHHmmss";
    public static final String DATE_FORMAT = "yyyyMMdd";
    public static final String TIME_FORMAT_HM = "HHmm";
    public static final String TIME_FORMAT_HMS = "HHmmss";

    public static final String NOTIFICATION_WHEN_FORMAT = "a h:mm";

    /**
     * 입력된 날짜를 format으로 출력된 date형태로 변경 하는 함수
     *
     * @param date 입력일자 형식은 input_format을 참조한다.
     * @param input_format 입력 시간 ex) convertDate("20121110","yyyyMMdd","yyyy/MM/dd");
     * @param output_format 출력시간
     * @return format에 의해 표시되는 시간문자열
     */
    public static String convertDate(String date, String input_format, String output_format) {

        SimpleDateFormat input_dateFormat = new SimpleDateFormat(input_format);
        SimpleDateFormat output_dateFormat = new SimpleDateFormat(output_format);

        try {
            return output_dateFormat.format(input_dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 현재 날짜 반환
     *
     * @return 현재 날짜
     */
    public static String getNowDate() {
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern(DEFAULT_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        return format.format(new Date().getTime());
    }

    /**
     * 
     * 현재시간이 방해금지 시간 안에 있는지 여부 확인
     * 
     * @param startTime 방해금지 시작 시간
     * @param endTime 방해금지 종료 시간
     * @param now 현재 시간
     * @return 방해금지 시작/종료시간 사이이면 true 아니면 false
     */
    public static boolean isDoNotDisturb(String startTime, String endTime, String now) {
        try {
            // All three times must be "HHmm" with at least four characters; shorter or non-numeric
            // input is logged and gives false.
            int startHour = Integer.parseInt(startTime.substring(0, 2));
            int startMinute = Integer.parseInt(startTime.substring(2, 4));

            int endHour = Integer.parseInt(endTime.substring(0, 2));
            int endMinute = Integer.parseInt(endTime.substring(2, 4));

            int nowHour = Integer.parseInt(now.substring(0, 2));
            int nowMinute = Integer.parseInt(now.substring(2, 4));

            // Each Date takes today's date with the given hour and minute, and keeps the current
            // seconds.
            Date enableSTime = new Date();
            enableSTime.setHours(startHour);
            enableSTime.setMinutes(startMinute);

            Date enableETime = new Date();
            enableETime.setHours(endHour);
            enableETime.setMinutes(endMinute);

            Date currentTime = new Date();
            currentTime.setHours(nowHour);
            currentTime.setMinutes(nowMinute);
            return isDoNotDisturb(enableSTime, enableETime, currentTime);
        } catch (Exception e) {
            CLog.e(e.toString());
        }
        return false;
    }

    /**
     * Calendar입력하면 format형태의 String형 날자를 반환한다.
     *
     * @param cal
     *            Calendar형으로 되어있는데이터
     * @param format
     *            시간 format
     * @return format형태로 변환된 String형날자
     */
    public static String convertDate(Calendar cal, String format) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            return formatter.format(cal.getTime());
        } catch (Exception e) { // prevent null data
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 주어진시간을 기준으로 현재날짜 반환
     * 
     * @param date
     * @return 현재 날짜
     */
    public static String getNowDate(Long date) {
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern(DEFAULT_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        return format.format(new Date(date));
    }

    /**
     *
     * 현재 시간이 방해금지 시작/종료시간 사이인지 검사한다.
     *
     * @param startTime 방해금지 시작시간
     * @param endTime 방해금지 종료시간
     * @param currentTime 현재시간
     * @return 방해금지 시작/종료시간 사이이면 true 아니면 false
     */
    public static boolean isDoNotDisturb(Date startTime, Date endTime, Date currentTime) {
        boolean flag = false; // 초기값 false;

        // An end earlier than the start means a window crossing midnight, so the end moves to the
        // next day: 2200 to 0700 ends tomorrow at 07:00.
        if (endTime.before(startTime)) {
            endTime.setDate(endTime.getDate() + 1);
        }

        // In a window crossing midnight, a time before the start, such as 0300, is taken as the
        // early hours of the next day.
        if (currentTime.before(startTime)) {
            if (endTime.getDate() != startTime.getDate()) {
                currentTime.setDate(currentTime.getDate() + 1);
            }
        }

        // Both bounds are exclusive, so a time equal to the start or the end is not in the window.
        if (currentTime.after(startTime) && currentTime.before(endTime)) {
            flag = true;
        }

        DateFormat df = new SimpleDateFormat("MM/dd HH:mm");
        CLog.i("DoNotDisturbTime -> " + flag + " / " +
                df.format(startTime) + " ~ " + df.format(endTime) + " currentTime " + df.format(currentTime));

        return flag;
    }

    /**
     * yyyyMMddHHmmss형태로 되있는 String을
     * 유닉스 타임(밀리세컨드로 표시)으로 바꾸어주는 함수
     *
     * @param changeDateString yyyyMMddHHmmss형태로 되어있는 String형 날자
     * @return 밀리세컨드로 표시된 시간
     */
    public static long changeDateToMilliSecond(String changeDateString) {
        long millisecond = 0;
        // Null, blank or any length but 14 gives 0 and is not parsed.
        if (changeDateString == null || changeDateString.trim().equals("")) return millisecond;
        if (changeDateString.length() != 14) return millisecond;

        String format = "yyyyMMddHHmmss";
        SimpleDateFormat formatter = new SimpleDateFormat(format);

        try {
            millisecond = formatter.parse(changeDateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return millisecond;
        }

        return millisecond;
    }

    /**
     * yyyyMMddHHmmss형태로 되있는 String을 "PM 02:05"같은 형태로 바꾼다.
     *
     * @param changeDateString yyyyMMddHHmmss형태로 되어있는 String형 날자
     * @return "PM 02:05"같은 형태로 표시된 시간
     */
    public static String convertChatDate(String changeDateString) {
        String input_format = "yyyyMMddHHmmss";
        String output_format = "";

        try {
            // The date part is compared with today in Asia/Seoul. The result is parsed and
            // formatted in the default time zone.
            if ((changeDateString.substring(0, 8)).equals(getNowDate().substring(0, 8))) {
                output_format = "aa hh:mm";
            } else {
                output_format = "yyyy년 MM월 dd일";
            }

            // convertDate returns null on a parse error, so this can return null as well as "".
            return convertDate(changeDateString, input_format, output_format);
        } catch (StringIndexOutOfBoundsException e) {

        }

        return "";
    }

    /**
     * yyyyMMdd형태의 시작일자와 종료일자를
     *
     * @return Long 두 일자의 날자 차이 값을 리턴
     */
    public static long diffOfDate(String begin, String end) {

        long diff = 0;

        try {
            String format = "yyyyMMdd";

            SimpleDateFormat formatter = new SimpleDateFormat(format);

            Date beginDate = formatter.parse(begin);
            Date endDate = formatter.parse(end);

            // Whole days, truncated; a daylight-saving day in the default zone can drop one.
            diff = (endDate.getTime() - beginDate.getTime()) / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return diff;
    }

    public static long diffOfTime(String begin, String end, String date) {
        long diff = 0;

        try {
            String format = "yyyyMMddHHmmss";

            SimpleDateFormat formatter = new SimpleDateFormat(format);

            // A time starting with "00" is rewritten to "24", which the lenient parser rolls into
            // the next day, so an end of "000000" lands after the start.
            Date beginDate = formatter.parse(date + getTimeChange(begin, "00", "24"));
            Date endDate = formatter.parse(date + getTimeChange(end, "00", "24"));

            diff = (endDate.getTime() - beginDate.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The difference is in seconds; a parse error gives 0.
        return diff / 1000;
    }

    public static String getAfterOnMonth(String strYMD){
        String dateFormat = DateUtil.DATE_FORMAT;

        SimpleDateFormat sdformat = new SimpleDateFormat(dateFormat);
        Date d1 = null;

        try {
            // On a parse error d1 stays null and setTime throws.
            d1 = sdformat.parse(strYMD);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //날수를 더하기위해 Calendar 이용
        Calendar cal = Calendar.getInstance();
        cal.setTime(d1); // d1 으로 넘어온 날짜를 cal 에 주입 합니다.
        cal.add(Calendar.DATE, 1);  // 1 을 더한다. 1 대신 -1 을 넣으면 빼기!!

        return sdformat.format(cal.getTime());
    }

    /**
     * 현재의 시간의 Compare
     */
    public static Boolean getCompareDate(String beginTime, String endTime){
        String format = DateUtil.DEFAULT_FORMAT;

        SimpleDateFormat sdformat = new SimpleDateFormat(format);
        Date now = null;
        Date beginDate = null;
        Date endDate = null;

        try {
            // The strings come from Asia/Seoul but sdformat parses in the default zone; both sides
            // are treated alike, so the comparison still holds.
            now = sdformat.parse(getNowDate());
            // A begin or end time that is not six digits "HHmmss" makes the string the wrong
            // length for DEFAULT_FORMAT.
            beginDate = sdformat.parse(getNowDateMo() + beginTime);
            endDate = sdformat.parse(getNowDateMo() + endTime);

            // The start is exclusive and the end is inclusive.
            boolean first = now.after(beginDate);
            boolean end = now.after(endDate);

            if(first && !end){
                return true;
            }else{
                return false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String getCurrentTimeStamp() {
        return System.currentTimeMillis() / 1000 + "";
    }

    public static String getMillisecondsToDate(long milliSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date(milliSeconds));
    }

    public static String getNotificationWhenTime() {
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern(NOTIFICATION_WHEN_FORMAT);
        return format.format(new Date().getTime());
    }

    /**
     * 현재 날짜 반환
     *
     * @return 현재 날짜
     */
    public static String getNowDateMo() {
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern(DATE_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        return format.format(new Date().getTime());
    }

    public static String getNowTime() {
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern(TIME_FORMAT_HMS);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        // A leading "24" becomes "00"; other values pass through unchanged.
        return getTimeChange(format.format(new Date().getTime()), "24", "00");
    }

    public static String getNowTimeHm() {
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern(TIME_FORMAT_HM);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        return getTimeChange(format.format(new Date().getTime()), "24", "00");
    }

    /**
     * strYMD is not used; the result is one month from today.
     */
    public static String getOneMonth(String strYMD) {
        Calendar cal = new GregorianCalendar(Locale.KOREA);
        cal.setTime(new Date());

        cal.add(cal.MONTH, 1);

        SimpleDateFormat fm = new SimpleDateFormat("yyyyMMdd");
        return fm.format(cal.getTime());
    }

    /**
     * 파라미터의 시작시간이 from에 포함되있는 24면 to에 들어있는 00으로 변경시켜 다시 반화한다.
     *
     * @param time
     * @param from
     * @param to
     * @return
     */
    private static String getTimeChange(String time, String from, String to) {
        int index = time.indexOf(from);

        if (index == -1) {
            return time;
        } else {
            if (index == 0) {
                // Only a match at position 0 is replaced, and it always replaces the first two
                // characters, so from and to are meant to be two characters long.
                return to + time.substring(2);
            }
        }
        return time;
    }


    public static String getTomorrowDate(String strYMD){

        String format = DateUtil.DATE_FORMAT;
        SimpleDateFormat fm = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = fm.parse(strYMD);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure leaves date null and throws here.
        long time = date.getTime();
        // Adding exactly 24 hours, instead of a calendar day, can skip or repeat a date across a
        // daylight-saving change.
        long tomorrowTime = time + (1000*60*60*24);
        Date tomorrow = new Date(tomorrowTime);
        return fm.format(tomorrow);

    }

    /**
     * 어제 날짜 반환
     *
     * @return 어제 날짜
     */
    public static String getYesterdayDate() {
        SimpleDateFormat format = new SimpleDateFormat();
        format.applyPattern(DATE_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        long currentTime = new Date().getTime();
        currentTime = currentTime - (1000*60*60*24);

        return format.format(new Date(currentTime));
    }

    /**
     * 주어진 yyyyMMdd형태의 날자 스트링을 가지고 해당 날자가 이후의 날자 인지 아닌지를 판단한다.
     *
     * @param beforeDate
     *            기준이되는 날자가 들어가있음
     * @param afterDate
     *            이후날자로 판단될 날자가 들어가있음
     * @return 이후의날자가 기준이 되는 날자보다 이후의 날자이면 true아니면 false
     */
    public static boolean isDateAfter(String beforeDate, String afterDate)
            throws Exception {
        SimpleDateFormat beforeFormatter = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat afterFormatter = new SimpleDateFormat("yyyyMMdd");
        try {
            Date beforeDates = beforeFormatter.parse(beforeDate);
            Date afterDates = afterFormatter.parse(afterDate);
            // Equal dates give false.
            if (afterDates.after(beforeDates)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Parse errors are rethrown as a plain Exception carrying the cause's text only.
            throw new Exception("error " + e);
        }
    }

    /**
     * 주어진 yyyyMMddHHmmss형태의 날자 스트링을 가지고 해당 날자가 이후의 날자 인지 아닌지를 판단한다.
     *
     * @param beforeDate
     *            기준이되는 날자가 들어가있음
     * @param afterDate
     *            이후날자로 판단될 날자가 들어가있음
     * @return 이후의날자가 기준이 되는 날자보다 이후의 날자이면 true아니면 false
     */
    public static boolean isTimeAfter(String beforeDate, String afterDate)
            throws Exception {
        SimpleDateFormat beforeFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat afterFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date beforeDates = beforeFormatter.parse(beforeDate);
            Date afterDates = afterFormatter.parse(afterDate);
            if (afterDates.after(beforeDates)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            throw new Exception("error " + e);
        }
    }
}
