/*
 * Each test starts a stub push server and a real mosquitto broker on loopback with one plain and
 * one TLS listener; the broker's certificate and key come from the stubs keystore and are written
 * as PEM into a temp directory with the config and log. privateDevice points the SDK at both
 * broker URLs and certifies it, and startMqtt broadcasts the start action and drains the main
 * looper. Tests queue a message on the server, start MQTT, then wait for the notification and read
 * the broker log to see which port served the client or that it disconnected. tearDown stops the
 * broker, closes the server and deletes the directory.
 */
package com.valtarel.sdk.push.mqtt;

import static com.valtarel.sdk.SdkTestSupport.await;
import static com.valtarel.sdk.SdkTestSupport.awaitTrue;
import static com.valtarel.sdk.push.PushTestSupport.awaitNotification;
import static com.valtarel.sdk.push.PushTestSupport.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.valtarel.sdk.APMS;
import com.valtarel.sdk.SdkTestSupport;
import com.valtarel.sdk.api.request.GetSignKey;
import com.valtarel.sdk.common.util.APMSUtil;
import com.valtarel.sdk.common.util.NotificationConfig;
import com.valtarel.sdk.push.PushTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Base64;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import stubs.PushServer;

/**
 * Private push: Debian's mosquitto broker, started here on this machine, carries the push
 * server's message to the SDK's MQTT connection (RestartReceiver, MqttBinder), over tcp and ssl.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttPushTest {
    private PushServer server;
    private Process broker;
    /**
     * Holds mosquitto.conf, cert.pem, key.pem and the broker's log; tearDown deletes it and
     * everything in it.
     */
    private Path dir;
    private int tcpPort;
    private int sslPort;

    @Before
    public void setUp() throws Exception {
        server = (PushServer) new PushServer().start();
        dir = Files.createTempDirectory("mosquitto");
        // Binding port 0 lets the OS pick an unused port, which freePort releases at once so
        // mosquitto can bind it.
        tcpPort = freePort();
        sslPort = freePort();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            keys.load(in, "changeit".toCharArray());
        }
        // The first alias supplies both certificate and private key, so the keystore must keep
        // them under one entry.
        String alias = keys.aliases().nextElement();
        Files.writeString(dir.resolve("cert.pem"), pem("CERTIFICATE", keys.getCertificate(alias).getEncoded()));
        Files.writeString(dir.resolve("key.pem"), pem("PRIVATE KEY", keys.getKey(alias, "changeit".toCharArray()).getEncoded()));
        // Logs go to a file that brokerLog reads. In mosquitto's format the certfile and keyfile
        // lines apply to the listener above them, so sslPort speaks TLS and tcpPort stays plain;
        // both bind only 127.0.0.1.
        Files.writeString(dir.resolve("mosquitto.conf"), "user root\nallow_anonymous true\nlog_dest file " + dir.resolve("log")
                + "\nlistener " + tcpPort + " 127.0.0.1\nlistener " + sslPort + " 127.0.0.1\ncertfile " + dir.resolve("cert.pem")
                + "\nkeyfile " + dir.resolve("key.pem") + "\n");
        // inheritIO sends the broker's stdout and stderr to the test's own output.
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", dir.resolve("mosquitto.conf").toString()).inheritIO().start();
        // Polls until each port accepts a connection, so no test talks to the broker before it
        // listens.
        for (int port : new int[]{tcpPort, sslPort}) {
            awaitTrue(() -> {
                try (Socket socket = new Socket("127.0.0.1", port)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
        }
        server.mqttUrl = "tcp://localhost:" + tcpPort;
    }

    @After
    public void tearDown() throws Exception {
        // waitFor makes sure the process has exited before its directory is deleted below.
        broker.destroy();
        broker.waitFor();
        server.close();
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts deeper paths first, so dir/log is deleted before dir, which must
            // be empty to delete.
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static String pem(String type, byte[] der) {
        // A MIME encoder with 64-character lines and "\n" separators gives the PEM body layout
        // mosquitto reads.
        return "-----BEGIN " + type + "-----\n" + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(der) + "\n-----END " + type + "-----\n";
    }

    /** A device on private push, which the SDK is pointed at by its settings, certified again. */
    private Context privateDevice(String protocol) throws Exception {
        // The tcp test passes "T" and the ssl test "S".
        server.privateProtocol = protocol;
        Context context = PushTestSupport.start(new NotificationConfig.Builder());
        // Gives the SDK both the plain and the TLS broker address.
        new APMS.Builder().setPrivateEnabled(true).setPrivateServerUrl("tcp://localhost:" + tcpPort, "ssl://localhost:" + sslPort).build(context);
        SdkTestSupport.certify(context);
        // certifying took the server's quiet hours again; they lie away from now, as start set them
        APMSUtil.setEtqStart(context, PushTestSupport.hhmm(120));
        APMSUtil.setEtqEnd(context, PushTestSupport.hhmm(180));
        return context;
    }

    /** As the host does on its schedule: starts the MQTT connection. */
    private void startMqtt(Context context) {
        context.sendBroadcast(new Intent(context, RestartReceiver.class).setAction("MQTT.START"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String brokerLog() throws Exception {
        // Before the broker has written anything there is no log file; the empty string keeps
        // awaitTrue polling instead of failing.
        return Files.exists(dir.resolve("log")) ? Files.readString(dir.resolve("log")) : "";
    }

    @Test
    public void messageFromTheBrokerOverTcpBecomesANotificationAndTheConnectionCloses() throws Exception {
        Context context = privateDevice("T");
        assertEquals("Y", APMSUtil.getPrivateFlag(context));
        // The message is sent to the server before the connection starts.
        server.send(APMSUtil.getAppUserId(context), message("T", "Private sale", "members only"));
        startMqtt(context);

        assertEquals("members only", awaitNotification("Private sale").extras.getCharSequence("android.text").toString());
        // the connection closes 65 seconds after it was made
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
        awaitTrue(() -> {
            try {
                return brokerLog().contains("Client " + APMSUtil.getAppUserId(context) + " disconnected");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void messageFromTheBrokerOverSslWithTheServersSignKey() throws Exception {
        Context context = privateDevice("S");
        AtomicReference<String> code = new AtomicReference<>();
        new GetSignKey(context).request(null, (c, json) -> code.set(c));
        // The sign key must come back with code "000" before the message is sent.
        assertEquals("000", await(code));
        server.send(APMSUtil.getAppUserId(context), message("T", "Secure sale", "over tls"));
        startMqtt(context);

        awaitNotification("Secure sale");
        // mosquitto logs each new connection with the port it came in on, so this shows the client
        // used the TLS listener.
        assertTrue(brokerLog().contains("on port " + sslPort));
    }

    @Test
    public void mqttServiceHoldsTheScreenAwakeForHalfAMinute() throws Exception {
        Context context = privateDevice("T");
        // A screen that is not interactive makes the service take a wake lock.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        // Builds the service directly and delivers start id 1.
        ServiceController<MQTTService> service = Robolectric.buildService(MQTTService.class, new Intent().putExtra("intentAction", "MQTT.START")).create().startCommand(0, 1);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // a second start within the half minute takes a lock of its own
        service.startCommand(0, 2);
        PowerManager.WakeLock second = ShadowPowerManager.getLatestWakeLock();
        // 31 seconds passes the half minute, so both locks, the first and the second, are
        // released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(wakeLock.isHeld());
        assertFalse(second.isHeld());
    }
}
