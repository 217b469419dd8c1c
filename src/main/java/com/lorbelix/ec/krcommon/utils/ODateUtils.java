/*
 * Formats dates through one static SimpleDateFormat. dataFormat builds it for a pattern in the
 * default locale and returns an instance whose methods format the current time or a given Date
 * with it.
 */
package com.lorbelix.ec.krcommon.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 날짜 포맷 유틸
 */
public class ODateUtils {

    private static SimpleDateFormat df;

    public static ODateUtils dataFormat(String pattern){

        df = new SimpleDateFormat(pattern, Locale.getDefault());

        return new ODateUtils();
    }

    public String todayByCalendar(){
        Calendar cal = Calendar.getInstance();
        return df.format(cal.getTime());
    }

    public String todayByDate(){
    	Date d = new Date();
    	return df.format(d);
    }

    public String formatByDate(Date date){
        return df.format(date);
    }
}
