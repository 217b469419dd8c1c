/*
 * Checks that the visit, event, cart and purchase requests each send their queued database rows
 * plus the current item, stamped with the session id, and then leave the queue tables empty. setUp
 * starts the push server, the tracker server and the SDK. The test first creates a TAS session and
 * certifies the context, then seeds one visit row, one cart row and one purchase row through
 * APMSDB. Each request goes through send, which blocks until the callback reports a result code.
 * codes reads the first recorded call to an API and joins one field across its params rows.
 */
package com.valtarel.sdk.api.request;

import static com.valtarel.sdk.SdkTestSupport.await;
import static com.valtarel.sdk.SdkTestSupport.awaitTrue;
import static com.valtarel.sdk.SdkTestSupport.certify;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valtarel.sdk.SdkTestSupport;
import com.valtarel.sdk.TAS;
import com.valtarel.sdk.api.APIManager;
import com.valtarel.sdk.db.APMSDB;
import com.valtarel.sdk.db.TasDatabase;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import stubs.PushServer;
import stubs.TrackerServer;

/** The legacy event APIs (visit.m, event.m, cart.m, purchase.m) against the push-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyEventTest {
    private PushServer server;
    private TrackerServer tracker;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = (PushServer) new PushServer().start();
        tracker = new TrackerServer().start();
        context = SdkTestSupport.startSdk();
    }

    @After
    public void tearDown() {
        // Both servers are closed after every test, so the next test starts with new instances.
        server.close();
        tracker.close();
    }

    /**
     * Runs the request with a callback that records only the result code and ignores the JSON,
     * then blocks in await until that code is set.
     */
    private String send(Consumer<APIManager.APICallback> request) throws Exception {
        AtomicReference<String> code = new AtomicReference<>();
        request.accept((c, json) -> code.set(c));
        return await(code);
    }

    /**
     * Reads the first recorded call to the API and joins the field from each params entry with
     * single spaces. For example, visit.m seeded with V0 and sent with V1 gives "V0 V1"; get(0)
     * throws if the API was never called.
     */
    private String codes(String api, String field) throws Exception {
        JSONArray rows = server.params(api).get(0).getJSONArray("params");
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < rows.length(); i++) {
            codes.append(rows.getJSONObject(i).getString(field)).append(' ');
        }
        return codes.toString().trim();
    }

    @Test
    public void eventsSendTheirQueuedRowsAndTheCurrentItemInTheSession() throws Exception {
        // The session must exist before the events, since every request is checked below for the
        // session_id it stores; waiting for the tracker's single hit shows that creation is done.
        new TAS.Builder().setChannelKey("CH-1").setServerUrl(tracker.url()).build(context).createSession();
        awaitTrue(() -> tracker.hits.size() == 1);
        certify(context);
        APMSDB db = APMSDB.getInstance(context);
        com.valtarel.sdk.bean.Visit visit = new com.valtarel.sdk.bean.Visit();
        visit.code = "V0";
        // The seeded rows are the queued values, and they are expected to come before the new item
        // in each sent list.
        db.insertVisitValue(visit);
        com.valtarel.sdk.bean.Cart cart = new com.valtarel.sdk.bean.Cart();
        cart.code = "C0";
        cart.quantity = "2";
        db.insertCartValue(cart);
        com.valtarel.sdk.bean.Purchase purchase = new com.valtarel.sdk.bean.Purchase();
        purchase.code = "P0";
        purchase.quantity = "1";
        purchase.units = "KRW";
        db.insertPurchaseValue(purchase);

        // 000 is the success code that every request's callback must report.
        assertEquals("000", send(callback -> new Visit(context).request("V1", callback)));
        assertEquals("000", send(callback -> new Event(context).request("E1", callback)));
        assertEquals("000", send(callback -> new Cart(context).request("C1", "3", callback)));
        assertEquals("000", send(callback -> new Purchase(context).request("P1", "4", "KRW", callback)));

        assertEquals("V0 V1", codes("visit.m", "vCode"));
        // No event row was seeded, so only the current item E1 is sent.
        assertEquals("E1", codes("event.m", "evtId"));
        assertEquals("C0 C1", codes("cart.m", "itemCode"));
        // Quantities line up with the codes row by row: 2 from the seeded cart row and 3 from the
        // request.
        assertEquals("2 3", codes("cart.m", "itemQuantity"));
        assertEquals("P0 P1", codes("purchase.m", "itemCode"));
        String session = TasDatabase.getInstance(context).getValue(context, "session_id");
        for (String api : new String[]{"visit.m", "event.m", "cart.m", "purchase.m"}) {
            assertEquals(session, server.params(api).get(0).getString("sessionId"));
        }
        // Rows that were sent are removed, so the sum of the three queue tables must be zero.
        assertEquals(0, db.selectRowTotalCnt("TBL_VISIT") + db.selectRowTotalCnt("TBL_CART") + db.selectRowTotalCnt("TBL_PURCHASE"));
    }
}
