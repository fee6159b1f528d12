// Stand-in for the app's web service, which can't be reached here: accounts (CheckUser, Login, ForgetPassword,
// UpdatePassword), the remote config (macheck.aspx) and the subscription lookup, served over HTTPS on 127.0.0.1:443
// for the host names that stubs/hosts points at this machine. What it holds at start comes from a JSON data file.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebServiceStub {

    /** The data a run starts with: accounts (phone number: password, userId), subscribers (MSISDN: status and
     *  the Uns, MAD, showFAQ flags) and config (package name: openb, sdkendp, OpenPage) **/
    public static final String DATA_FILE = "stubs/webservice.json";

    public final JSONObject data;
    private final HttpsServer server;

    /** Serves the given data (the JSON of a data file) until stop() **/
    public WebServiceStub(String dataJson) throws Exception {
        data = new JSONObject(dataJson);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/seltavik/Apis/", serve(this::accounts));
        server.createContext("/macheck.aspx", serve(this::remoteConfig));
        server.createContext("/API/InAppWAP/Lookup/default.aspx", serve(this::lookup));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The key that keytool made during the build, in the file the test JVM trusts **/
    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private JSONObject accounts(HttpExchange exchange) throws Exception {
        Map<String, String> query = query(exchange);
        JSONObject accounts = data.getJSONObject("accounts");
        String path = exchange.getRequestURI().getPath();
        String api = path.substring(path.lastIndexOf('/') + 1);
        if (api.equals("CheckUser")) {
            String phone = query.get("username");
            if (accounts.has(phone)) {
                return message("Error", 1, "Result", "This phone number is already registered.");
            }
            accounts.put(phone, new JSONObject().put("password", query.get("password")).put("userId", accounts.length() + 1));
            return message("Error", 0, "Result", "A code has been sent to " + phone + ".");
        }
        if (api.equals("Login")) {
            JSONObject account = accounts.optJSONObject(query.get("email"));
            if (account == null || !account.getString("password").equals(query.get("password"))) {
                return message("error", 1, "result", "Wrong phone number or password.");
            }
            return message("error", 0, "result", "Welcome back.").put("userId", account.getInt("userId"));
        }
        JSONObject account = accounts.optJSONObject(query.get("phoneNumber"));
        if (api.equals("ForgetPassword")) {
            return account == null ? message("Error", 1, "Result", "No account has this phone number.")
                    : message("Error", 0, "Result", "Your password has been sent to " + query.get("phoneNumber") + ".");
        }
        if (api.equals("UpdatePassword")) {
            if (account == null || !account.getString("password").equals(query.get("oldpassword"))) {
                return message("Error", 1, "Result", "The old password is wrong.");
            }
            account.put("password", query.get("newpassword"));
            return message("Error", 0, "Result", "Your password has been changed.");
        }
        return null;
    }

    /** The remote config held for the app's package; none held: an empty object **/
    private JSONObject remoteConfig(HttpExchange exchange) throws Exception {
        JSONObject config = data.getJSONObject("config").optJSONObject(String.valueOf(query(exchange).get("packageName")));
        return config == null ? new JSONObject() : config;
    }

    /** Status 0 or 1 for a subscriber, 2 for a number it doesn't know, with the subscriber's flags **/
    private JSONObject lookup(HttpExchange exchange) throws Exception {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String msisdn = new JSONObject(body).optString("MSISDN");
        JSONObject subscriber = data.getJSONObject("subscribers").optJSONObject(msisdn);
        JSONObject result = new JSONObject().put("Error", 0).put("Status", new JSONObject().put("value", 2));
        if (subscriber != null) {
            for (Iterator<String> keys = subscriber.keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, subscriber.get(key));
            }
            result.put("Status", new JSONObject().put("value", subscriber.getInt("status"))).remove("status");
        }
        return result;
    }

    private static JSONObject message(String errorKey, int error, String resultKey, String result) throws Exception {
        return new JSONObject().put(errorKey, error).put(resultKey, result);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private interface Api {
        /** The answer to a request; null when no such API is served **/
        JSONObject answer(HttpExchange exchange) throws Exception;
    }

    /** Sends an API's answer as JSON: 404 when there is no such API, 400 when the request can't be read **/
    private static HttpHandler serve(Api api) {
        return exchange -> {
            byte[] body = null;
            int status = 404;
            try {
                JSONObject answer = api.answer(exchange);
                if (answer != null) {
                    body = answer.toString().getBytes(StandardCharsets.UTF_8);
                    status = 200;
                }
            } catch (Exception e) {
                status = 400;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        };
    }
}
