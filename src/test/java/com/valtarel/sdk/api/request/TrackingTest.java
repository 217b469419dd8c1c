/*
 * Drives the legacy session and crash requests (SessionStart, SessionEnd, Tracking and AutoCrash)
 * against the tracker server. The tests check which hits arrive, which result codes the callbacks
 * report and what TasDatabase keeps when a send fails. setUp creates a TAS session and waits for
 * its single hit. It then clears the hit list, so each test counts only its own hits, and records
 * the session id that later hits must carry. The tests switch the tracker's down flag and the
 * licence flag to reach the failure, retry and licence-gate paths.
 */
package com.valtarel.sdk.api.request;

import static com.valtarel.sdk.SdkTestSupport.await;
import static com.valtarel.sdk.SdkTestSupport.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.valtarel.sdk.SdkTestSupport;
import com.valtarel.sdk.TAS;
import com.valtarel.sdk.bean.EventTAS;
import com.valtarel.sdk.bean.TASModelLogin;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.DataKeyUtil;
import com.valtarel.sdk.db.TasDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.TrackerServer;

/** Legacy session and crash tracking (Tracking) against the tracker stand-in, from the application context. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
    /**
     * The channel key is used twice: to build TAS, and to check the key parameter that the session
     * hits send.
     */
    private static final String CHANNEL = "CH-0123456789abcdef-XYZ";

    private TrackerServer tracker;
    private Context context;
    private TAS tas;
    private String session;

    @Before
    public void setUp() throws Exception {
        tracker = new TrackerServer().start();
        context = SdkTestSupport.startSdk();
        tas = new TAS.Builder().setChannelKey(CHANNEL).setServerUrl(tracker.url()).build(context);
        tas.createSession();
        awaitTrue(() -> tracker.hits.size() == 1);
        // Clearing the list after the awaited createSession hit makes index 0 of each hit type
        // belong to the test itself.
        tracker.hits.clear();
        session = TasDatabase.getInstance(context).getValue(context, "session_id");
        // as a licensed app (the push stand-in answers licence "E")
        APMSUtil.setLicenseFlag(context, "A");
    }

    @After
    public void tearDown() {
        tracker.close();
    }

    @Test
    public void sessionStartAndEndReachTheTracker() throws Exception {
        AtomicReference<String> started = new AtomicReference<>();
        new SessionStart(context).request((code, json) -> started.set(code));
        assertEquals("000", await(started));
        // The flag is read under its exact stored key, session_start_falg: Y after a start, N
        // after an end.
        assertEquals("Y", DataKeyUtil.getDBKey(context, "session_start_falg"));
        AtomicReference<String> ended = new AtomicReference<>();
        new SessionEnd(context).request((code, json) -> ended.set(code));
        assertEquals("000", await(ended));
        assertEquals("N", DataKeyUtil.getDBKey(context, "session_start_falg"));

        Map<String, String> start = tracker.hits("ssStart").get(0);
        Map<String, String> end = tracker.hits("ssEnd").get(0);
        // Concatenating the three values checks key, ssId and sid in one assertion: the channel,
        // then the session id, then the literal tas.
        assertEquals(CHANNEL + session + "tas", start.get("key") + start.get("ssId") + start.get("sid"));
        JSONObject startData = new JSONObject(start.get("data"));
        assertEquals("A", startData.getString("platform"));
        // The end hit repeats the start time of the session it closes, and that is how a start and
        // its end pair up.
        assertEquals(startData.getString("startTime"), new JSONObject(end.get("data")).getString("startTime"));
        assertEquals(session, end.get("ssId"));

        // a session started while the one before is still open: that one's end does not undo it
        started.set(null);
        new SessionStart(context).request((code, json) -> started.set(code));
        assertEquals("000", await(started));
        started.set(null);
        new SessionStart(context).request((code, json) -> started.set(code));
        assertEquals("000", await(started));
        // One ssEnd beyond the first explicit end, sent around the third start while the second
        // session was still open.
        awaitTrue(() -> tracker.hits("ssEnd").size() == 2);
        // Gives background work from the starts time to finish before the next end is requested.
        Thread.sleep(300);
        awaitTrue(() -> true);
        ended.set(null);
        new SessionEnd(context).request((code, json) -> ended.set(code));
        assertEquals("000", await(ended));
        // The last end must carry the third start's time, showing that the earlier session's end
        // left the open session in place.
        assertEquals(new JSONObject(tracker.hits("ssStart").get(2).get("data")).getString("startTime"),
                new JSONObject(tracker.hits("ssEnd").get(2).get("data")).getString("startTime"));
    }

    @Test
    public void eachFailedHitIsKeptAsItselfAndAnswered() throws Exception {
        // With the tracker down, every send fails and its callback is answered with 902.
        tracker.down = true;
        AtomicReference<String> start = new AtomicReference<>();
        AtomicReference<String> end = new AtomicReference<>();
        // Both requests are issued before either is awaited, so two failures are stored side by
        // side.
        new Tracking(context).request("ssStart", new JSONObject().put("startTime", "20240101090000"), (code, json) -> start.set(code));
        new Tracking(context).request("ssEnd", new JSONObject().put("startTime", "20240101090000"), (code, json) -> end.set(code));
        assertEquals("902", await(start));
        assertEquals("902", await(end));
        try (Cursor cursor = TasDatabase.getInstance(context).queryEvents()) {
            assertEquals(2, cursor.getCount());
            while (cursor.moveToNext()) {
                EventTAS kept = new EventTAS(cursor);
                // Each kept value is the encoded hit and contains &t= followed by its own key, so
                // start and end were each stored as themselves, neither merged nor swapped.
                assertTrue(kept.value, kept.value.contains("&t=" + kept.key + "&"));
            }
        }

        // a hit that cannot be built is answered too
        AtomicReference<String> view = new AtomicReference<>();
        new Tracking(context).request("view", new JSONObject(), (code, json) -> view.set(code));
        // A view hit with an empty data object cannot be built, and it is answered with 910.
        assertEquals("910", await(view));
    }

    @Test
    public void legacyHitsMeetTheLicenceGate() throws Exception {
        // With licence flag E, SessionStart is refused with 907; with P, below, it is refused with
        // 906.
        APMSUtil.setLicenseFlag(context, "E");
        AtomicReference<String> expired = new AtomicReference<>();
        new SessionStart(context).request((code, json) -> expired.set(code));
        assertEquals("907", await(expired));
        APMSUtil.setLicenseFlag(context, "P");
        AtomicReference<String> pending = new AtomicReference<>();
        new SessionStart(context).request((code, json) -> pending.set(code));
        assertEquals("906", await(pending));

        // nothing sent, and nothing kept for TAS to send later
        assertTrue(tracker.hits.isEmpty());
        // queryEvents holds what TAS sends later, so an empty cursor shows the refused hits were
        // dropped rather than stored.
        try (Cursor cursor = TasDatabase.getInstance(context).queryEvents()) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void anUncaughtExceptionIsReportedAndHandedOn() throws Exception {
        // The previous default handler is restored in finally, so handling stays the same for
        // later tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // This handler is installed before AutoCrash is constructed; the assertion below shows the
        // exception reaches it, so AutoCrash passes the exception on to the handler that was the
        // default when it was set.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.set(e));
        tracker.down = true;
        try {
            Thread.setDefaultUncaughtExceptionHandler(new AutoCrash(context));
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            // join waits for the crashing thread, and the uncaught handler runs on that thread
            // before it ends, so handedOn is set by the time the assertion reads it.
            crashing.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
        assertEquals("boom", handedOn.get().getMessage());

        // the tracker is down: the report waits in TasDatabase and goes with the next TAS hit
        awaitTrue(() -> {
            try (Cursor cursor = TasDatabase.getInstance(context).queryEvents()) {
                return cursor.getCount() == 1;
            }
        });
        tracker.down = false;
        // Any TAS hit sends the queue along with it: the login hit plus the stored err hit make
        // the two hits awaited.
        tas.tasLogin(new TASModelLogin("user-1"), null);
        awaitTrue(() -> tracker.hits.size() == 2);
        JSONObject error = new JSONObject(tracker.hits("err").get(0).get("data"));
        assertEquals("crash", error.getString("errType"));
        // The title ends with the exception's simple class name and its message.
        assertTrue(error.getString("errorTitle").endsWith("IllegalStateException: boom"));
    }
}
