/*
 * Stand-in: the tracker (TAS, a vendor service) that TAS and Tracking send their hits to as GET
 * requests for its image, with the hit in the query. It listens on a free port of 127.0.0.1 with
 * the stand-ins' certificate: runs point the SDK at url() through TAS.Builder.setServerUrl. TAS
 * puts the data of its fixed hits (login, session, error) in the query unescaped (JSON with quotes
 * and braces), which the test JVM's HTTP client sends as it is and com.sun.net.httpserver
 * (StubServer) refuses, so this one reads the request line itself. It records each hit's
 * parameters and opens the user data of a "prop" hit (enc "seed") with the SDK's own cipher under
 * the short channel key. It answers with its image, a 1x1 GIF; while a test has set `down` it
 * answers 503.
 */
package stubs;

import com.valtarel.sdk.common.security.Decryptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TrackerServer implements AutoCloseable {

    private static final byte[] PIXEL = Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");

    private final ServerSocket socket;
    /** The hits in the order they came: their parameters, with a prop hit's opened value and custom. */
    public final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<>());
    public volatile boolean down;

    public TrackerServer() throws IOException {
        socket = StubServer.sslContext().getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    public TrackerServer start() {
        Thread thread = new Thread(this::accept, "tracker");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public String url() {
        return "https://127.0.0.1:" + socket.getLocalPort() + "/amc.gif";
    }

    @Override
    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** The hits of one type ("t"), oldest first. */
    public List<Map<String, String>> hits(String type) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (hits) {
            for (Map<String, String> hit : hits) {
                if (type.equals(hit.get("t"))) {
                    found.add(hit);
                }
            }
        }
        return found;
    }

    private void accept() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                serve(client);
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** "GET <target> HTTP/1.1": the target is all between the first and the last space. */
    private void serve(Socket client) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String line = in.readLine();
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
            // headers are not used
        }
        String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
        if (down || !target.startsWith("/amc.gif")) {
            answer(client, down ? "503 Service Unavailable" : "404 Not Found", "text/plain", new byte[0]);
            return;
        }
        Map<String, String> hit = StubServer.form(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "");
        JSONObject data = new JSONObject(hit.getOrDefault("data", "{}"));
        if ("seed".equals(data.optString("enc"))) {
            String key = hit.getOrDefault("key", "");
            String shortKey = key.length() > 16 ? key.substring(0, 16) : key;
            hit.put("value", Decryptor.decrypt(data.getString("value"), shortKey));
            hit.put("custom", Decryptor.decrypt(data.getString("custom"), shortKey));
        }
        hits.add(hit);
        answer(client, "200 OK", "image/gif", PIXEL);
    }

    private static void answer(Socket client, String status, String type, byte[] body) throws IOException {
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }
}
