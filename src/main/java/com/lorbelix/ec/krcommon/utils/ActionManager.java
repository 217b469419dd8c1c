/*
 * Builds, in one place, the broadcast and intent action strings used across the app, each by
 * appending a fixed suffix to the calling app's package name and logging the result through
 * OLog.pntlog. Because the prefix comes from the context, the same method yields a different
 * action in each app package, so broadcasts from one package do not match receivers in another.
 * Every method builds and logs a new string on each call; nothing is cached.
 */
package com.lorbelix.ec.krcommon.utils;

import android.content.Context;

/*
 * 액션을 한군데서 관리하기 위해서 문자열을 리턴하는 메소드 작성
 */
public final class ActionManager {
    
    //서비스 시작BR
    public static final String startbroadcastaction(Context context) {
        // With package "a.b" this returns "a.b.PNTSERVICE.START"; sender and receiver must pass
        // contexts of the same package for the actions to match.
        final String val = context.getPackageName()+".PNTSERVICE.START";
        OLog.pntlog("action/"+val);
        return val;
    }
    
    //서비스 종료BR
    public static final String endbroadcastaction(Context context) {
        // Pairs with startbroadcastaction; only the last segment differs, so an intent filter must
        // list each of the two actions it handles.
        final String val = context.getPackageName()+".PNTSERVICE.END";
        OLog.pntlog("action/"+val);
        return val;
    }
    
    //결제 완료 Return BR
    public static final String paymentreadyaction(Context context) {
        final String val = context.getPackageName()+".PAYMENTREADY";
        OLog.pntlog("action/"+val);
        return val;
    }
    
    //Branch Change 완료 알림
    public static final String branchchangecompletebroadcastaction(Context context) {
        // Shares the PNTSERVICE prefix with the start and end actions but is a separate action,
        // matched on the whole string.
        final String val = context.getPackageName()+".PNTSERVICE.BRANCH_CHANGE_COMPLETE";
        OLog.pntlog("action/"+val);
        return val;
    }
    
    public static final String geofenceenterbroadcastaction(Context context) {
        final String val = context.getPackageName()+".PNTSERVICE.GEOFENCE_ENTER";
        OLog.pntlog("action/"+val);
        return val;
    }
    
    public static final String geofenceleavebroadcastaction(Context context) {
        final String val = context.getPackageName()+".PNTSERVICE.GEOFENCE_LEAVE";
        OLog.pntlog("action/"+val);
        return val;
    }
    
    //Main Page 변경
    public static final String pagechageaction(Context context) {
        final String val = context.getPackageName()+".MAINPAGECHANGE";
        OLog.pntlog("action/"+val);
        return val;
    }
    
    public static final String landingactivityaction(Context context) {
        final String val = context.getPackageName()+".LANDINGACTIVITY";
        OLog.pntlog("action/"+val);
        return val;
    }
    
    public static final String osdactivityaction(Context context) {
        final String val = context.getPackageName()+".OSDACTIVITY";
        OLog.pntlog("action/"+val);
        return val;
    }
    
    public static final String quickmenuaction(Context context) {
        final String val = context.getPackageName()+".QUICKMENU";
        OLog.pntlog("action/"+val);
        return val;
    }
    
    public static final String quickmenusecondaction(Context context) {
        // QUICKMENU_SECONDS differs from QUICKMENU only by its suffix, so an intent filter treats
        // them as two unrelated actions.
        final String val = context.getPackageName()+".QUICKMENU_SECONDS";
        OLog.pntlog("action/"+val);
        return val;
    }
    
    public static final String notibroadcastreceiveraction(Context context) {
        final String val = context.getPackageName()+".NOTIBROADCASTRECEIVER";
        OLog.pntlog("action/"+val);
        return val;
    }
    
    
    public static final String pushserviceaction(Context context) {
        // The five PUSHSERVICE_ actions below share one prefix, but intent filters match actions
        // as whole strings, so each needs its own filter entry.
        final String val = context.getPackageName()+".PUSHSERVICE_ONOFF";
        OLog.pntlog("action/"+val);
        return val;
    }    
    public static final String pushserviceactionlogin(Context context) {
        final String val = context.getPackageName()+".PUSHSERVICE_LOGIN";
        OLog.pntlog("action/"+val);
        return val;
    }    
    public static final String pushserviceactionlogout(Context context) {
        final String val = context.getPackageName()+".PUSHSERVICE_LOGOUT";
        OLog.pntlog("action/"+val);
        return val;
    }    
    public static final String pushserviceactionset(Context context) {
        final String val = context.getPackageName()+".PUSHSERVICE_SET";
        OLog.pntlog("action/"+val);
        return val;
    }
    public static final String pushserviceactionreadMsg(Context context) {
        final String val = context.getPackageName()+".PUSHSERVICE_READMSG";
        OLog.pntlog("action/"+val);
        return val;
    }
    
    /**
     * EC Main Broadcast
     */
    public static final String ecaction(Context context) {
        final String val = context.getPackageName()+".EC_MAIN";
        OLog.pntlog("action/"+val);
        return val;
    }
    
    /**
     * Splash Activity Noti -> App 구동시 
     */
    public static final String splashaction(Context context) {
        // Logged on every call like the others, so repeated calls at startup each add a log line.
        final String val = context.getPackageName()+".SPLASH";
        OLog.pntlog("action/"+val);
        return val;
    }

    /**
     * App 필수권한 확인 Guide Action
     */
    public static final String permitGuide(Context context) {
        final String val = context.getPackageName()+".PERMIT_GUIDE";
        OLog.pntlog("action/"+val);
        return val;
    }
}
