/*
 * Stand-in for the shop's web backend (a server that can't be had here). It answers the two calls
 * the app makes before its WebView opens: getAppVersion (from the store version a run or test sets
 * here) and getSplashVersion (a version number and one image URL per screen size), and it serves
 * those splash images itself. It listens on 127.0.0.1:443; stubs/hosts points the shop's host names
 * there.
 */
package stubs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class ShopServer extends StubServer {
    public static final String[] SPLASH_SIZES = {"720X1280", "1080X1920", "1440X2560"};

    public volatile String storeVersion = "1.0.0";
    public volatile String releaseDate = "2026-01-01";
    public volatile String updateStartDate = "2026-01-01";
    public volatile String storeUrl = "market://details?id=com.lorbelix.kr";
    public volatile int splashVersion = 1;
    /** When false the splash image URLs answer 404, as a broken CDN would. */
    public volatile boolean serveSplashImages = true;
    /** Each request as "METHOD path?query" followed by its form body, if any. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public ShopServer() throws IOException {
        super(443);
        handle("/estore/kr/ko/getAppVersion", exchange -> {
            requests.add("GET " + exchange.getRequestURI());
            JSONObject reply = new JSONObject()
                    .put("code", "200")
                    .put("version", storeVersion)
                    .put("releaseDate", releaseDate)
                    .put("updateStartDate", updateStartDate)
                    .put("storeUrl", storeUrl);
            reply(exchange, 200, "application/json", reply.toString());
        });
        handle("/estore/kr/ko/getSplashVersion", exchange -> {
            Map<String, String> form = form(body(exchange));
            requests.add("POST " + exchange.getRequestURI() + " " + form);
            JSONObject medias = new JSONObject();
            for (String size : SPLASH_SIZES) {
                medias.put(size, "https://www.dutyfree.example/splash/" + splashVersion + "/" + size + ".png");
            }
            JSONObject reply = new JSONObject().put("code", 200)
                    .put("result", new JSONObject().put("version", splashVersion).put("medias", medias));
            reply(exchange, 200, "application/json", reply.toString());
        });
        handle("/splash/", exchange -> {
            requests.add("GET " + exchange.getRequestURI());
            String name = exchange.getRequestURI().getPath().replaceAll(".*/", "").replace(".png", "");
            String[] size = name.split("X");
            if (!serveSplashImages || size.length != 2) {
                reply(exchange, 404, "text/plain", "not found");
                return;
            }
            BufferedImage image = new BufferedImage(Integer.parseInt(size[0]) / 10, Integer.parseInt(size[1]) / 10,
                    BufferedImage.TYPE_INT_RGB);
            var g = image.createGraphics();
            g.setColor(new Color(0x1565C0));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            reply(exchange, 200, "image/png", png.toByteArray());
        });
    }
}
