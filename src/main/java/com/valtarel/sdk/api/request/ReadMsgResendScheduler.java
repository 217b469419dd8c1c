/*
 * Retries stored read reports on a timer. A START action, sent by ReadMsg on failure or by the
 * device-cert path, sets an exact alarm ten seconds ahead that delivers ACTION_RESEND_RESEND to
 * this receiver, replacing any alarm already pending. A RESEND action increments the
 * "PREF_READMSG_RESEND_COUNT" preference and sends the stored list through ReadMsg.requestResend,
 * whose failure broadcasts START again. The series stops when the stored list is empty or when a
 * START finds the count at MAX_READMSG_RESEND_COUNT, which also resets the count to 0.
 */
package com.valtarel.sdk.api.request;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.Prefs;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadMsgResendScheduler extends BroadcastReceiver {
    public static final long DEFAULT_SCHEDULE_TIME = 10 * 1000; // 10초

    public static final int MAX_READMSG_RESEND_COUNT = 5; // 최대 5번 더보냄
    public static final String PREF_READMSG_RESEND_COUNT = "PREF_READMSG_RESEND_COUNT";

    /**
     * Together with the RESEND action and this class, this request code identifies the one alarm
     * PendingIntent, so checkRunningAlready and getPendingIntent must use the same values to match
     * it.
     */
    private static final int SCHEDULE_ALARM_UNIQUE_ID = 901231;
    private AlarmManager alarmManager;

    // 어느 경로를 통해 호출되었는지 구분
    public static final String ACTION_RESEND_START_FROM_READMSG = "ACTION_RESEND_START_FROM_READMSG";
    public static final String ACTION_RESEND_START_FROM_DEVICECERT = "ACTION_RESEND_START_FROM_DEVICECERT";
    public static final String ACTION_RESEND_RESEND = "ACTION_RESEND_RESEND";

    public ReadMsgResendScheduler() {
        super();
    }

    private boolean checkRunningAlready(Context context){
        Intent intent = new Intent(context, ReadMsgResendScheduler.class);
        intent.setAction(ACTION_RESEND_RESEND);

        // targetSdk S 이상에서는 PendingIntent.FLAG_IMMUTABLE 필요
        int flags = (APMSUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_NO_CREATE : PendingIntent.FLAG_NO_CREATE;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, SCHEDULE_ALARM_UNIQUE_ID, intent, flags);
        // FLAG_NO_CREATE makes getBroadcast return null instead of creating an intent, so a
        // non-null result means a matching PendingIntent already exists.
        return (pendingIntent != null);
    }

    private PendingIntent getPendingIntent(Context context){
        Intent intent = new Intent(context, ReadMsgResendScheduler.class);
        intent.setAction(ACTION_RESEND_RESEND);

        // targetSdk S 이상에서는 PendingIntent.FLAG_IMMUTABLE 필요
        int flags = (APMSUtil.getTargetSdkVersion(context) >= Build.VERSION_CODES.S) ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_UPDATE_CURRENT returns the existing PendingIntent if there is one, so cancel and
        // set act on the same alarm.
        return PendingIntent.getBroadcast(context, SCHEDULE_ALARM_UNIQUE_ID, intent, flags);
    }

    private void scheduleAlarmForResend(final Context context, AlarmManager manager) {
        // Wall-clock time to match RTC_WAKEUP; e.g. now T ms fires at T + 10000.
        long scheduledTime = Calendar.getInstance().getTimeInMillis() + DEFAULT_SCHEDULE_TIME;
        CLog.d("AlarmManager Scheduled, next alarm at " + DateUtil.getMillisecondsToDate(scheduledTime));

        int currentapiVersion = Build.VERSION.SDK_INT;
    	CLog.i("Device os version: " + currentapiVersion);
    	
        try{
            // setExactAndAllowWhileIdle, available from API 23, can fire while the device is idle
            // in Doze, and older devices use setExact.
            if (currentapiVersion >= Build.VERSION_CODES.M) {
                CLog.d("Alarm schedule using setExactAndAllowWhileIdle.");
                manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, scheduledTime, getPendingIntent(context));
            } else {
                CLog.d("Alarm schedule using setExact.");
                manager.setExact(AlarmManager.RTC_WAKEUP, scheduledTime, getPendingIntent(context));
            }
        } catch (Exception e){
            CLog.e(e.getMessage());
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        CLog.i("[onReceive] action=" + action);

        JSONArray jsonArray = APMSUtil.getReadList(context);
        // An empty or missing list means nothing is pending for any action, so no alarm is set and
        // the count is left unchanged.
        if (jsonArray != null && jsonArray.length() > 0){
            Prefs pref = new Prefs(context);
            int resendCount = pref.getInt(PREF_READMSG_RESEND_COUNT, 0);

            if (ACTION_RESEND_START_FROM_READMSG.equals(action) || ACTION_RESEND_START_FROM_DEVICECERT.equals(action)) {
                CLog.i("[ReadMsgResend] resendCount=" + resendCount);

                // E.g. count 0 sets an alarm, the resend raises it to 1 and fails, and START sees
                // 1 < 5 and sets another; after the fifth failed resend START sees 5 and stops, so
                // one series makes at most five resends.
                if (resendCount < MAX_READMSG_RESEND_COUNT) {
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (checkRunningAlready(context)) {
                        CLog.i("[ReadMsgResend] already Scheduled");
                        // Cancelling first means repeated STARTs within ten seconds keep a single
                        // alarm, pushed back to ten seconds after the latest one.
                        alarmManager.cancel(getPendingIntent(context));
                    }
                    scheduleAlarmForResend(context, alarmManager);
                } else {
                    CLog.i("[ReadMsgResend] resend failed " + jsonArray.toString());
                    // Giving up resets the count but leaves the list stored, so the next START
                    // begins a new series.
                    pref.putInt(PREF_READMSG_RESEND_COUNT, 0);
                }
            } else if (ACTION_RESEND_RESEND.equals(action)) {
                // The count is saved before the request, so it rises even if no answer ever
                // arrives.
                resendCount++;
                pref.putInt(PREF_READMSG_RESEND_COUNT, resendCount);

                ReadMsg readMsg = new ReadMsg(context);
                readMsg.requestResend(jsonArray, new APIManager.APICallback() {
                    @Override
                    public void response(String code, JSONObject json) {
                        CLog.i("[ReadMsgResend] code : " + code + " json : " + json.toString());
                        if ("000".equals(code)) {
                            // resend OK
                            Prefs pref = new Prefs(context);
                            // ReadMsg already makes this same reset on success, and either reset
                            // alone clears the count.
                            pref.putInt(PREF_READMSG_RESEND_COUNT, 0);
                        }
                    }
                });
            }
        } else {
            CLog.i("[ReadMsgResend] completed");
        }
    }
}
