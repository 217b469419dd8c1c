/*
 * Tests of the push SDK's request classes and inbox queries, run against a local push server that
 * setUp starts before the SDK itself. Most tests first certify the device, which also marks the
 * licence active. They then make a request with a callback and block in await, which runs the main
 * looper until the answer arrives. Assertions compare what the server recorded per device
 * (customer ID, reads, clicks, logs and request parameters) with what the SDK stored in its
 * preferences and database.
 */
package com.valtarel.sdk.api;

import static com.valtarel.sdk.SdkTestSupport.await;
import static com.valtarel.sdk.SdkTestSupport.awaitTrue;
import static com.valtarel.sdk.SdkTestSupport.certify;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.google.firebase.iid.FirebaseInstanceId;
import com.valtarel.sdk.APMS;
import com.valtarel.sdk.SdkTestSupport;
import com.valtarel.sdk.api.request.ClickMsg;
import com.valtarel.sdk.api.request.CollectLog;
import com.valtarel.sdk.api.request.DeviceCert;
import com.valtarel.sdk.api.request.GetConfig;
import com.valtarel.sdk.api.request.GetSignKey;
import com.valtarel.sdk.api.request.LoginPms;
import com.valtarel.sdk.api.request.LogoutPms;
import com.valtarel.sdk.api.request.NewMsg;
import com.valtarel.sdk.api.request.ReadMsg;
import com.valtarel.sdk.api.request.SessionErrorTest;
import com.valtarel.sdk.api.request.SetConfig;
import com.valtarel.sdk.bean.APIResult;
import com.valtarel.sdk.bean.Logs;
import com.valtarel.sdk.bean.Msg;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.CLog;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.common.util.DateUtil;
import com.valtarel.sdk.common.util.NetworkConfig;
import com.valtarel.sdk.common.util.Prefs;
import com.valtarel.sdk.db.APMSDB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import stubs.PushServer;

/**
 * The push SDK's API jobs, as a caller such as PushpiaApiCallKr makes them, against the push
 * server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushApiTest {
    /**
     * Holds the devices keyed by app user ID, every call with its answer code, and the parameters
     * sent to each endpoint.
     */
    private PushServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = (PushServer) new PushServer().start();
        context = SdkTestSupport.startSdk();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private PushServer.Device device() {
        // The server's record is found by the app user ID the SDK stored; the tests call this only
        // after certification.
        return server.devices.get(APMSUtil.getAppUserId(context));
    }

    private JSONObject message(String group, String type, String title) throws Exception {
        // Builds one inbox message: the group name is "group " plus the code, the push text is the
        // title plus " text", and the body wraps the title in a paragraph tag. For example, title
        // "title 23" gives the body "<p>title 23</p>".
        return new JSONObject().put("msgGrpCd", group).put("msgGrpNm", "group " + group).put("msgType", type)
                .put("pushTitle", title).put("pushMsg", title + " text").put("msgText", "<p>" + title + "</p>");
    }

    private String fetchNewMessages() throws Exception {
        AtomicReference<String> code = new AtomicReference<>();
        // The cast picks the plain-callback overload, since NewMsg also takes its own Callback
        // type.
        new NewMsg(context).request((APIManager.APICallback) (c, json) -> code.set(c));
        return await(code);
    }

    @Test
    public void buildStoresSettingsAndFetchesThePushToken() throws Exception {
        APMS apms = APMS.getInstance(context);
        assertEquals(SdkTestSupport.SERVER_URL, apms.getServerUrl());
        assertEquals("APPKEY1", apms.getServerAppKey());
        assertEquals("4711", apms.getFirebaseSenderId());
        // Building the SDK seeds ring_flag with "Y" and creates the pms_3.0.db database.
        assertEquals("Y", DataKeyUtil.getDBKey(context, "ring_flag"));
        assertTrue(context.getDatabasePath("pms_3.0.db").exists());

        apms.setCustId("cust-1");
        assertEquals("cust-1", apms.getCustId());
        new Prefs(context).putInt("pref_badge_count", 3);
        // The badge value is read back from the pref_badge_count preference written just before.
        assertEquals(3, apms.getLauncherBadgeValue());

        // The push token arrives after build returns, so the looper runs until it replaces
        // "noToken".
        awaitTrue(() -> !"noToken".equals(apms.getPushToken()));
        assertEquals(FirebaseInstanceId.getInstance().getToken("4711", "FCM"), apms.getPushToken());
    }

    @Test
    public void deviceCertStoresWhatTheServerIssued() throws Exception {
        JSONObject reply = certify(context);
        PushServer.Device device = device();
        // The server answers with licence "E", but certify then stores "A", so the later calls in
        // each test are let through.
        assertEquals("E", reply.getString("license"));
        assertEquals(device.encKey, APMSUtil.getEncKey(context));
        assertEquals(APMS.getInstance(context).getUUID(), device.uuid);
        assertEquals(FirebaseInstanceId.getInstance().getToken("4711", "FCM"), device.pushToken);
        assertEquals("APPKEY1", device.appKey);
        assertEquals("2200", APMSUtil.getEtqStart(context));
        assertEquals("Y", APMS.getInstance(context).getMsgFlag());
        assertEquals("devicecert_complete", APMSUtil.getDeviceCertStatus(context));
        // Certification stamps the "yesterday" key with DateUtil.getNowDateMo(); collectLog later
        // checks that this key is moved on.
        assertEquals(DateUtil.getNowDateMo(), DataKeyUtil.getDBKey(context, "yesterday"));
    }

    @Test
    public void loginAndLogoutSwitchTheUser() throws Exception {
        certify(context);
        AtomicReference<APIResult> login = new AtomicReference<>();
        // The login callback passes the result and three flags; only the result is kept here.
        new LoginPms(context).request("cust-7", (result, msgFlag, notiFlag, mktFlag) -> login.set(result));
        assertTrue(await(login).isSuccess());
        assertEquals("cust-7", device().custId);
        assertEquals("cust-7", DataKeyUtil.getDBKey(context, "logined_cust_id"));

        AtomicReference<APIResult> logout = new AtomicReference<>();
        new LogoutPms(context).request((result, msgFlag, notiFlag, mktFlag) -> logout.set(result));
        assertTrue(await(logout).isSuccess());
        // Logout empties the customer ID on the server and locally alike.
        assertEquals("", device().custId);
        assertEquals("", APMSUtil.getCustId(context));
    }

    @Test
    public void setConfigOverloadsAndGetConfig() throws Exception {
        certify(context);
        AtomicReference<String> etqStart = new AtomicReference<>();
        // The string form takes the message, notification and marketing flags, then start and end
        // times; its second flag, "N", shows up as the device's notiFlag.
        new SetConfig(context).request("Y", "N", "Y", "2300", "0600", (result, msgFlag, notiFlag, mktFlag, start, end) -> etqStart.set(start));
        assertEquals("2300", await(etqStart));
        assertEquals("N", device().notiFlag);
        assertEquals("N", APMS.getInstance(context).getNotiFlag());

        // the boolean form sends the stored msgFlag and its three flags in their own places
        AtomicReference<String> code = new AtomicReference<>();
        new SetConfig(context).request(true, false, true, (c, json) -> code.set(c));
        assertEquals("000", await(code));
        JSONObject sent = server.params("setConfig.m").get(1);
        // The boolean call is the second setConfig.m request. Its true, false, true arrive as
        // notiFlag Y, mktFlag N and customizedMktFlag Y, after the stored msgFlag Y.
        assertEquals("Y|Y|N|Y", sent.getString("msgFlag") + "|" + sent.getString("notiFlag") + "|" + sent.getString("mktFlag") + "|" + sent.getString("customizedMktFlag"));

        AtomicReference<String> flags = new AtomicReference<>();
        new GetConfig(context).request((result, msgFlag, notiFlag, mktFlag, privateFlag, start, end) -> flags.set(notiFlag + mktFlag + privateFlag + start));
        // "YNN2300" is notiFlag Y from the boolean call, mktFlag N, privateFlag N, and the start
        // time 2300 kept from the first call.
        assertEquals("YNN2300", await(flags));

        AtomicReference<String> invalid = new AtomicReference<>();
        new SetConfig(context).request(true, true, true, 24, 0, 8, 0, (c, json) -> invalid.set(c));
        // The start hour 24 is refused with "102". The result is read without await, so the answer
        // comes before request returns.
        assertEquals("102", invalid.get());
    }

    @Test
    public void newMsgPagesTheUsersMessagesIntoTheInbox() throws Exception {
        certify(context);
        String user = APMSUtil.getAppUserId(context);
        for (int i = 1; i <= 23; i++) {
            // Even i goes to group 10 and odd i to group 20, so 23 plain messages and one "H"
            // message in group 10 make 24.
            server.queueMessage(user, message(i % 2 == 0 ? "10" : "20", "T", "title " + i));
        }
        server.queueMessage(user, message("10", "H", "rich"));

        AtomicReference<ArrayList<Msg>> msgs = new AtomicReference<>();
        new NewMsg(context).request((NewMsg.Callback) (result, list) -> msgs.set(list));
        assertEquals(24, await(msgs).size());
        // Two newMsg.m requests for 24 messages show that the fetch pages through the server's
        // queue until it is empty.
        assertEquals(2, server.params("newMsg.m").size());

        APMS apms = APMS.getInstance(context);
        assertEquals(3, apms.findAllMsgGrps().size());
        // Group 20's text is that of its last message, title 23, which is the highest odd i.
        assertEquals("<p>title 23</p>", apms.findMsgGrpByMsgGrpCode("20").msgText);
        assertEquals(24, apms.getAllOfUnreadCount());
        assertEquals(10, apms.findMsgsPerPage(2, 10).size());
        // At 10 per page, the 24 messages fill pages 1 and 2 and leave 4 for page 3.
        assertEquals(4, apms.findMsgsPerPage(3, 10).size());

        // a second fetch asks only for what came after the last stored message
        server.queueMessage(user, message("20", "T", "late"));
        assertEquals("000", fetchNewMessages());
        // The follow-up fetch is the third newMsg.m request, and its type parameter is "N"; the
        // inbox then grows by one, to 25.
        assertEquals("N", server.params("newMsg.m").get(2).getString("type"));
        assertEquals(25, apms.findAllMsgs().size());
    }

    @Test
    public void newMsgStoresDecodedTextAndReportsAPageItCannotRead() throws Exception {
        certify(context);
        String user = APMSUtil.getAppUserId(context);
        JSONObject sale = server.queueMessage(user, message("50", "T", "sale &#x24;5 &#x5c; today"));
        JSONObject news = server.queueMessage(user, message("60", "T", "news"));
        assertEquals("000", fetchNewMessages());
        // The hex entities in the title are decoded before storing: "&#x24;" becomes "$" and
        // "&#x5c;" becomes a backslash.
        assertEquals("sale $5 \\ today", APMS.getInstance(context).findMsgByMsgId(sale.getString("msgId")).pushTitle);
        assertEquals("50", APMSDB.getInstance(context).getMsgGrpCodeByMsgId(sale.getString("msgId")));
        assertEquals("60", APMSDB.getInstance(context).getMsgGrpCodeByMsgId(news.getString("msgId")));

        // a page whose message carries its expiry date in another form
        server.queueMessage(user, message("60", "T", "late").put("expireDate", "2099-12-31"));
        // One message with an expireDate in this form makes the whole fetch answer "910" instead
        // of "000".
        assertEquals("910", fetchNewMessages());
    }

    @Test
    public void inboxReadStateAndDeletion() throws Exception {
        certify(context);
        String user = APMSUtil.getAppUserId(context);
        for (int i = 1; i <= 3; i++) {
            server.queueMessage(user, message("30", "T", "m" + i));
        }
        assertEquals("000", fetchNewMessages());
        APMS apms = APMS.getInstance(context);
        Msg first = apms.findMsgsByMsgGrpCode("30").get(2);

        // updateReadMsg returns the number of rows changed, one here, and unread falls from 3 to
        // 2.
        assertEquals(1, apms.updateReadMsg("Y", "30", first.userMsgId));
        assertEquals(2, apms.getAllOfUnreadCount());
        assertEquals(first.msgId, apms.findMsgsByReadYN(true).get(0).msgId);
        assertEquals(2, apms.findMsgsByReadYNWithMsgGrpCode(false, "30").size());
        // Marks the first remaining unread message by its msgId, which leaves one unread.
        assertEquals(1, apms.updateReadMsgWhereMsgId(apms.findMsgsByReadYN(false).get(0).msgId));
        assertEquals(1, apms.getAllOfUnreadCount());

        // deleteAll empties both the messages and their groups.
        apms.deleteAll();
        assertTrue(apms.findAllMsgs().isEmpty());
        assertTrue(apms.findAllMsgGrps().isEmpty());
    }

    @Test
    public void readMsgReportsAndRetriesAFailedRead() throws Exception {
        certify(context);
        JSONObject queued = server.queueMessage(APMSUtil.getAppUserId(context), message("40", "T", "read me"));
        assertEquals("000", fetchNewMessages());

        AtomicReference<APIResult> read = new AtomicReference<>();
        // The method reference is cast to ReadMsg.Callback, so the answer arrives as an APIResult.
        new ReadMsg(context).request(queued.getString("msgId"), (ReadMsg.Callback) read::set);
        assertTrue(await(read).isSuccess());
        assertEquals(queued.getString("msgId"), device().reads.get(0).getString("msgId"));
        assertEquals("Y", APMS.getInstance(context).findMsgByMsgId(queued.getString("msgId")).readYn);

        // a refused read is queued and the scheduler arms its resend alarm
        APMSUtil.setLicenseFlag(context, "E");
        AtomicReference<String> refused = new AtomicReference<>();
        // With the stored licence "E", the read is refused with "907", its ID is kept in the read
        // list, and an alarm is set for the resend.
        new ReadMsg(context).request("9999", (c, json) -> refused.set(c));
        assertEquals("907", await(refused));
        assertEquals(1, APMSUtil.getReadList(context).length());
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        APMSUtil.setLicenseFlag(context, "A");
        // With the licence active again, firing the alarm resends the kept read. The loop waits
        // until the list is empty, and the server then holds "9999" as its second read.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        awaitTrue(() -> APMSUtil.getReadList(context).length() == 0);
        assertEquals("9999", device().reads.get(1).getString("msgId"));
    }

    @Test
    public void readMsgWithoutMessagesStillAnswers() throws Exception {
        certify(context);
        // The list is synchronized because the three answers are added from callbacks.
        List<String> codes = Collections.synchronizedList(new ArrayList<>());
        APIManager.APICallback collect = (c, json) -> codes.add(c);
        new ReadMsg(context).request((Msg) null, collect);
        new ReadMsg(context).request((ArrayList<Msg>) null, collect);
        new ReadMsg(context).request((List<String>) null, collect);
        awaitTrue(() -> codes.size() == 3);
        // Each of the three null overloads still calls back once, and each time with "000".
        assertEquals(Collections.nCopies(3, "000"), codes);
    }

    @Test
    public void clickListWaitsBehindTheLicenceAndClickMsgSendsIt() throws Exception {
        JSONObject click = new JSONObject().put("msgId", "77").put("linkSeq", "1").put("msgPushType", "H").put("workday", DateUtil.getNowDate());
        // A click stored in the click_list preference before certification, in the form that
        // ClickMsg later sends.
        APMSUtil.addToPrefsArray(context, "click_list", click);

        // the resend that device certification sets off meets the licence the server sent
        certify(context);
        assertTrue(server.params("clickMsg.m").isEmpty());
        // The entry is still stored and nothing reached clickMsg.m, so the refused resend kept it.
        assertEquals(1, APMSUtil.getPrefsArray(context, "click_list").length());

        AtomicReference<APIResult> sent = new AtomicReference<>();
        // Sending the stored array directly succeeds, and the server records msgId 77.
        new ClickMsg(context).request(APMSUtil.getPrefsArray(context, "click_list"), (ClickMsg.Callback) sent::set);
        assertTrue(await(sent).isSuccess());
        assertEquals("77", device().clicks.get(0).getString("msgId"));
    }

    @Test
    public void collectLogSendsEarlierDaysApiLogs() throws Exception {
        certify(context);
        // calls are logged while the server asks for API logs
        AtomicReference<String> login = new AtomicReference<>();
        new LoginPms(context).request("cust-9", (c, json) -> login.set(c));
        assertEquals("000", await(login));
        // While the server asks for API logs, the login call is logged with flag "A" under today's
        // date.
        assertTrue(APMSDB.getInstance(context).selectLog("A", DateUtil.getNowDateMo()).getCount() > 0);

        String yesterday = DateUtil.getYesterdayDate();
        Logs log = new Logs();
        log.date = yesterday;
        log.time = "101500";
        log.logFlag = "A";
        log.api = "newMsg";
        log.param = "{}";
        log.result = "{\"code\":\"000\"}";
        // A hand-made API log row dated yesterday, which CollectLog is asked to send.
        APMSDB.getInstance(context).insertLog(log);
        // a day has passed since the last send
        DataKeyUtil.setDBKey(context, "yesterday", yesterday);

        AtomicReference<String> code = new AtomicReference<>();
        new CollectLog(context).request(yesterday, (c, json) -> code.set(c));
        assertEquals("000", await(code));
        JSONArray sent = device().logs.get(0).getJSONObject("apiLogs").getJSONArray(yesterday);
        assertEquals("newMsg", sent.getJSONObject(0).getString("api"));
        // Once sent, yesterday's rows are deleted and the "yesterday" key moves to today.
        assertEquals(0, APMSDB.getInstance(context).selectLog("A", yesterday).getCount());
        assertEquals(DateUtil.getNowDateMo(), DataKeyUtil.getDBKey(context, "yesterday"));
    }

    @Test
    public void collectLogSendsEachDaysPrivateLogsByHour() throws Exception {
        certify(context);
        // Turns on private logging, so rows with flag "P" are collected.
        DataKeyUtil.setDBKey(context, "private_log_flag", "Y");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        // The first day is two days back, in Seoul time and yyyyMMdd form, and the second day is
        // the one after it.
        String first = format.format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        String second = DateUtil.getTomorrowDate(first);
        String[][] rows = {{first, "100000", "alpha"}, {first, "110000", "beta"}, {second, "090000", "gamma"}, {second, "093000", "delta"}};
        for (String[] row : rows) {
            Logs log = new Logs();
            log.date = row[0];
            log.time = row[1];
            log.logFlag = "P";
            log.privateLog = row[2];
            APMSDB.getInstance(context).insertLog(log);
        }

        AtomicReference<String> code = new AtomicReference<>();
        new CollectLog(context).request(first, (c, json) -> code.set(c));
        assertEquals("000", await(code));
        JSONObject sent = device().logs.get(0).getJSONObject("privateLogs");
        // each day's hours under their own keys, and each day's summary
        assertEquals("alpha|beta", sent.getJSONObject(first).getString("10") + "|" + sent.getJSONObject(first).getString("11"));
        JSONObject day = sent.getJSONObject(second);
        // Logs of the same hour are joined in time order, so 09:00 gamma and 09:30 delta give
        // "gammadelta", and the day's "S" entry holds "gamma".
        assertEquals("gammadelta|gamma", day.getString("09") + day.getString("S"));
        // The second day's object has exactly three keys.
        assertEquals(3, day.length());
    }

    @Test
    public void getSignKeyStoresTheServersKey() throws Exception {
        certify(context);
        AtomicReference<String> code = new AtomicReference<>();
        new GetSignKey(context).request("cust", (c, json) -> code.set(c));
        assertEquals("000", await(code));
        // The key is stored as PEM certificate text, with its password under a separate key.
        assertTrue(DataKeyUtil.getDBKey(context, "ssl_sign_key").startsWith("-----BEGIN CERTIFICATE-----"));
        assertEquals("changeit", DataKeyUtil.getDBKey(context, "ssl_sign_pass"));
    }

    @Test
    public void sessionErrorCertifiesAgainAndTheRepeatMeetsTheLicence() throws Exception {
        certify(context);
        String oldKey = APMSUtil.getEncKey(context);
        AtomicReference<String> code = new AtomicReference<>();
        new SessionErrorTest(context).request((c, json) -> code.set(c));
        // The session error sets off a second certification. The call before last on the server
        // answered "901", and the repeated call then meets the licence that the new certification
        // stored and gets "907".
        assertEquals("907", await(code));
        assertEquals(2, server.params("deviceCert.m").size());
        assertEquals("901", server.calls.get(server.calls.size() - 2).code);
        assertEquals(device().encKey, APMSUtil.getEncKey(context));
        // The new certification replaced the encryption key with the server's new one.
        assertFalse(oldKey.equals(APMSUtil.getEncKey(context)));
    }

    @Test
    public void sessionOlderThanThirtyMinutesCertifiesAgain() throws Exception {
        certify(context);
        Prefs prefs = new Prefs(context);
        prefs.putString("pref_last_api_time", String.valueOf(System.currentTimeMillis() - 5 * 60000L));
        AtomicReference<String> fresh = new AtomicReference<>();
        new LoginPms(context).request("cust-1", (c, json) -> fresh.set(c));
        assertEquals("000", await(fresh));
        // A five-minute-old last call time keeps the session, so there is no second certification.
        assertEquals(1, server.params("deviceCert.m").size());

        prefs.putString("pref_last_api_time", String.valueOf(System.currentTimeMillis() - 31 * 60000L));
        AtomicReference<String> expired = new AtomicReference<>();
        new LoginPms(context).request("cust-1", (c, json) -> expired.set(c));
        assertEquals("907", await(expired));
        // At 31 minutes the session is treated as expired: a second certification runs and the
        // call answers "907".
        assertEquals(2, server.params("deviceCert.m").size());

        // the network drops before the reply of an expired session: the certification that follows fails
        APMSUtil.setLicenseFlag(context, "A");
        prefs.putString("pref_last_api_time", String.valueOf(System.currentTimeMillis() - 31 * 60000L));
        AtomicReference<String> failed = new AtomicReference<>();
        new LoginPms(context).request("cust-1", (c, json) -> failed.set(c));
        // The network is removed just after the request is made, so the certification that follows
        // fails with "902" and never reaches the server.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("902", await(failed));
        assertEquals(2, server.params("deviceCert.m").size());
    }

    @Test
    public void storedLicenceStateGatesEveryCall() throws Exception {
        certify(context);
        int served = server.calls.size();
        List<String> codes = Collections.synchronizedList(new ArrayList<>());
        APIManager.APICallback collect = (c, json) -> codes.add(c);

        APMSUtil.setLicenseFlag(context, "E");
        new LoginPms(context).request("cust", collect);
        new NewMsg(context).request(collect);
        new ReadMsg(context).request("1", collect);
        new SetConfig(context).request("Y", "Y", "Y", "2100", "0800", collect);
        new ClickMsg(context).request(new JSONArray(), collect);
        new DeviceCert(context).request(collect);
        awaitTrue(() -> codes.size() == 6);
        // With licence "E", each of the six request types, DeviceCert included, answers "907".
        assertEquals(Collections.nCopies(6, "907"), codes);

        codes.clear();
        APMSUtil.setLicenseFlag(context, "P");
        new LoginPms(context).request("cust", collect);
        // Licence "P" answers "906". The code is read without await, so the refusal is given
        // before request returns.
        assertEquals("906", codes.get(0));

        APMSUtil.setLicenseFlag(context, "A");
        APMSUtil.setSdkLockFlag(context, "Y");
        new LoginPms(context).request("cust", collect);
        // An active licence with the lock flag "Y" is still refused with "907".
        assertEquals("907", codes.get(1));
        // The server's call count is unchanged since certification, so none of the refused calls
        // went out.
        assertEquals(served, server.calls.size());
    }

    @Test
    public void networkConfigFeedsTheRetryPolicyAndDebugFlagGatesTheLog() throws Exception {
        APMS apms = APMS.getInstance(context);
        apms.setNetworkConfig(new NetworkConfig.Builder().setTimeout(4321).setRetryCount(2).setBackoffMultiplier(1.5f).create());
        List<RetryPolicy> policies = Collections.synchronizedList(new ArrayList<>());
        // The listener is added before certify, so the policy of the certification request itself
        // is captured.
        QueueManager.getInstance().getRequestQueueForApplication().addRequestFinishedListener(request -> policies.add(request.getRetryPolicy()));
        certify(context);
        DefaultRetryPolicy policy = (DefaultRetryPolicy) policies.get(0);
        assertEquals(4321, policy.getCurrentTimeout());
        // The configured timeout of 4321 and backoff of 1.5 appear in the first finished request's
        // DefaultRetryPolicy.
        assertEquals(1.5f, policy.getBackoffMultiplier(), 0f);

        ShadowLog.clear();
        apms.setDebugTag("PUSHLOG");
        apms.setDebugEnabled(false);
        CLog.i("hidden");
        apms.setDebugEnabled(true);
        CLog.i("shown");
        assertEquals(1, ShadowLog.getLogsForTag("PUSHLOG").size());
        // With debugging off, "hidden" is not logged, so the tag holds one entry; CLog puts a
        // prefix before "> shown".
        assertTrue(ShadowLog.getLogsForTag("PUSHLOG").get(0).msg.endsWith("> shown"));
    }
}
