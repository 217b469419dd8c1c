/*
 * Writes tagged Android log lines that start with a header naming the calling file, method and
 * line, optionally preceded by the current time. Every public method checks ISLOG, builds the
 * header through buildLogInfo and sends the message at a fixed priority under a fixed tag. The
 * category methods each use their own tag, while e, d, i, v and w share TAG. buildLogInfo gets the
 * time from ODateUtils, which replaces that class's shared formatter on every call.
 */
package com.lorbelix.ec.krcommon.utils;

import android.util.Log;

/**
 * 로그 관련 유틸
 */
public final class OLog {

    /**
     * Compile-time switches: ISFILEPOSITION drops the whole header when false, ISLOG silences
     * every method, and ISTIME chooses whether the header begins with a timestamp.
     */
    private static final boolean ISFILEPOSITION  = true;
    private static final boolean ISLOG           = true;
    private static final boolean ISTIME          = true;

	private static final String  TAG             = "exampleshop";

    /**
     * Pattern handed to ODateUtils on each log call, giving a 24-hour time to the second.
     */
    private static String pattern = "yyyy-MM-dd HH:mm:ss";


    public static final void timelog  (String msg){
        // Each message is laid out as a newline, then the header wrapped as -->(header)<--, then a
        // blank line, then msg.
        if(ISLOG) Log.e( "OSD_TIME"   , "\n" + "-->("+ buildLogInfo() + ")<--" + "\n\n" + msg);
    }

    public static final void geolog  (String msg){
        if(ISLOG) Log.v( "OSD_GEO"   , "\n" + "-->("+ buildLogInfo() + ")<--" + "\n\n" + msg);
    }

    public static final void applog  (String msg){
        if(ISLOG) Log.v( "OSD_APP"  , "\n" + "-->("+ buildLogInfo() + ")<--" + "\n\n" + msg);
    }

    public static final void otherlog  (String msg){
        if(ISLOG) Log.v( "OSD_OTHER"  , "\n" + "-->("+ buildLogInfo() + ")<--" + "\n\n" + msg);
    }

    public static final void urllog  (String msg){
        if(ISLOG) Log.d( "OSD_URL"  , "\n" + "-->("+ buildLogInfo() + ")<--" + "\n\n" + msg);
    }

    public static final void ntlog  (String msg){
        if(ISLOG) Log.i( "OSD_NT"  , "\n" + "-->("+ buildLogInfo() + ")<--" + "\n\n" + msg);
    }

    public static final void uilog  (String msg){
        if(ISLOG) Log.v( "OSD_UI"  , "\n" + "-->("+ buildLogInfo() + ")<--" + "\n\n" + msg);
    }

    public static final void pcslog  (String msg){
        if(ISLOG) Log.d( "OSD_PCS"  , "\n" + "-->("+ buildLogInfo() + ")<--" + "\n\n" + msg);
    }

    public static final void jslog  (String msg){
        if(ISLOG) Log.d( "OSD_JS"  , "\n" + "-->("+ buildLogInfo() + ")<--" + "\n\n" + msg);
    }

    public static final void branchlog  (String msg){
        if(ISLOG) Log.i( "OSD_BRACNCH"  , "\n" + "-->("+ buildLogInfo() + ")<--" + "\n\n" + msg);
    }

    public static final void pntlog  (String msg){
        if(ISLOG) Log.i( "OSD_PNT"  , "\n" + "-->("+ buildLogInfo() + ")<--" + "\n\n" + msg);
    }


    public static final void filelog (String msg){
        if(ISLOG) Log.e( "OSD_FILE"  , "\n" + "-->("+ buildLogInfo() + ")<--" + "\n\n" + msg);
    }

    public static final void e(String msg) {
        if(ISLOG) Log.e( TAG, "\n" + "-->("+ buildLogInfo() + ")<--" + "\n\n" + msg);
    }

    public static final void d(String msg) {
        if(ISLOG) Log.d( TAG, "\n" + "-->("+ buildLogInfo() + ")<--" + "\n\n" + msg);
    }

    public static final void i(String msg) {
        if(ISLOG) Log.i( TAG, "\n" + "-->("+ buildLogInfo() + ")<--" + "\n\n" + msg);
    }

    public static final void v(String msg) {
        if(ISLOG) Log.v( TAG, "\n" + "-->("+ buildLogInfo() + ")<--" + "\n\n" + msg);
    }

    public static final void w(String msg) {
        if(ISLOG) Log.d( TAG, "\n" + "-->("+ buildLogInfo() + ")<--" + "\n\n" + msg);
    }

    private static String buildLogInfo() {

        // The frame is picked at a fixed depth of 4, which assumes buildLogInfo is called straight
        // from one of the public log methods; routing a call through another helper level would
        // shift the reported file, method and line.
        StackTraceElement[] st    = Thread.currentThread().getStackTrace();
        StackTraceElement element = st[4];

        String time 					    = ODateUtils.dataFormat(pattern).todayByCalendar();
        String fileName              		= element.getFileName();
        String methodName                   = element.getMethodName();
        int    lineNumber                   = element.getLineNumber();

		String LOGINFO                      = ISTIME ?
                                                            "time/[ " 	+ time        + "]/" + "\n["
                                                        +   " "     +   fileName    + " / "
                                                        +               methodName  + " / "
                                                        +               lineNumber   + " ] "

                                                        :   "        "
                                                        +   " "     +   fileName    + " / "
                                                        +               methodName  + " / "
                                                        +               lineNumber   + " ] "												;

		return ISFILEPOSITION ? LOGINFO : "";
	}
}
