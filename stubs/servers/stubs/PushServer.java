/*
 * Stand-in: the push API server the SDK calls at https://api.pushpia.com:444/ (a vendor service).
 * It opens each request's envelope (form field "d", see APIManager.encrypt) with the SDK's own
 * cipher, does the work of each endpoint for real and answers in the reply format the request
 * classes parse, encrypted as APIManager.decrypt expects. It keeps devices, their settings, reads,
 * clicks and logs, and one message queue per user. Its licence answer is always "E" (not active).
 * send() pushes a message to the user's devices through the FCM stand-in (FcmServer) and, for
 * devices on private push, through an MQTT broker; /img/ serves the images messages name.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.valtarel.sdk.common.security.Decryptor;
import com.valtarel.sdk.common.security.Encryptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushServer extends StubServer {

    /** The key of deviceCert.m and of every outer envelope (APIManager.DEFAULT_ENC_KEY). */
    public static final String DEFAULT_KEY = "<default-enc-key>";

    /** A device as deviceCert.m registered it, with its settings and what it reported. */
    public static class Device {
        public final String appUserId;
        public String uuid;
        public String encKey;
        public String appKey = "";
        public String pushToken = "";
        public String custId = "";
        public String msgFlag = "Y";
        public String notiFlag = "Y";
        public String mktFlag = "Y";
        public String customizedMktFlag = "N";
        public String etqStart = "2200";
        public String etqEnd = "0700";
        public final List<JSONObject> reads = new ArrayList<>();
        public final List<JSONObject> clicks = new ArrayList<>();
        public final List<JSONObject> logs = new ArrayList<>();
        boolean sessionErrorSent;

        Device(String appUserId) {
            this.appUserId = appUserId;
        }

        /** The user whose messages the device gets: the logged-in customer, else the device. */
        public String user() {
            return custId.isEmpty() ? appUserId : custId;
        }
    }

    /** One handled request: the endpoint, the opened parameters and the reply code. */
    public static class Call {
        public final String api;
        public final JSONObject params;
        public final String code;

        Call(String api, JSONObject params, String code) {
            this.api = api;
            this.params = params;
            this.code = code;
        }
    }

    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final List<Call> calls = new ArrayList<>();
    /** Messages per user, in the order they were queued. */
    public final Map<String, List<JSONObject>> queues = new HashMap<>();
    /** The FCM stand-in the server sends pushes through. */
    public final FcmServer fcm = new FcmServer();
    /** Where the server publishes private pushes (an MQTT broker URL); null puts no device on private push. */
    public String mqttUrl;
    /** The private protocol deviceCert.m names to devices on private push: "T" (tcp) or "S" (ssl). */
    public String privateProtocol = "T";
    /** The images messages name, served under /img/{name}. */
    public final Map<String, byte[]> images = new HashMap<>();
    private int lastUserMsgId;
    private int lastMsgId = 1000;

    public PushServer() throws IOException {
        this(444);
    }

    public PushServer(int port) throws IOException {
        super(port);
        handle("/", this::serve);
        handle("/send/realtime", this::sendRealtime);
        handle("/img/", exchange -> {
            byte[] image = images.get(exchange.getRequestURI().getPath().substring(5));
            reply(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
        });
    }

    /**
     * The realtime send API (form field "d": the request as plain JSON): queues the message for
     * the customer it names; newMsg.m then pages it to that customer's devices.
     */
    private synchronized void sendRealtime(HttpExchange exchange) throws Exception {
        JSONObject request = new JSONObject(form(body(exchange)).get("d"));
        String custId = request.optString("custId");
        JSONObject reply = new JSONObject();
        if (custId.isEmpty()) {
            reply.put("code", "101").put("msg", "custId is required");
        } else {
            JSONObject message = new JSONObject()
                    .put("msgType", request.optString("msgType"))
                    .put("pushTitle", request.optString("pushTitle"))
                    .put("pushMsg", request.optString("pushMsg"))
                    .put("msgText", request.optString("inappContent"))
                    .put("data", new JSONObject().put(request.optString("pushKey"), request.optString("pushValue")).toString())
                    .put("reqUid", request.optString("reqUid"));
            reply.put("code", "000").put("msg", "success").put("userMsgId", queueMessage(custId, message).getString("userMsgId"));
        }
        calls.add(new Call("send/realtime", request, reply.getString("code")));
        reply(exchange, 200, "application/json", reply.toString());
    }

    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    /**
     * Queues a message for a user, as the console would: the server numbers it (userMsgId, and
     * msgId unless given) and dates it; the message holds the newMsg.m fields (msgType,
     * pushTitle, pushMsg, msgText, msgGrpCd, msgGrpNm, ...). Returns the stored message.
     */
    public synchronized JSONObject queueMessage(String user, JSONObject message) throws JSONException {
        JSONObject stored = new JSONObject(message.toString());
        stored.put("userMsgId", String.valueOf(++lastUserMsgId));
        if (!stored.has("msgId")) {
            stored.put("msgId", String.valueOf(++lastMsgId));
        }
        stored.put("regDate", stored.optString("regDate", now("yyyyMMddHHmmss")));
        stored.put("expireDate", stored.optString("expireDate", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 30L * 86400000L))));
        stored.put("readYn", "N");
        queues.computeIfAbsent(user, k -> new ArrayList<>()).add(stored);
        return stored;
    }

    /**
     * Queues a message for a user (see queueMessage) and pushes it to each of the user's devices:
     * through FCM to the device's push token, and with mqttUrl set on the MQTT topic of its app
     * key, retained for the device's next connection. The push holds the message's fields, the
     * main ones also under the names a push carries (i, notiTitle, notiMsg, t, message).
     */
    public synchronized JSONObject send(String user, JSONObject message) throws JSONException, MqttException {
        JSONObject stored = queueMessage(user, message);
        JSONObject push = new JSONObject(stored.toString()).put("i", stored.getString("msgId"))
                .put("notiTitle", stored.optString("pushTitle")).put("notiMsg", stored.optString("pushMsg"))
                .put("t", stored.optString("msgType")).put("message", stored.optString("msgText"));
        for (Device device : devices.values()) {
            if (device.user().equals(user)) {
                fcm.send(device.pushToken, push);
                if (mqttUrl != null) {
                    MqttClient client = new MqttClient(mqttUrl, "push-server", new MemoryPersistence());
                    client.connect();
                    MqttMessage mqttMessage = new MqttMessage(push.toString().getBytes(StandardCharsets.UTF_8));
                    mqttMessage.setQos(1);
                    mqttMessage.setRetained(true);
                    client.publish(device.appKey, mqttMessage);
                    client.disconnect();
                    client.close();
                }
            }
        }
        return stored;
    }

    /** The parameters of every call made to the endpoint, oldest first. */
    public synchronized List<JSONObject> params(String api) {
        List<JSONObject> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.api.equals(api)) {
                found.add(call.params);
            }
        }
        return found;
    }

    public synchronized Device deviceByUuid(String uuid) {
        for (Device device : devices.values()) {
            if (device.uuid.equals(uuid)) {
                return device;
            }
        }
        return null;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String api = exchange.getRequestURI().getPath().substring(1);
        String d = form(body(exchange)).get("d");
        String reply;
        try {
            String outer = Decryptor.decrypt(d, DEFAULT_KEY);
            if (outer == null) {
                reply = error(api, null, "901", "invalid envelope");
            } else if ("deviceCert.m".equals(api)) {
                JSONObject params = new JSONObject(outer);
                Device device = deviceCert(params);
                reply = Encryptor.encrypt(answer(api, params, device).toString(), DEFAULT_KEY);
            } else {
                JSONObject envelope = new JSONObject(outer);
                Device device = devices.get(envelope.optString("id"));
                String data = device == null || device.encKey == null ? null : Decryptor.decrypt(envelope.optString("data"), device.encKey);
                if (data == null) {
                    reply = error(api, null, "901", "invalid session");
                } else {
                    // answered under the key the request came with, even when the call ends the session
                    String key = device.encKey;
                    reply = Encryptor.encrypt(answer(api, new JSONObject(data), device).toString(), key);
                }
            }
        } catch (JSONException e) {
            reply = error(api, null, "104", "json error: " + e.getMessage());
        }
        reply(exchange, 200, "text/plain", reply);
    }

    private String error(String api, JSONObject params, String code, String msg) {
        calls.add(new Call(api, params, code));
        return "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}";
    }

    /** Registers the device on its first certification; a lost session gets a new key. */
    private Device deviceCert(JSONObject params) {
        Device device = deviceByUuid(params.optString("uuid"));
        if (device == null) {
            device = new Device("AU" + (devices.size() + 1));
            device.uuid = params.optString("uuid");
            devices.put(device.appUserId, device);
        }
        if (device.encKey == null) {
            device.encKey = UUID.randomUUID().toString();
        }
        device.appKey = params.optString("appKey");
        device.pushToken = params.optString("pushToken");
        device.custId = params.optString("custId");
        return device;
    }

    private JSONObject answer(String api, JSONObject params, Device device) throws JSONException {
        JSONObject reply = new JSONObject();
        String code = "000";
        String msg = "success";
        switch (api) {
            case "deviceCert.m":
                reply.put("appUserId", device.appUserId);
                reply.put("encKey", device.encKey);
                reply.put("license", "E");
                reply.put("sdkHalt", "N");
                reply.put("appDeny", "N");
                reply.put("trackable", "Y");
                reply.put("collectApiLogFlag", "Y");
                reply.put("collectPrivateLogFlag", "N");
                reply.put("privateFlag", mqttUrl == null ? "N" : "Y");
                reply.put("privateProtocol", privateProtocol);
                putSettings(reply, device);
                break;
            case "loginPms.m":
                device.custId = params.optString("custId");
                putSettings(reply, device);
                break;
            case "logoutPms.m":
                device.custId = "";
                putSettings(reply, device);
                break;
            case "setConfig.m":
                device.msgFlag = params.optString("msgFlag", device.msgFlag);
                device.notiFlag = params.optString("notiFlag", device.notiFlag);
                device.mktFlag = params.optString("mktFlag", device.mktFlag);
                device.customizedMktFlag = params.optString("customizedMktFlag", device.customizedMktFlag);
                device.etqStart = params.optString("etqStart", device.etqStart);
                device.etqEnd = params.optString("etqEnd", device.etqEnd);
                putSettings(reply, device);
                break;
            case "newMsg.m":
                newMsg(params, device, reply);
                break;
            case "readMsg.m":
                JSONArray reads = params.optJSONArray("reads");
                for (int i = 0; reads != null && i < reads.length(); i++) {
                    JSONObject read = reads.getJSONObject(i);
                    device.reads.add(read);
                    for (JSONObject message : queues.getOrDefault(device.user(), new ArrayList<>())) {
                        if (message.optString("msgId").equals(read.optString("msgId"))) {
                            message.put("readYn", "Y");
                        }
                    }
                }
                break;
            case "clickMsg.m":
                JSONArray clicks = params.optJSONArray("clicks");
                for (int i = 0; clicks != null && i < clicks.length(); i++) {
                    device.clicks.add(clicks.getJSONObject(i));
                }
                break;
            case "collectLog.m":
                device.logs.add(params);
                break;
            case "getSignKey.m":
                reply.put("signKey", certificatePem());
                reply.put("signPw", "changeit");
                break;
            case "visit.m":
            case "event.m":
            case "cart.m":
            case "purchase.m":
                // the legacy event APIs: the session id and rows they carry are kept with the call
                break;
            case "sessionErrorTest.m":
                // the first test call of a session answers "expired" and drops the session key;
                // the call the SDK repeats after certifying again goes through
                device.sessionErrorSent = !device.sessionErrorSent;
                if (device.sessionErrorSent) {
                    device.encKey = null;
                    code = "901";
                    msg = "expired session";
                }
                break;
            default:
                code = "109";
                msg = "unknown api " + api;
        }
        reply.put("code", code);
        reply.put("msg", msg);
        calls.add(new Call(api, params, code));
        return reply;
    }

    private static void putSettings(JSONObject reply, Device device) throws JSONException {
        reply.put("msgFlag", device.msgFlag);
        reply.put("notiFlag", device.notiFlag);
        reply.put("mktFlag", device.mktFlag);
        reply.put("customizedMktFlag", device.customizedMktFlag);
        reply.put("etqStart", device.etqStart);
        reply.put("etqEnd", device.etqEnd);
    }

    /**
     * Pages the user's messages: type "P" all of them, "N" those after reqUserMsgId; a msgGrpCd
     * other than "-1" keeps that group only. pageInfo.page counts from 1.
     */
    private void newMsg(JSONObject params, Device device, JSONObject reply) throws JSONException {
        List<JSONObject> queue = queues.getOrDefault(device.user(), new ArrayList<>());
        long after = "N".equals(params.optString("type")) ? Long.parseLong(params.optString("reqUserMsgId", "-1")) : -1;
        String group = params.optString("msgGrpCd", "-1");
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject message : queue) {
            if (Long.parseLong(message.getString("userMsgId")) > after
                    && ("-1".equals(group) || group.equals(message.optString("msgGrpCd")))) {
                matching.add(message);
            }
        }
        JSONObject pageInfo = params.optJSONObject("pageInfo");
        int page = pageInfo == null ? 1 : Integer.parseInt(pageInfo.optString("page", "1"));
        int row = pageInfo == null ? matching.size() : Integer.parseInt(pageInfo.optString("row", "20"));
        JSONArray msgs = new JSONArray();
        for (int i = (page - 1) * row; i < Math.min(matching.size(), page * row); i++) {
            msgs.put(matching.get(i));
        }
        reply.put("msgs", msgs);
        reply.put("maxUserMsgId", queue.isEmpty() ? "-1" : queue.get(queue.size() - 1).getString("userMsgId"));
    }

    /** The stand-ins' certificate (stubs/server.p12) in PEM, the key the private ssl server signs with. */
    private static String certificatePem() {
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "stubs/server.p12"))) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, "changeit".toCharArray());
            Iterator<String> aliases = keyStore.aliases().asIterator();
            byte[] der = keyStore.getCertificate(aliases.next()).getEncoded();
            return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(der) + "\n-----END CERTIFICATE-----\n";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
