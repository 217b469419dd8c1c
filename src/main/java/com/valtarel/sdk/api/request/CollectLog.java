/*
 * Gathers locally stored logs for a range of days into one request body and posts it under
 * "collectLog.m"; on a "000" response it deletes the sent days and moves the stored start date to
 * today. getParam makes two passes over the same days: pass 0 lists API rows ("A") as time, api,
 * param and result objects. Pass 1 condenses private rows ("P") per hour into the last ten
 * characters of that hour's text, plus an "S" list naming, for each hour, the text followed by the
 * longest gap. Each pass is gated by its own "Y" flag key.
 */
package com.valtarel.sdk.api.request;

import android.content.Context;
import android.database.Cursor;

import com.valtarel.sdk.IAPMSConsts;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.bean.Logs;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.db.APMSDB;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그 수집 api class
 */
public class CollectLog implements IAPMSConsts {

    private Context context;
    private APIManager apiManager;
    private APMSDB apmsdb;

    /**
     * 생성자
     * @param context 문맥
     */
    public CollectLog(Context context) {
        this.context = context;
        apiManager= APIManager.getInstance(context);
        apmsdb = apiManager.getApmsdb();
    }


    /**
     *
     * @brief    가장 큰 시간 값을 가진 키를 반환한다
     */
    private String getMaxTime(HashMap<String, Long> value) {
        // Returns the key with the largest value; because the test is <=, a tie goes to the key
        // met later in iteration, and an empty map, or one whose values are all negative, gives
        // "". Example: {a=5, b=9} returns "b".
        String result = "";
        long temp = 0;
        for (String key : value.keySet()) {
            long val = value.get(key);
            if (temp <= val) {
                result = key;
                temp = val;
            }
        }

        return result;
    }


    /**
     * 응답 성공 시 전송한 날짜의 로그를 삭제하고 기준 날짜를 갱신한다
     */
    private boolean requiredResultProc(JSONObject jsonobject) {
        try {

            // The stored "yesterday" date is the first day to clear; the loop deletes that date's
            // rows and steps forward one day for as many days as diffOfDate reports up to today,
            // so a value of 3 clears three consecutive dates. An exception returns false and keeps
            // whatever was already deleted.
            String sLogDate = DataKeyUtil.getDBKey(context, "yesterday");

            // 마지막 전송일부터 오늘 전날까지의 로그 삭제
            long subDay = DateUtil.diffOfDate(sLogDate, DateUtil.getNowDateMo());

            for (int i = 0; i < subDay; i++) {

                apmsdb.deleteLog(sLogDate);
                sLogDate = DateUtil.getTomorrowDate(sLogDate);
            }
            DataKeyUtil.setDBKey(context, "yesterday",
                    DateUtil.getNowDateMo());

            DataKeyUtil.setDBKey(context, "oneday_log", "Y");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 키별로 더 큰 시간 값을 저장한다
     */
    private void setHashMapDate(HashMap<String, Long> maxTimes, long sub_time,
                                String key) {
        // Keeps the larger of the stored and new gap for the key: with 30 stored, a new 12 leaves
        // 30 and a new 45 replaces it.
        long beforeTime = 0;
        if (maxTimes.containsKey(key)) {
            beforeTime = maxTimes.get(key);
            if (sub_time < beforeTime)
                sub_time = beforeTime;
        }
        maxTimes.put(key, sub_time);
    }


    /**
     * 수집된 로그로 파라미터 생성
     * @param argDate 시작 날짜
     * @return 로그가 없으면 null
     */
    public JSONObject getParam(String argDate) {
        // The before* values describe the previous private row of the day, with "-1" meaning none
        // yet; checkFlag turns true once any selected row is read in either pass, even when its
        // flag key is not "Y".
        HashMap<String, Long> timeHs = null;
        StringBuilder hourLog = null;
        JSONObject param = null;

        StringBuilder maxTimeKeys = null;
        String beforeLog = "-1";
        String beforeHH = "00";
        boolean checkFlag = false;
        String beforeTime = "000000";
        try {
            timeHs = new HashMap<String, Long>();
            param = new JSONObject();
            int cnt = 0;
            String selectArg = null, sField = "";
            String selectDate = "";

            String currDay = DateUtil.getNowDateMo();
            String sStartDay = argDate;
            // Number of day rounds each pass makes from argDate; when it is zero or less no rows
            // are read, checkFlag stays false and null is returned.
            long subDay = DateUtil.diffOfDate(sStartDay, currDay);

            Cursor cursor = null;

            JSONObject devlog =null;

            // Both passes walk the same dates; each builds its own devlog keyed by date and stores
            // it under apiLogs or privateLogs.
            for (int pass = 0; pass < 2; pass++) {

                switch (pass) {
                    case 0:
                        sField = "apiLogs";
                        devlog = new JSONObject();
                        break;
                    case 1:
                        sField = "privateLogs";
                        devlog = new JSONObject();

                        break;
                }



                JSONObject log = new JSONObject();
                maxTimeKeys = new StringBuilder(1024);
                hourLog = new StringBuilder(1024);
                JSONArray apiArr = null;

                selectDate = sStartDay;

                // One round per day, from the start date toward today.
                for (int day = 0; day < subDay; day++) {

                    switch (pass) {
                        case 0:
                            selectArg = "A"; // api
                            apiArr = new JSONArray();
                            break;

                        case 1:
                            selectArg = "P";
                            // each day's private logs start again from its first row
                            cnt = 0;
                            // cnt must restart at zero because it is compared with the day's
                            // cursor row count to spot the last row.
                            beforeLog = "-1";
                            beforeHH = "00";
                            beforeTime = "000000";
                            hourLog.setLength(0);
                            maxTimeKeys.setLength(0);
                            timeHs.clear();
                            break;
                    }

                    cursor = apmsdb.selectLog(selectArg, selectDate);

                    switch (pass) {
                        case 0:

                            // The flag is read once per day; when it is not "Y" the rows are still
                            // read, so checkFlag can turn true, but nothing is added and that day
                            // maps to an empty array.
                            String api_log_flag = DataKeyUtil.getDBKey(
                                    context, "api_log_flag");

                            while (cursor.moveToNext()) {
                                checkFlag = true;
                                Logs logData = new Logs(cursor);
                                if ("A".equals(logData.logFlag)
                                        && "Y".equals(api_log_flag)) {

                                    // API 로그 추가
                                    log.put("time", logData.time);
                                    log.put("api", logData.api);
                                    log.put("param", logData.param);
                                    log.put("result", logData.result);

                                    apiArr.put(log);
                                    log = new JSONObject();
                                }
                            }
                            break;

                        case 1:
                            String private_log_flag = DataKeyUtil.getDBKey(
                                    context, "private_log_flag");

                            while (cursor.moveToNext()) {
                                checkFlag = true;
                                Logs logdata = new Logs(cursor);
                                if ("P".equals(logdata.logFlag)
                                        && "Y".equals(private_log_flag)) {

                                    // The hour key is the first two characters of the time text; a
                                    // shorter time throws StringIndexOutOfBoundsException, which
                                    // escapes the JSONException catch and ends in request's catch.
                                    String currentTime = logdata.time;
                                    String currentHH = currentTime.substring(
                                            0, 2);

                                    // The gap DateUtil.diffOfTime gives between the previous row's
                                    // time and this one is credited to the previous row's text, so
                                    // the table records how long each text preceded the next row.
                                    long sub_time = DateUtil.diffOfTime(
                                            beforeTime, currentTime, selectDate);

                                    // Rows in the same hour extend that hour's text and update the
                                    // previous row's gap; the day's first row has no predecessor
                                    // ("-1"), so nothing is recorded for it.
                                    if (currentHH.equals(beforeHH)) {

                                        hourLog.append(logdata.privateLog);

                                        if (!beforeLog.equals("-1")) {

                                            setHashMapDate(timeHs, sub_time,
                                                    beforeLog);
                                        }

                                    } else {

                                        // 시간대가 바뀌면 이전 시간대 로그의 마지막 10자리를 저장
                                        String inv_log = hourLog.toString();
                                        // Only the tail is kept: a finished hour with text
                                        // "abcdefghijkl" is stored as "cdefghijkl", while text
                                        // under ten characters is stored whole.
                                        if (inv_log.length() >= 10)
                                            inv_log = inv_log.substring(
                                                    inv_log.length() - 10,
                                                    inv_log.length());

                                        setHashMapDate(timeHs, sub_time,
                                                beforeLog);

                                        // The finished hour is stored under its two-character key,
                                        // and its gap table is then summarised into maxTimeKeys
                                        // and cleared, so each hour's winner comes only from its
                                        // own rows.
                                        log.put(beforeHH, inv_log);

                                        hourLog.delete(0, hourLog.length());

                                        hourLog.append(logdata.privateLog);

                                        // Each finished hour adds the key with the largest time
                                        // gap to the "|"-separated list maxTimeKeys.
                                        maxTimeKeys.append(getMaxTime(timeHs) + "|");

                                        timeHs.clear();
                                    }

                                    // 마지막 로그
                                    if (cursor.getCount() - 1 == cnt) {

                                        // On the day's last row the current, unfinished hour is
                                        // closed the same way and "S" receives the whole list;
                                        // winners "x" then "y" give "x|y".
                                        String inv_time = hourLog.toString();
                                        if (inv_time.length() >= 10)
                                            inv_time = inv_time.substring(
                                                    inv_time.length() - 10,
                                                    inv_time.length());

                                        maxTimeKeys.append(getMaxTime(timeHs) + "|");
                                        log.put(currentHH, inv_time);

                                        // The trailing "|" is removed; maxTimeKeys is never empty
                                        // at this point, because an entry was just added.
                                        log.put(
                                                "S",
                                                maxTimeKeys.toString().substring(0,
                                                        maxTimeKeys.length() - 1));
                                    }

                                    // The previous row's time, text and hour are carried over to
                                    // the next row of the same day.
                                    beforeTime = currentTime;
                                    beforeLog = logdata.privateLog;
                                    cnt++;
                                    beforeHH = currentHH;
                                }
                            }

                            break;
                    }
                    // end - switch
                    // 날짜별로 결과 저장
                    switch (pass) {
                        case 0:
                            // Every day in the range gets an entry, even an empty array or object,
                            // because these puts run whether or not rows were found.
                            devlog.put(selectDate, apiArr);
                            break;

                        case 1:

                            devlog.put(selectDate, log);
                            log = new JSONObject();
                            break;
                    }

                    selectDate = DateUtil.getTomorrowDate(selectDate);
                }


                param.put(sField, devlog);
            }

            // With no rows read on any day in either pass the body is dropped, which makes request
            // skip the call.
            if(!checkFlag)
                param=null;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return param;
    }




    /**
     *
     * @brief collectLog request
     * @param argDate   시작 날짜
     * @param callback 응답 callback
     */
    public void request(String argDate, final APIManager.APICallback callback) {
        try {
            JSONObject param = getParam(argDate);
            // A null body, from an empty range or a JSON error, means no network call is made and
            // the callback is never invoked.
            if(param!=null)
                apiManager.call("collectLog.m", param,
                    new APIManager.APICallback() {
                        @Override
                        public void response(String code, JSONObject response) {
                            if ("000".equals(code)) {
                                requiredResultProc(response);
                            }
                            if (callback != null)
                                callback.response(code, response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





}
