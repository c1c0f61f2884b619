// Stand-in for the wallet's backend server (the https API the app calls through
// AppController.sendSecureRequest): a small HTTP server on the loopback interface, answering from
// the in-memory state of Bank, seeded from backend/seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Start with {@link #start()}: it binds a free port on the loopback interface and returns the base
 * URL, which the app reads from the system property "wallet.api.base". {@link #main} runs it alone.
 */
public final class Backend {

    private static HttpServer server;
    private static Bank bank;

    private Backend() {
    }

    /** Starts the server (once) on a free loopback port and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            bank = Bank.fromSeed();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", Backend::serve);
            server.start();
        }
        return baseUrl();
    }

    /** Puts the state back to the data file's, so a test that spends money leaves the next one the seeded balances. */
    public static synchronized void reset() throws IOException {
        if (server != null) {
            bank = Bank.fromSeed();
        }
    }

    public static synchronized String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            bank = null;
        }
    }

    /** The live state, for a test or a run to look at (balances, codes sent by SMS). */
    public static synchronized Bank bank() {
        return bank;
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------------

    /** A failed request: the HTTP status and the message the app shows. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request as the handlers see it. */
    static final class Call {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        Map<String, String> headers = new HashMap<>();
        Bank.User user;
        /** The user token was known but the signature did not match (e.g. a wrong password). */
        boolean badSignature;

        String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        String s(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        double d(String name) {
            String v = s(name).trim();
            if (v.isEmpty()) throw new ApiError(400, "Please enter a valid amount");
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "Please enter a valid amount");
            }
        }

        Bank.User requireUser() {
            if (user == null && badSignature) throw new ApiError(401, bank.text("wrongPassword"));
            if (user == null) throw new ApiError(401, bank.text("sessionExpired"));
            return user;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            Call call = new Call();
            call.method = exchange.getRequestMethod();
            call.path = exchange.getRequestURI().getRawPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    call.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            }
            for (Map.Entry<String, java.util.List<String>> h : exchange.getRequestHeaders().entrySet()) {
                call.headers.put(h.getKey().toLowerCase(Locale.ENGLISH), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) call.body = JsonParser.parseString(text).getAsJsonObject();
            String signedPath = call.path + (rawQuery != null ? "?" + rawQuery : "");
            JsonElement result;
            synchronized (Backend.class) {
                if (bank == null) throw new ApiError(503, "Service unavailable");
                call.user = authenticate(call, signedPath, text);
                result = bank.handle(call);
            }
            // a plain text reply (e.g. a Base64 file) goes out as it is, anything else as JSON
            reply = result == null ? "{}" : result.isJsonPrimitive() ? result.getAsString() : new Gson().toJson(result);
        } catch (ApiError e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("message", e.getMessage());
            reply = error.toString();
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 400;
            JsonObject error = new JsonObject();
            error.addProperty("message", "The request could not be processed");
            reply = error.toString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Checks the request signature the app sends: Authorization is "MBS_AUTH base64:ts:counter",
     * the HMAC-SHA256 under the user's secret (Base64 SHA-256 of "username:salt:password") of the
     * lines method, body MD5, ts, counter, user token and lower-cased path. A call with an unknown
     * token or a bad signature is anonymous: the paths open before login still answer it, and
     * the handlers that need a user refuse it (a bad signature as a wrong password).
     */
    private static Bank.User authenticate(Call call, String signedPath, String body) {
        String token = call.headers.getOrDefault("x-palpay-usertoken", "");
        Bank.User user = bank.userByToken(token);
        if (user == null) return null;
        if (!signatureMatches(call, user, token, signedPath, body)) {
            call.badSignature = true;
            return null;
        }
        return user;
    }

    static boolean signatureMatches(Call call, Bank.User user, String token, String signedPath, String body) {
        String auth = call.headers.getOrDefault("authorization", "");
        int last = auth.lastIndexOf(':');
        int mid = last > 0 ? auth.lastIndexOf(':', last - 1) : -1;
        if (mid < 0) return false;
        String signature = auth.substring(0, mid);
        String ts = auth.substring(mid + 1, last);
        String counter = auth.substring(last + 1);
        String md5 = body.isEmpty() ? "" : md5Base64(body);
        String path = signedPath.toLowerCase(Locale.ENGLISH);
        String text = String.join("\n", call.method, md5, ts, counter, token, path);
        return signature.equals("MBS_AUTH " + hmac(user.secret(), text));
    }

    static String hmac(String base64Key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Base64.getDecoder().decode(base64Key), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    static String sha256Base64(String text) {
        try {
            return Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Base64(String text) {
        try {
            return Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
