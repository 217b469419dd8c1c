/*
 * Stand-in for the app-protection server (a vendor service that can't be had here). POST
 * /mobileprotect/apinit issues a new token per request; POST /mobileprotect/apverify takes the verify
 * data net.melvivio.ap.AppProtect built (form field "data"), matches its head against the tokens
 * issued and not yet used (the token, or the MD5 of token + "|" + the rest when the server pattern is
 * on), checks the findings in it and answers "CODE::MSG": VSY accepts, VSN refuses.
 */
package stubs;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AppProtectServer extends StubServer {
    private final Set<String> issued = ConcurrentHashMap.newKeySet();

    public AppProtectServer(int port) throws IOException {
        super(port);
        handle("/mobileprotect/apinit", exchange -> {
            String token = UUID.randomUUID().toString();
            issued.add(token);
            reply(exchange, 200, "text/plain", token);
        });
        handle("/mobileprotect/apverify", exchange ->
                reply(exchange, 200, "text/plain", verify(form(body(exchange)).getOrDefault("data", ""))));
    }

    // data: head|option|field1|field2|mac|shared-library check|ADB check|ro.debuggable
    private String verify(String data) {
        String[] fields = data.split("\\|", -1);
        if (fields.length != 8) return "VSN::malformed verify data";
        String rest = data.substring(fields[0].length() + 1);
        String token = issued.stream().filter(t -> t.equals(fields[0]) || md5(t + "|" + rest).equals(fields[0]))
                .findFirst().orElse(null);
        if (token == null || !issued.remove(token)) return "VSN::token not issued";
        if (!"0".equals(fields[5])) return "VSN::native libraries changed";
        if ("true".equals(fields[6])) return "VSN::ADB connected";
        if ("1".equals(fields[7])) return "VSN::debuggable device";
        return "VSY::verified";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
