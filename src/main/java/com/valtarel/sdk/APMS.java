/*
 * Serves as the SDK's single entry point: getInstance lazily builds one APMS tied to the shared
 * APMSDB, fills in default option keys, swaps in the caller's Context on every call, and may start
 * a Firebase token fetch. The query methods turn APMSDB cursors into lists of Msg or MsgGrp. The
 * setters store settings through APMSUtil, DataKeyUtil and CLog, and the badge methods broadcast
 * intents to PushReceiver. Builder gathers optional values, then build() gets the instance first
 * and applies only the values that were supplied. Instance methods depend on mContext, which is
 * set only through getInstance.
 */
package com.valtarel.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.valtarel.sdk.bean.Msg;
import com.valtarel.sdk.bean.MsgGrp;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.BadgeConfig;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.common.util.DefaultDialogConfig;
import com.valtarel.sdk.common.util.DeviceUtil;
import com.valtarel.sdk.common.util.NetworkConfig;
import com.valtarel.sdk.common.util.NotificationConfig;
import com.valtarel.sdk.common.util.NotificationHelper;
import com.valtarel.sdk.common.util.Prefs;
import com.valtarel.sdk.common.util.StringUtil;
import com.valtarel.sdk.db.APMSDB;
import com.valtarel.sdk.push.FcmTokenTask;
import com.valtarel.sdk.push.PushReceiver;

import java.io.Serializable;
import java.util.ArrayList;

public class APMS implements IAPMSConsts, Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * Lazily created by getInstance and set back to null by clear(), so the next getInstance call
     * builds a fresh object.
     */
    private static APMS instanceApms;
    /**
     * Assigned only in setPopupSetting; until that runs, getPopUpInstance returns null.
     */
    private static APMSPopup instanceApmsPopup;
    /**
     * Replaced on every getInstance call, so it holds the Context from the most recent caller. The
     * constructor does not set it, so initOption works from its parameter instead.
     */
    private Context mContext = null;
    private APMSDB mDB = null;
    /**
     * Becomes true once setPushToken runs and is never reset in this class.
     */
    public boolean isUsingSetPushToken= false;

    /**
     * Only getInstance calls this. At this point mContext is still null, so the database and the
     * default keys are set up with the context passed in.
     */
    private APMS(Context context){
        mDB = APMSDB.getInstance(context);
        CLog.i("Version:2.6.40,UpdateDate:202602191336");
        initOption(context);
    }

    @Deprecated
    public static boolean clear(){
        boolean result = false;
        try{
            APMSUtil.setDeviceCertStatus(instanceApms.mContext, "devicecert_pending");
            instanceApms = null;
            result =  true;
        }catch(Exception e){
            result = false;
        }
        return result;
    }

    @Deprecated
    private long deleteMsgGrp(String msgGrpCode){
        return -1;
    }

    @Deprecated
    private long deleteMsgId(String msgId){
        return -1;
    }

    @Deprecated
    private long deleteUserMsgId(String userMsgId){
        return -1;
    }

    private String getCustomizedMktFlag() {

        // Reads the value stored under the "customizedMktFlag" key in the same key store the other
        // flag getters use.
        return DataKeyUtil.getDBKey(this.mContext, "customizedMktFlag");
    }

    /**
     * Every call overwrites mContext, even when the instance already exists. The token check then
     * runs on each call: while the stored token is empty or the literal "noToken" and Firebase is
     * available, a new FcmTokenTask is started with the currently stored project id.
     */
    public static APMS getInstance(Context context){
        CLog.d("getInstance:projectId="+APMSUtil.getGcmProjectId(context));
        if(instanceApms==null){
            instanceApms=new APMS(context);
        }
        instanceApms.setmContext(context);
        String gcmToken = APMSUtil.getGCMToken(context);
        if ((TextUtils.isEmpty(gcmToken) || "noToken".equals(gcmToken)) && APMSUtil.isFirebaseAvailable()) {
            new FcmTokenTask(context, APMSUtil.getGcmProjectId(context), null).execute();
        }
        return instanceApms;
    }

    @Deprecated
    public static APMSPopup getPopUpInstance(){
        return instanceApmsPopup;
    }

    /**
     * Writes each default only when its key is empty, so values the app has already changed
     * survive a rebuild after clear(). The defaults are stored as strings: ring, vibe and alert
     * flags "Y", max_user_msg_id "-1", immediately_sender "N", sender_time "60", sender_count
     * "50".
     */
    private void initOption(Context context) {
        if (StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "ring_flag"))) {
            DataKeyUtil.setDBKey(context, "ring_flag", "Y");
        }
        if (StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "vibe_flag"))) {
            DataKeyUtil.setDBKey(context, "vibe_flag", "Y");
        }
        if (StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "alert_flag"))) {
            DataKeyUtil.setDBKey(context, "alert_flag", "Y");
        }
        if (StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "max_user_msg_id"))) {
            DataKeyUtil.setDBKey(context, "max_user_msg_id", "-1");
        }
        if (StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "immediately_sender"))) {
            DataKeyUtil.setDBKey(context, "immediately_sender", "N");
        }
        if (StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "sender_time"))) {
            DataKeyUtil.setDBKey(context, "sender_time", "60");
        }
        if (StringUtil.isEmpty(DataKeyUtil.getDBKey(context, "sender_count"))) {
            DataKeyUtil.setDBKey(context, "sender_count", "50");
        }
    }

    private void setmContext(Context context){
        mContext = context;
    }

    public void clearLauncherBadgeValue(boolean isToast){
        // Uses an explicit intent to PushReceiver with badge type 4 and the isToast flag as the
        // extra. setLauncherBadgeValue uses the same action with type 3, and the receiver tells
        // the two requests apart by that type.
        Intent badgeIntent = new Intent(mContext, PushReceiver.class);
        badgeIntent.setAction("pushreceiver.badge.action");
        badgeIntent.putExtra("pushreceiver.badge.type", 4);
        badgeIntent.putExtra("pushreceiver.badge.extra", isToast);
        // sendBroadcast returns at once, so the badge is cleared asynchronously after this method
        // returns.
        mContext.sendBroadcast(badgeIntent);
    }

    public void createNotificationChannel(){
        NotificationHelper.getInstance().logNotificationChannel(mContext);
    }

    public void deleteAll() {
        mDB.deleteAll();
    }

    public void deleteEmptyMsgGrp(){
        mDB.deleteEmptyMsgGrp();
    }

    public long deleteExpireMsg(){
        return mDB.deleteExpireMsg();
    }

    @Deprecated
    public void endSession() {
        CLog.i("End Session Start");
        "N".equals(DataKeyUtil.getDBKey(this.mContext, "immediately_sender"));
    }

    public ArrayList<MsgGrp> findAllMsgGrps(){

        Cursor c = mDB.selectAllOfMsgGrp();

        ArrayList<MsgGrp> msgGrpList = new ArrayList<MsgGrp>();

        // An empty cursor makes moveToFirst fail and isAfterLast true, so the loop is skipped and
        // an empty list comes back. Each row becomes one MsgGrp through its cursor constructor.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            MsgGrp msgGrp = new MsgGrp(c);
            msgGrpList.add(msgGrp);
        }
        // The cursor is closed here, so the caller gets a list that no longer depends on the
        // database. Unlike the select* methods, which hand the cursor to the caller to close.
        c.close();

        return msgGrpList;
    }

    public ArrayList<Msg> findAllMsgs(){
        // Goes through the public selectAllOfMsg wrapper rather than calling mDB directly; the
        // result is the same cursor.
        Cursor c = selectAllOfMsg();
        ArrayList<Msg> msgList = new ArrayList<Msg>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Msg msg = new Msg(c);
            msgList.add(msg);
        }
        c.close();

        return msgList;
    }

    public Msg findMsgByMsgId(String msgId){
        return selectMsgWhereMsgId(msgId);
    }

    public MsgGrp findMsgGrpByMsgGrpCode(String msgGrpCode){
        return mDB.selectMsgGrp(msgGrpCode);
    }

    /**
     * Rows are read in the order the APMSDB query returns them. An unknown group code gives an
     * empty list.
     */
    public ArrayList<Msg> findMsgsByMsgGrpCode(String msgGrpCode){
        Cursor c =selectAllOfMsgByMsgGrpCode(msgGrpCode);
        ArrayList<Msg> msgList = new ArrayList<Msg>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Msg msg = new Msg(c);
            msgList.add(msg);
        }
        c.close();

        return msgList;
    }

    public ArrayList<Msg> findMsgsByReadYN(boolean read){
        // Maps the boolean onto the "Y"/"N" strings stored in the read column: true selects read
        // messages, false selects unread ones.
        String readYN = read ? "Y" : "N";

        Cursor c =mDB.selectAllMsgByReadYN(readYN);
        ArrayList<Msg> msgList = new ArrayList<Msg>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Msg msg = new Msg(c);
            msgList.add(msg);
        }
        c.close();

        return msgList;
    }

    /**
     * current and perPageCount are passed to APMSDB unchanged, so how they become an offset and a
     * limit is decided by that query. The cursor is drained and closed as in the other find
     * methods.
     */
    public ArrayList<Msg> findMsgsByReadYNPerPage(boolean read, int current, int perPageCount){
        String readYN = read ? "Y" : "N";

        Cursor c =mDB.selectMsgByReadYNPerPage(readYN, current, perPageCount);
        ArrayList<Msg> msgList = new ArrayList<Msg>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Msg msg = new Msg(c);
            msgList.add(msg);
        }
        c.close();

        return msgList;
    }

    public ArrayList<Msg> findMsgsByReadYNWithMsgGrpCode(boolean read, String msgGrpCode){
        String readYN = read ? "Y" : "N";

        Cursor c = mDB.selectAllMsgByReadYNWithMsgGrpCode(readYN,msgGrpCode);
        ArrayList<Msg> msgList = new ArrayList<Msg>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Msg msg = new Msg(c);
            msgList.add(msg);
        }
        c.close();

        return msgList;
    }

    /**
     * Combines the read-state mapping and the group filter with paging; all four arguments go to
     * one APMSDB query.
     */
    public ArrayList<Msg> findMsgsByReadYNWithMsgGrpCodePerPage(boolean read, String msgGrpCode, int current, int perPageCount){
        String readYN = read ? "Y" : "N";

        Cursor c =mDB.selectMsgByReadYNWithMsgGrpCodePerPage(readYN, msgGrpCode, current, perPageCount);
        ArrayList<Msg> msgList = new ArrayList<Msg>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Msg msg = new Msg(c);
            msgList.add(msg);
        }
        c.close();

        return msgList;
    }

    /**
     * Uses the paging overload of selectMsgList without a group code.
     * findMsgsWithMsgGrpCodePerPage below calls mDB directly with a group code added.
     */
    public ArrayList<Msg> findMsgsPerPage(int current, int perPageCount){
        Cursor c =selectMsgList(current, perPageCount);
        ArrayList<Msg> msgList = new ArrayList<Msg>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Msg msg = new Msg(c);
            msgList.add(msg);
        }
        c.close();

        return msgList;
    }

    public ArrayList<Msg> findMsgsWithMsgGrpCodePerPage(String msgGrpCode, int current, int perPageCount){
        Cursor c =mDB.selectMsgList(msgGrpCode, current, perPageCount);
        ArrayList<Msg> msgList = new ArrayList<Msg>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            Msg msg = new Msg(c);
            msgList.add(msg);
        }
        c.close();

        return msgList;
    }

    public String generateUUID(){
        // updateUuid reports whether it created a new id (true) or found one already stored
        // (false). Either way the returned value is read back through getUUID, so callers get the
        // same id in both cases.
        boolean isGeneratedUUID = DeviceUtil.updateUuid(this.mContext);
        if(isGeneratedUUID) {
            CLog.i("request get UUID : Created");
        } else {
            CLog.i("request get UUID : Exists");
        }

        return getUUID();
    }

    public int getAllMsgsCount(){

        // Counts all stored messages, read and unread. getAllOfUnreadCount counts unread ones
        // only.
        return mDB.getAllMsgsCount();
    }

    public int getAllMsgsCountByMsgGrpCode(String msgGrpCode){

        return mDB.getAllMsgsCountByMsgGrpCode(msgGrpCode);
    }

    public int getAllOfUnreadCount() {
        return mDB.getAllOfUnreadMsgCount();
    }

    public String getCustId() {
        return APMSUtil.getCustId(mContext);
    }

    public String getEtqEndTime() {
        return DataKeyUtil.getDBKey(this.mContext, "etq_end");
    }

    public String getEtqStartTime() {
        return DataKeyUtil.getDBKey(this.mContext, "etq_start");
    }

    public String getFirebaseSenderId() {
        return APMSUtil.getGcmProjectId(mContext);
    }

    public int getLauncherBadgeValue(){
        // Reads the count straight from Prefs under "pref_badge_count". setLauncherBadgeValue does
        // not write this key itself; it sends a broadcast, so reading right after setting may
        // return the older value.
        Prefs mPrefs = new Prefs(this.mContext);
        return mPrefs.getInt("pref_badge_count");
    }

    @Deprecated
    public String getLocationMode() {
        return DataKeyUtil.getDBKey(this.mContext, "location_flag");
    }

    public String getMaxUserMsgId() {
        // Asks the database for the last user message id. This is a separate value from the
        // "max_user_msg_id" key that initOption seeds with "-1".
        return mDB.selectLastUserMsgId();

    }

    public String getMktFlag() {
        return DataKeyUtil.getDBKey(this.mContext, "mkt_flag");
    }

    public String getMsgFlag() {
        return DataKeyUtil.getDBKey(this.mContext, "msg_flag");
    }

    public String getNotiFlag() {
        return DataKeyUtil.getDBKey(this.mContext, "noti_flag");
    }

    public String getNotificationColor() {
        return APMSUtil.getNotiBackColor(mContext);
    }

    public Bitmap getNotificationLargeIcon() {
        return NotificationHelper.getInstance().getDefaultLargeIcon(mContext);
    }

    public int getNotificationSmallIcon() {
        return APMSUtil.getNotiIcon(mContext);
    }

    public String getPrivateEnabled() {
        // Returns the stored MQTT flag as a string. It is written by setPrivateEnabled and by
        // Builder.
        return APMSUtil.getMqttFlag(mContext);
    }

    public String getPushToken() {
        return APMSUtil.getGCMToken(mContext);
    }

    public String getServerAppKey() {
        return APMSUtil.getAppKey(mContext);
    }

    public String getServerUrl() {
        return APMSUtil.getServerUrl(mContext);
    }

    public String getUUID() {

        return APMSUtil.getUniqueId(this.mContext);

    }

    public int getUnreadCountByMsgGrpCode(String msgGrpCode){

        return mDB.getUnreadMsgCountByMsgGrpCode(msgGrpCode);
    }

    /**
     * Returns true only when alert_flag is exactly "Y". A null, empty or any other value gives
     * false. initOption seeds "Y", and setPopupNoti or NotificationConfig's showPopupActivity can
     * change it.
     */
    public boolean isShowPopupActivity() {
        String alertFlag = "";

        boolean isAlert = false;

        alertFlag = DataKeyUtil.getDBKey(this.mContext, "alert_flag");
        if ("Y".equals(alertFlag)) {
            isAlert = true;
        }

        return isAlert;
    }

    /**
     ///////////////////////////////////////////////////////////////////////////////
     * DB Control
     */

    public Cursor selectAllOfMsg(){
        // The cursor-returning methods in this block leave the cursor open, so the caller must
        // close it. The find* methods above do that for you.
        return mDB.selectAllOfMsg();
    }

    public Cursor selectAllOfMsgByMsgGrpCode(String msgGrpCode){
        return mDB.selectAllOfMsgByMsgGrpCode(msgGrpCode);
    }

    public Cursor selectAllOfMsgGrp(){
        // Calls mDB.selectMsgGrpList, as selectMsgGrpList below does. findAllMsgGrps instead reads
        // mDB.selectAllOfMsgGrp.
        return mDB.selectMsgGrpList();
    }

    public MsgGrp selectMsGrp(String msgGrpCodde) {
        return mDB.selectMsgGrp(msgGrpCodde);
    }

    public Cursor selectMsgGrpList(){
        return mDB.selectMsgGrpList();
    }

    public Cursor selectMsgList(int current, int perPageCount) {
        return mDB.selectMsgList(current, perPageCount);
    }

    public Cursor selectMsgList(String msgGrpCode) {
        return mDB.selectMsgList(msgGrpCode);
    }

    public Msg selectMsgWhereMsgId(String msgId){
        return mDB.selectMsgWhereMsgId(msgId);
    }

    public Msg selectMsgWhereUserMsgId(String userMsgId){
        return mDB.selectMsgWhereUserMsgId(userMsgId);
    }

    public int selectNewMsgCnt() {
        // Another name for getAllOfUnreadCount: it counts unread messages across all groups.
        return getAllOfUnreadCount();
    }

    /**
     * Set Badge config to change badge visible
     */
    public void setBadgeConfig(BadgeConfig config){
        // Each option is written only when its "Set" flag is true, so options the config leaves
        // out keep their stored values. A null config writes nothing and only logs.
        if(config!=null){
            if(config.isNotificationBadgeEnabledSet()){
                APMSUtil.setNotiOBadge(mContext, config.isNotificationBadgeEnabled());
            }
            if(config.isLauncherBadgeEnabledSet()) {
                APMSUtil.setLauncherBadgeEnabled(mContext, config.isLauncherBadgeEnabled());
            }
            if(config.isLauncherBadgeAutoUpdateEnabledSet()) {
                APMSUtil.setLauncherBadgeAutoUpdateEnabled(mContext, config.isLauncherBadgeAutoUpdateEnabled());
            }
            if(config.isLauncherBadgeAutoClearEnabledSet()) {
                APMSUtil.setLauncherBadgeAutoClearEnabled(mContext, config.isLauncherBadgeAutoClearEnabled());
            }
        }else{
            //When argument is null
            CLog.i("BadgeConfig cannot be null");
        }
    }

    @Deprecated
    public void setCart(String userId, String data){
    }

    public void setCustId(String customerId) {
        APMSUtil.setCustId(mContext, customerId);
    }

    public void setDebugEnabled(boolean debugMode){
        CLog.setDebugMode(mContext,debugMode);
    }

    public void setDebugTag(String debugName){
        CLog.setDebugName(mContext,debugName);
    }

    /**
     * Set Default dialog config to change dialog style
     * */
    public void setDefaultDialogConfig(DefaultDialogConfig config){
        // Numeric and boolean options follow their "Set" flags. Button texts are written whenever
        // they are non-null, so an empty string is stored. Click actions must be non-empty and
        // receivers non-null. A null config is ignored without a log line, unlike the badge and
        // notification setters.
        if(config != null){
            if(config.isCancellableSet()) {
                APMSUtil.setIsCancellable(mContext, config.isCancellable());
            }
            if(config.isCornerStyleSet()) {
                APMSUtil.setCornerStyle(mContext, config.getCornerStyle());
            }
            if(config.isHasShadowSet()) {
                APMSUtil.setHasShadow(mContext, config.isHasShadow());
            }
            if(config.isDimOnOutsideSet()) {
                APMSUtil.setIsDimOnOutside(mContext, config.isDimOnOutside());
            }
            if(config.isHasTransitionSet()) {
                APMSUtil.setHasTransition(mContext, config.isHasTransition());
            }
            if(config.isShowOnLockScreenSet()) {
                APMSUtil.setShowOnLockScreen(mContext, config.isShowOnLockScreen());
            }
            if(config.isBackgroundColorSet()) {
                APMSUtil.setBackgroundColor(mContext, config.getBackgroundColor());
            }
            if(config.isTitleTextColorSet()) {
                APMSUtil.setTitleTextColor(mContext, config.getTitleTextColor());
            }
            if(config.isTitleTextSizeSet()) {
                APMSUtil.setTitleTextSize(mContext, config.getTitleTextSize());
            }
            if(config.isContentTextColorSet()) {
                APMSUtil.setContentTextColor(mContext, config.getContentTextColor());
            }
            if(config.isContentTextSizeSet()) {
                APMSUtil.setContentTextSize(mContext, config.getContentTextSize());
            }
            if(config.isLeftButtonTextColorSet()) {
                APMSUtil.setLeftButtonTextColor(mContext, config.getLeftButtonTextColor());
            }
            if(config.isLeftButtonTextSizeSet()) {
                APMSUtil.setLeftButtonTextSize(mContext, config.getLeftButtonTextSize());
            }
            if(config.isLeftButtonBackgroundColorSet()) {
                APMSUtil.setLeftButtonBackgroundColor(mContext, config.getLeftButtonBackgroundColor());
            }
            if(config.isRightButtonTextColorSet()) {
                APMSUtil.setRightButtonTextColor(mContext, config.getRightButtonTextColor());
            }
            if(config.isRightButtonTextSizeSet()) {
                APMSUtil.setRightButtonTextSize(mContext, config.getRightButtonTextSize());
            }
            if(config.isRightButtonBackgroundColorSet()) {
                APMSUtil.setRightButtonBackgroundColor(mContext, config.getRightButtonBackgroundColor());
            }
            if(config.getLeftButtonText() != null) {
                APMSUtil.setLeftButtonText(mContext, config.getLeftButtonText());
            }
            if(config.getRightButtonText() != null) {
                APMSUtil.setRightButtonText(mContext, config.getRightButtonText());
            }
            if(!TextUtils.isEmpty(config.getLeftButtonClickListenerAction())) {
                APMSUtil.setLeftButtonClickAction(mContext, config.getLeftButtonClickListenerAction());
            }
            if(config.getLeftButtonClickListenerReceiver() != null) {
                APMSUtil.setLeftButtonClickReceiver(mContext, config.getLeftButtonClickListenerReceiver());
            }
            if(!TextUtils.isEmpty(config.getRightButtonClickListenerAction())) {
                APMSUtil.setRightButtonClickAction(mContext, config.getRightButtonClickListenerAction());
            }
            if(config.getRightButtonClickListenerReceiver() != null) {
                APMSUtil.setRightButtonClickReceiver(mContext, config.getRightButtonClickListenerReceiver());
            }
        }
    }

    @Deprecated
    public void setEvent(String id) {
    }

    public void setFirebaseSenderId(String firebaseSenderId) {
        APMSUtil.setGcmProjectId(mContext, firebaseSenderId);
    }

    @Deprecated
    public void setImmediatelySender(Boolean isLegacySender) {
        // A null Boolean here throws a NullPointerException when the ternary unboxes it.
        DataKeyUtil.setDBKey(this.mContext, "immediately_sender", isLegacySender?"Y":"N");
    }

    @Deprecated
    public void setIsPopupActivity(Boolean isPopupActivity) {
        APMSUtil.setIsPopupActivity(mContext, isPopupActivity);
    }

    public void setLauncherBadgeValue(int iBadgeValue){
        // Badge type 3 tells PushReceiver to set the count to iBadgeValue, as opposed to type 4
        // for clearing. The broadcast is delivered asynchronously.
        Intent badgeIntent = new Intent(mContext, PushReceiver.class);
        badgeIntent.setAction("pushreceiver.badge.action");
        badgeIntent.putExtra("pushreceiver.badge.type", 3);
        badgeIntent.putExtra("pushreceiver.badge.extra", iBadgeValue);
        mContext.sendBroadcast(badgeIntent);
    }

    @Deprecated
    public void setLocationMode(boolean isLocationFlag) {

    }

    public void setNetworkConfig(NetworkConfig config){
        // Timeout, retry count and backoff multiplier are each written only when flagged as set. A
        // null config changes nothing.
        if(config != null){
            if(config.isNetworkTimeoutSet()) {
                APMSUtil.setNetworkTimeout(mContext, config.getNetworkTimeout());
            }
            if(config.isNetworkRetryCountSet()) {
                APMSUtil.setNetworkRetryCount(mContext, config.getNetworkRetryCount());
            }
            if(config.isNetworkBackoffMultiplierSet()) {
                APMSUtil.setNetworkBackoffMultiplier(mContext, config.getNetworkBackoffMultiplier());
            }
        }
    }

    @Deprecated
    public void setNotiOrPopup(Boolean isShowNotification) {
        APMSUtil.setNotiOrPopupSetting(mContext, isShowNotification);
    }

    /**
     * Set notification config to change notification style
     * */
    public void setNotificationConfig(NotificationConfig config){
        // Most options are written only when their "Set" flag or non-null check passes, so a
        // partial config leaves the other stored settings alone.
        if(config!=null) {
            if(config.isExpandableSet()) {
                APMSUtil.setBigTextMode(mContext, config.isExpandable());
            }
            if(config.isGroupableSet()) {
                APMSUtil.setNotiGroupFlag(mContext, config.isGroupable());
            }
            if(config.isStackableSet()) {
                APMSUtil.setNotificationStackable(mContext, config.isStackable());
            }
            // Runs without a guard, so every call overwrites the expand indicator with whatever
            // the config holds, including its default.
            APMSUtil.setNotiContent(mContext, config.getIndicatorForExpand());
            if(config.isVibrateSet()) {
                // Vibrate, ring and popup go through the key-store setters: vibe_flag, ring_flag
                // and alert_flag. alert_flag is the key isShowPopupActivity reads.
                setVibeMode(config.isVibrate());
            }
            if(config.isRingSet()) {
                setRingMode(config.isRing());
            }
            if(config.isShowPopupActivitySet()) {
                setPopupNoti(config.isShowPopupActivity());
            }
            if(config.isShowPopupActivityWhenForegroundSet()) {
                setIsPopupActivity(config.isShowPopupActivityWhenForeground());
            }
            if(config.isWakeLockScreenSet()) {
                APMSUtil.setScreenWakeupFlag(mContext, config.isWakeLockScreen());
            }
            if(config.getPopupActivity() != null) {
                APMSUtil.setPushPopupActivity(mContext, config.getPopupActivity());
            }
            if(config.isSmallIconSet()) {
                APMSUtil.setNotiIcon(mContext, config.getSmallIcon());
            }
            if(config.isLargeIconSet()) {
                // A resource-id icon is stored here. If a Bitmap is also supplied, the check
                // further down saves it afterwards and it replaces this one.
                setNotificationLargeIcon(config.getLargeIcon());
            }
            if(config.isColorSet()) {
                APMSUtil.setNotiBackColor(mContext, config.getColor());
            }
            if(config.isSoundSet()) {
                APMSUtil.setNotiSound(mContext, config.getSound());
            }
            if(config.getChannelName() != null) {
                APMSUtil.setNotiChannelName(mContext, config.getChannelName());
            }
            if(config.getChannelDescription() != null) {
                APMSUtil.setNotiChannelDescription(mContext, config.getChannelDescription());
            }
            if(config.getChannelMutedName() != null) {
                APMSUtil.setNotiChannelMutedName(mContext, config.getChannelMutedName());
            }
            if(config.getChannelMutedDescription() != null) {
                APMSUtil.setNotiChannelMutedDescription(mContext, config.getChannelMutedDescription());
            }
            if(config.isCanModifyNotificationChannelByUserSet()) {
                APMSUtil.setCanModifyNotificationChannelByUser(mContext, config.isCanModifyNotificationChannelByUser());
            }
            if(!TextUtils.isEmpty(config.getClickListenerAction())) {
                APMSUtil.setNotiReceiverAction(mContext, config.getClickListenerAction());
            }
            if(config.getClickListenerReceiver() != null) {
                APMSUtil.setNotiReceiverClass(mContext, config.getClickListenerReceiver());
            }
            if(!TextUtils.isEmpty(config.getEventListenerAction())) {
                APMSUtil.setPushReceiverAction(mContext, config.getEventListenerAction());
            }
            if(config.getEventListenerReceiver() != null) {
                APMSUtil.setPushReceiverClass(mContext, config.getEventListenerReceiver());
            }
            if(config.getInterceptorAction() != null) {
                APMSUtil.setNotificationInterceptorAction(mContext, config.getInterceptorAction());
            }
            if(config.getInterceptorReceiver() != null) {
                APMSUtil.setNotificationInterceptorReceiver(mContext, config.getInterceptorReceiver());
            }
            if(config.isPrioritySet()) {
                APMSUtil.setNotificationPriority(mContext, config.getPriority());
            }
            if(config.isImportanceSet()) {
                APMSUtil.setNotificationImportance(mContext, config.getImportance());
            }
            if(config.isColorizedSet()) {
                APMSUtil.setNotificationColorized(mContext, config.isColorized());
            }
            // Runs after the resource-id branch, so when both icon forms are set, the Bitmap is
            // the one that stays stored.
            if(config.getLargeIconBitmap() != null) {
                setNotificationLargeIcon(config.getLargeIconBitmap());
            }
            if(config.isShowThumbnailSet()) {
                APMSUtil.setNotiShowThumbnail(mContext, config.isShowThumbnail());
            }
            if(config.isShowThumbnailWhenExpandedSet()) {
                APMSUtil.setNotiShowThumbnailWhenExpanded(mContext, config.isShowThumbnailWhenExpanded());
            }
            if(config.isShowLargeIconWhenExpandedSet()) {
                APMSUtil.setNotiShowLargeIconWhenExpanded(mContext, config.isShowLargeIconWhenExpanded());
            }
            if(!TextUtils.isEmpty(config.getClickActivityAction())) {
                APMSUtil.setNotificationClickActivityAction(mContext, config.getClickActivityAction());
            }
            if(config.getClickActivityClass() != null) {
                APMSUtil.setNotificationClickActivityClass(mContext, config.getClickActivityClass());
            }
            if(config.isUseBackStackForClickActivitySet()) {
                APMSUtil.setNotificationClickActivityUseBackStack(mContext, config.isUseBackStackForClickActivity());
            }
            // The small icon must be declared as meta-data in the manifest
            int smallIconResId = 0;
            // This check comes after every option above has been saved. A failure therefore throws
            // but leaves the new settings in place.
            try {
                // The icon id is read from the app's manifest meta-data under "APMS_SET_ICON". If
                // there is no meta-data bundle, get throws a NullPointerException. A non-integer
                // value fails the cast. Both cases are caught and leave smallIconResId at 0.
                android.content.pm.ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
                android.os.Bundle bundle = ai.metaData;
                smallIconResId = (Integer) bundle.get("APMS_SET_ICON");
            } catch (Exception e) {}
            // A missing or zero icon id ends in an IllegalArgumentException whose message names
            // the required meta-data entry. Builder.build calls this method, so build propagates
            // the exception too.
            if (smallIconResId == 0) {
                throw new IllegalArgumentException("AndroidManifest에 smallIcon이 설정되어 있지 않습니다. 필수값이므로 설정하여 주시기 바랍니다.\n" +
                        "예시)<meta-data android:name=\"APMS_SET_ICON\" android:resource=\"@drawable/...\"/>");
            }
        }else{
            //When argument is null
            CLog.i("NotificationConfig cannot be null");
        }
    }

    @Deprecated
    public void setPopupNoti(boolean isFlag) {
        // Stores "Y" or "N" under alert_flag, which decides what isShowPopupActivity returns.
        DataKeyUtil.setDBKey(this.mContext, "alert_flag", isFlag?"Y":"N");
    }

    @Deprecated
    public void setPopupSetting(Boolean isFlag, String title) {

        // Passes the app's own package name and keeps the result in the static field that
        // getPopUpInstance returns.
        instanceApmsPopup = APMSPopup.getInstance(this.mContext, this.mContext.getPackageName(),
                isFlag, title);

    }

    public void setPrivateEnabled(boolean enable) {
        APMSUtil.setMqttFlag(mContext, enable);
    }

    public void setPrivateServerUrl(String tcpUrl, String sslUrl) {
        // The array order is SSL first, then TCP, the reverse of the parameter order.
        // Builder.build uses the same ordering.
        APMSUtil.setMqttServerUrls(mContext, new String[]{sslUrl, tcpUrl});
    }

    @Deprecated
    public void setPurchase(String userId, String prdType, String prdCd) {
    }

    public void setPushToken(String token) {
        // Stores the token and raises isUsingSetPushToken, letting other code see that the app
        // supplied its own token.
        APMSUtil.setRegistrationId(mContext, token);
        this.isUsingSetPushToken=true;
    }

    @Deprecated
    public void setRingMode(boolean isRingFlag) {
        DataKeyUtil.setDBKey(this.mContext, "ring_flag", isRingFlag?"Y":"N");
    }

    @Deprecated
    public void setSenderDataCount(int count) {
        // Stored as a decimal string, so 50 becomes "50", the same form initOption seeds.
        DataKeyUtil.setDBKey(this.mContext, "sender_count", ""+count);
    }

    @Deprecated
    public void setSenderTime(int time) {
        DataKeyUtil.setDBKey(this.mContext, "sender_time", ""+time);
    }

    public void setServerAppKey(String appKey) {
        APMSUtil.setAppKey(mContext, appKey);
    }

    public void setServerUrl(String url) {
        APMSUtil.setServerUrl(mContext, url);
    }

    @Deprecated
    public void setVibeMode(boolean isVibeFlag) {
        DataKeyUtil.setDBKey(this.mContext, "vibe_flag", isVibeFlag?"Y":"N");
    }

    @Deprecated
    public void setVisit(String msgId) {
    }

    @Deprecated
    public void startSession() {
        "Y".equals(APMSUtil.getAppTrackFlag(mContext));
    }

    public long updateMsgGrp(String msgGrpCode, ContentValues values){
        // Returns the result of APMSDB.updateMsgGrp without changing it.
        return mDB.updateMsgGrp(msgGrpCode, values);
    }

    public long updateReadMsg(String readYN, String msgGrpCode, String userMsgId){
        return mDB.updateReadMsg(msgGrpCode, userMsgId, userMsgId);
    }

    public long updateReadMsgWhereMsgId(String msgId){
        // Marks one message read by its server message id. The next method does the same by user
        // message id.
        return mDB.updateReadMsgWhereMsgId(msgId);
    }

    public long updateReadMsgWhereUserMsgId(String userMsgId){
        return mDB.updateReadMsgWhereUserMsgId(userMsgId);
    }
    private void setNotificationLargeIcon(Bitmap bitmap) {
        // A null Bitmap is passed through as null, which clears the stored large icon.
        if (bitmap != null) {
            APMSUtil.saveLargeIcon(mContext, bitmap);
        } else {
            APMSUtil.saveLargeIcon(mContext, null);
        }
    }

    private void setNotificationLargeIcon(int bitmapRes) {
        Bitmap bitmap = null;
        // NOTIFICATION_NO_LARGE_ICON comes from IAPMSConsts and marks "no icon": null is stored.
        // Any other id is decoded from the app's resources. If BitmapFactory.decodeResource cannot
        // decode it, it returns null, and null is saved as well.
        if (bitmapRes != NOTIFICATION_NO_LARGE_ICON) {
            Resources sRes = mContext.getResources();
            bitmap = BitmapFactory.decodeResource(sRes, bitmapRes);
            APMSUtil.saveLargeIcon(mContext, bitmap);
        } else {
            APMSUtil.saveLargeIcon(mContext, null);
        }
    }

    /**
     * Holds pending values until build(). The two booleans each have a *Set companion, so an
     * explicit false can be told apart from "not provided". debugEnabled starts true but is
     * applied only if setDebugEnabled was called.
     */
    public static class Builder {
        private String firebaseSenderId;
        private String serverAppKey;
        private String serverUrl;
        private boolean debugEnabled = true;
        private boolean debugEnabledSet;
        private String debugTag;
        private boolean privateEnabled = false;
        private boolean privateEnabledSet;
        private String privateServerTcpUrl;
        private String privateServerSslUrl;
        private NotificationConfig notificationConfig;
        private BadgeConfig badgeConfig;
        private DefaultDialogConfig defaultDialogConfig;
        private NetworkConfig networkConfig;

        /**
         * Fetches the singleton first, so its token check runs with the previously stored sender
         * id, before firebaseSenderId is saved below. String values are applied only when
         * non-empty, so build() cannot clear a stored value with an empty string.
         */
        public APMS build(Context context) {
            APMS apms = APMS.getInstance(context);
            if (!TextUtils.isEmpty(firebaseSenderId)) {
                APMSUtil.setGcmProjectId(context, firebaseSenderId);
            }
            if (!TextUtils.isEmpty(serverAppKey)) {
                APMSUtil.setAppKey(context, serverAppKey);
            }
            if (!TextUtils.isEmpty(serverUrl)) {
                APMSUtil.setServerUrl(context, serverUrl);
            }
            if (debugEnabledSet) {
                CLog.setDebugMode(context, debugEnabled);
            }
            if (!TextUtils.isEmpty(debugTag)) {
                CLog.setDebugName(context, debugTag);
            }
            if (privateEnabledSet) {
                APMSUtil.setMqttFlag(context, privateEnabled);
            }
            // Written when either URL is non-empty. The other slot may then hold null, in the same
            // SSL-then-TCP order as setPrivateServerUrl.
            if (!TextUtils.isEmpty(privateServerTcpUrl) || !TextUtils.isEmpty(privateServerSslUrl)) {
                APMSUtil.setMqttServerUrls(context, new String[]{privateServerSslUrl, privateServerTcpUrl});
            }
            // Applied before the badge, dialog and network configs. If setNotificationConfig
            // throws over a missing manifest icon, those later configs are not applied.
            if (notificationConfig != null) {
                apms.setNotificationConfig(notificationConfig);
            }
            if (badgeConfig != null) {
                apms.setBadgeConfig(badgeConfig);
            }
            if (defaultDialogConfig != null) {
                apms.setDefaultDialogConfig(defaultDialogConfig);
            }
            if (networkConfig != null) {
                apms.setNetworkConfig(networkConfig);
            }
            return apms;
        }

        public Builder setFirebaseSenderId(String firebaseSenderId) {
            this.firebaseSenderId = firebaseSenderId;
            return this;
        }

        public Builder setServerAppKey(String serverAppKey) {
            this.serverAppKey = serverAppKey;
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        /**
         * Sets the flag together with the value, so build() applies false only when it was asked
         * for explicitly.
         */
        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            this.debugEnabledSet = true;
            return this;
        }

        public Builder setDebugTag(String debugTag) {
            this.debugTag = debugTag;
            return this;
        }

        /**
         * Like setDebugEnabled, this records that the value was supplied, so a false value still
         * reaches setMqttFlag.
         */
        public Builder setPrivateEnabled(boolean enable) {
            this.privateEnabled = enable;
            this.privateEnabledSet = true;
            return this;
        }

        /**
         * Either argument may be null or empty. build() writes both slots if at least one is
         * non-empty.
         */
        public Builder setPrivateServerUrl(String tcpUrl, String sslUrl) {
            this.privateServerTcpUrl = tcpUrl;
            this.privateServerSslUrl = sslUrl;
            return this;
        }

        public Builder setNotificationConfig(NotificationConfig notificationConfig) {
            this.notificationConfig = notificationConfig;
            return this;
        }

        public Builder setBadgeConfig(BadgeConfig badgeConfig) {
            this.badgeConfig = badgeConfig;
            return this;
        }

        public Builder setDefaultDialogConfig(DefaultDialogConfig defaultDialogConfig) {
            this.defaultDialogConfig = defaultDialogConfig;
            return this;
        }

        public Builder setNetworkConfig(NetworkConfig networkConfig) {
            this.networkConfig = networkConfig;
            return this;
        }
    }
}
