// Stand-in for the app maker's own server, which can't be had: it answers the feedback form
// (/apps/appfeedback.php on feedback.example and www.appmaker.example), push registration and
// version updates (/appgcm/gcmspeedmaths/register.php and update.php on www.appserver.example) and
// the install referrer (/apps/referrer.php on referrals.example), over HTTPS on port 443 of this
// machine. The host names lead here through the JVM's hosts file (stubs/server/hosts), and the
// TLS key comes from the JVM's key store (javax.net.ssl.keyStore), which the tests also trust;
// pom.xml sets both. It keeps what it is sent and answers from that.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class AppServer {

    // Each form as posted, field by field.
    public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> referrals = Collections.synchronizedList(new ArrayList<>());
    // Registered devices by their id (the form's "email", the Android ID): the registration's
    // fields, the token under "regId", changed by updates.
    public final Map<String, Map<String, String>> devices = Collections.synchronizedMap(new LinkedHashMap<>());

    private final HttpsServer server;

    public AppServer() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/apps/appfeedback.php", exchange -> answer(exchange, "" + keep(feedback, form(exchange))));
        server.createContext("/apps/referrer.php", exchange -> answer(exchange, "" + keep(referrals, form(exchange))));
        server.createContext("/appgcm/gcmspeedmaths/register.php", exchange -> answer(exchange, register(form(exchange))));
        server.createContext("/appgcm/gcmspeedmaths/update.php", exchange -> answer(exchange, update(form(exchange))));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    // Returns how many forms the list now holds.
    private synchronized int keep(List<Map<String, String>> list, Map<String, String> form) {
        list.add(form);
        return list.size();
    }

    // isvalid is 1 when the device now held has a token.
    private synchronized String register(Map<String, String> form) {
        devices.put(form.get("email"), form);
        String token = form.get("regId");
        int valid = token != null && token.length() > 0 ? 1 : 0;
        return new JSONArray().put(new JSONObject(Map.of("isvalid", valid))).toString();
    }

    // One object per updated device: its fields after the update.
    private synchronized String update(Map<String, String> form) {
        JSONArray updated = new JSONArray();
        if (devices.containsKey(form.get("email"))) {
            Map<String, String> device = new LinkedHashMap<>(devices.get(form.get("email")));
            device.put("vname", form.get("vname"));
            device.put("vcode", form.get("vcode"));
            device.put("regId", form.get("regid"));
            devices.put(form.get("email"), device);
            updated.put(new JSONObject(device));
        }
        return updated.toString();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
