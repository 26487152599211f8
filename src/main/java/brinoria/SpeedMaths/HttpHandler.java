/*
 * Sends one form-encoded POST built from a JSONObject's keys and values and reads the whole reply
 * back as text. Each call opens its own connection and keeps no state between calls. Any failure,
 * from encoding to a reply whose body can't be read, prints the stack trace and gives null.
 */
package brinoria.SpeedMaths;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Posts a JSONObject's fields as a form to a URL and returns the response body, or null when the
 * call fails.
 */
public class HttpHandler {

    public String makeServiceCall(String reqUrl, JSONObject params) {
        try {
            // Pairs are joined with '&' only between entries, so {a:1, b:"x y"} gives a=1&b=x+y.
            // An empty object sends an empty body.
            StringBuilder form = new StringBuilder();
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(params.get(key).toString(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(form.toString().getBytes("UTF-8"));
            os.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets '\n' added back, the last one included, so the result ends with a
                // newline even when the body did not.
                response.append(line).append('\n');
            }
            reader.close();
            return response.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
