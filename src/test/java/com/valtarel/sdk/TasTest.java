/*
 * Tests of the analytics tracker client. Each test starts a local tracker server, starts the SDK
 * through SdkTestSupport, and builds a TAS instance bound to a channel key and the tracker's URL.
 * Events are built with the model builders and sent with optional callbacks. The tests wait by
 * running the main looper until the tracker has counted the expected hits, then read each hit's
 * form fields and its JSON data. They cover the fields common to every hit, how product lists are
 * split into per-field arrays, keeping and resending a failed hit, and dropping events while no
 * channel key is set.
 */
package com.valtarel.sdk;

import static com.valtarel.sdk.SdkTestSupport.await;
import static com.valtarel.sdk.SdkTestSupport.awaitTrue;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.valtarel.sdk.bean.TASModelCart;
import com.valtarel.sdk.bean.TASModelCartAbandon;
import com.valtarel.sdk.bean.TASModelCustom;
import com.valtarel.sdk.bean.TASModelLogin;
import com.valtarel.sdk.bean.TASModelProduct;
import com.valtarel.sdk.bean.TASModelPurchase;
import com.valtarel.sdk.bean.TASModelUserProperty;
import com.valtarel.sdk.db.TasDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.TrackerServer;

/** TAS analytics as a caller of the SDK uses it, against the tracker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TasTest {
    /**
     * Sent as the "key" field of every hit; the first test checks it on each one.
     */
    private static final String CHANNEL = "CH-0123456789abcdef-XYZ";

    private TrackerServer tracker;
    private Context context;
    private TAS tas;

    @Before
    public void setUp() throws Exception {
        // The tracker is started first so that its URL exists when the TAS builder runs.
        tracker = new TrackerServer().start();
        context = SdkTestSupport.startSdk();
        tas = new TAS.Builder().setChannelKey(CHANNEL).setServerUrl(tracker.url()).build(context);
    }

    @After
    public void tearDown() {
        // Closing here frees the tracker even when a test fails.
        tracker.close();
    }

    @Test
    public void eventsReachTheTrackerWithTheirModelsParameters() throws Exception {
        // One session start plus three calls gives the four hits waited for: ssStart, two evt hits
        // and one prop hit.
        tas.createSession();
        tas.tasLogin(new TASModelLogin("user-1"), null);
        tas.tasCustom(new TASModelCustom.Builder().setCategory("promo").setData(Map.of("slot", "top")).build("banner"), null);
        tas.tasSignUp(new TASModelUserProperty.Builder().setName("Kim").setSmsFlag(false).build("user-1"), null);
        awaitTrue(() -> tracker.hits.size() == 4);

        Map<String, String> start = tracker.hits("ssStart").get(0);
        // The session ID is read from the TAS database, so the hits are compared with what the SDK
        // stored.
        String session = TasDatabase.getInstance(context).getValue(context, "session_id");
        assertEquals(session, new JSONObject(start.get("data")).getString("sessionId"));
        for (Map<String, String> hit : tracker.hits) {
            // Joining key, ssId and p checks all three fields at once: a hit with another channel,
            // another session or a p other than "a" fails.
            assertEquals(CHANNEL + session + "a", hit.get("key") + hit.get("ssId") + hit.get("p"));
        }
        List<Map<String, String>> events = tracker.hits("evt");
        assertEquals("user-1", events.get(0).get("userId"));
        assertEquals("login", new JSONObject(events.get(0).get("data")).getString("name"));
        JSONObject custom = new JSONObject(events.get(1).get("data"));
        assertEquals("banner promo top", custom.getString("name") + " " + custom.getString("category") + " " + custom.getJSONObject("custom").getString("slot"));
        Map<String, String> prop = tracker.hits("prop").get(0);
        assertEquals("user-1", prop.get("value"));
        // The false smsFlag is sent as "N", and custom arrives as one JSON string, not as separate
        // fields.
        assertEquals("{\"name\":\"Kim\",\"smsFlag\":\"N\"}", prop.get("custom"));
    }

    @Test
    public void productEventsKeepEachValueWithItsProduct() throws Exception {
        List<TASModelProduct> products = List.of(
                new TASModelProduct.Builder().setProductUrl("https://shop.example/item?id=1&ref=main").setCustomData(Map.of("color", "red", "size", "L")).build("Tea & Cake"),
                new TASModelProduct.Builder().setCustomData(Map.of("color", "white")).build("Rice"),
                new TASModelProduct.Builder().setCustomData(Map.of("size", "M")).build("Soy"));
        tas.tasCartEvent(new TASModelCart.Builder().setProducts(products).build(), null);
        tas.tasCartAbandonEvent(new TASModelCartAbandon.Builder().setProducts(products).build(), null);
        tas.tasPurchaseEvent(new TASModelPurchase.Builder().setProducts(products).build("1900"), null);
        tas.tasCustom(new TASModelCustom.Builder().setCategory("food & drink").setValue("50% off").build("banner"), null);
        // The four requests run on parallel threads, so the wait is on the count and not on any
        // order.
        awaitTrue(() -> tracker.hits.size() == 4);

        // four hits on parallel request threads: the three product events and the custom one
        for (Map<String, String> hit : tracker.hits("evt")) {
            JSONObject data = new JSONObject(hit.get("data"));
            if ("banner".equals(data.getString("name"))) {
                assertEquals("food & drink 50% off", data.getString("category") + " " + data.getString("value"));
                continue;
            }
            // Each product field becomes an array with one slot per product, in list order, and a
            // missing custom key gives an empty string: Rice has no size, so its slot is "", and
            // Soy has no color.
            assertEquals("[\"Tea & Cake\",\"Rice\",\"Soy\"] [\"red\",\"white\",\"\"] [\"L\",\"\",\"M\"]",
                    data.get("productName") + " " + data.get("color") + " " + data.get("size"));
            // The "&" and "?" in the URL arrive unchanged inside the array.
            assertEquals("https://shop.example/item?id=1&ref=main", data.getJSONArray("productUrl").get(0));
        }
    }

    /**
     * Counts the rows still queued in the event table; try-with-resources closes the cursor.
     */
    private int waitingHits() {
        try (Cursor cursor = TasDatabase.getInstance(context).queryEvents()) {
            return cursor.getCount();
        }
    }

    @Test
    public void aFailedHitIsKeptAndSentAgainWithTheNextOne() throws Exception {
        List<TASModelProduct> products = List.of(new TASModelProduct.Builder().setProductCode("P1").setProductPrice("900").build("Tea"));
        tracker.down = true;
        AtomicReference<String> failed = new AtomicReference<>();
        tas.tasCartEvent(new TASModelCart.Builder().setProducts(products).build(), (code, json) -> failed.set(code));
        // With the tracker down, the callback gets "902" and the hit stays queued as one row.
        assertEquals("902", await(failed));
        assertEquals(1, waitingHits());

        tracker.down = false;
        List<String> answers = new java.util.ArrayList<>();
        tas.tasPurchaseEvent(new TASModelPurchase.Builder().setProducts(products).build("900"), (code, json) -> answers.add(code));
        // The wait ends only when both hits have reached the tracker, the queue is empty and the
        // caller has at least one answer.
        awaitTrue(() -> tracker.hits.size() == 2 && waitingHits() == 0 && !answers.isEmpty());
        // the resent hit's answer is not the caller's: once both answers are in, the caller has one
        Thread.sleep(300);
        // The sleep and one more looper pass give a late second callback time to land, so a single
        // "000" shows that the resent hit did not answer this caller.
        awaitTrue(() -> true);
        assertEquals(List.of("000"), answers);
        // the resent hit and the new one go out on separate request threads, in either order
        List<JSONObject> sent = new java.util.ArrayList<>();
        for (Map<String, String> hit : tracker.hits("evt")) {
            sent.add(new JSONObject(hit.get("data")));
        }
        // Sorting by name puts "cart" before "purchase", whichever thread finished first.
        sent.sort(java.util.Comparator.comparing(hit -> hit.optString("name")));
        JSONObject cart = sent.get(0);
        JSONObject purchase = sent.get(1);
        assertEquals("cart Tea P1", cart.getString("name") + " " + cart.getJSONArray("productName").get(0) + " " + cart.getJSONArray("productCode").get(0));
        assertEquals("purchase 900", purchase.getString("name") + " " + purchase.getString("value"));
    }

    @Test
    public void withoutAChannelKeyNothingIsSent() throws Exception {
        // With an empty key the cart-abandon event is dropped; the key is then restored before the
        // next event.
        tas.setChannelKeys("");
        tas.tasCartAbandonEvent(new TASModelCartAbandon.Builder().build(), null);
        tas.setChannelKeys(CHANNEL);
        AtomicReference<String> sent = new AtomicReference<>();
        tas.tasUserInfoModify(new TASModelUserProperty("user-2"), (code, json) -> sent.set(code));
        assertEquals("000", await(sent));
        // Exactly one hit shows that the dropped event was not kept either: a kept hit would have
        // gone out with the next one, as in the failed-hit test.
        assertEquals(1, tracker.hits.size());
        assertEquals("prop", tracker.hits.get(0).get("t"));
    }
}
