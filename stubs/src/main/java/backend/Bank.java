// Stand-in for the wallet's backend server: the state behind Backend (users, accounts and
// balances, payees and bills, vendors, coupons, cards, points, family, agents, notifications),
// seeded from the data file backend/seed.json, and the replies each API path computes from it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import backend.Backend.ApiError;
import backend.Backend.Call;

/** In-memory bank seeded from one data file; {@link #handle} answers one API call. */
public final class Bank {

    /** A client of the wallet with its accounts and lists. */
    public static final class User {
        public final JsonObject data;
        String token;

        User(JsonObject data) {
            this.data = data;
            this.token = str(data, "token");
        }

        public String username() { return str(data, "username"); }
        public String mobile() { return str(data, "mobile"); }
        public String name() { return str(data, "name"); }

        /** The signing secret, as the app derives it: Base64 SHA-256 of "username:salt:password". */
        String secret() {
            return Backend.sha256Base64(username() + ":" + str(data, "salt") + ":" + str(data, "password"));
        }

        JsonArray list(String name) {
            if (!data.has(name) || !data.get(name).isJsonArray()) data.add(name, new JsonArray());
            return data.getAsJsonArray(name);
        }
    }

    /** A pre-step waiting for its confirm step: checked by id, token and, for authType 2, the code sent. */
    static final class Pending {
        int id;
        String token;
        String refnum;
        String authType;
        String code;
        User user;
        Supplier<JsonObject> action;
    }

    /** One SMS the bank sent: to which mobile, and the text. */
    public static final class Sms {
        public final String mobile;
        public final String text;
        public final String code;

        Sms(String mobile, String text, String code) {
            this.mobile = mobile;
            this.text = text;
            this.code = code;
        }
    }

    private final JsonObject seed;
    private final List<User> users = new ArrayList<>();
    private final Map<Integer, Pending> pending = new HashMap<>();
    private final List<Sms> outbox = new ArrayList<>();
    private final Map<String, Function<Call, JsonElement>> routes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;
    /** The confirm call whose pre-step action is running (the action may read what it adds). */
    Call confirming;

    Bank(JsonObject seed) {
        this.seed = seed;
        // the seed is written as of its "seedDay": its dates move to today's, keeping their spacing
        if (seed.has("seedDay")) {
            java.time.LocalDate day = java.time.LocalDate.parse(str(seed, "seedDay"));
            shiftDates(seed, java.time.temporal.ChronoUnit.DAYS.between(day, java.time.LocalDate.now()),
                    java.time.temporal.ChronoUnit.MONTHS.between(java.time.YearMonth.from(day), java.time.YearMonth.now()));
        }
        for (JsonElement u : seed.getAsJsonArray("users")) users.add(new User(u.getAsJsonObject()));
        // the activation codes of the seeded users were sent to them by SMS before
        for (User u : users) if (!str(u.data, "activationCode").isEmpty()) outbox.add(new Sms(u.mobile(), text("activationSms") + ": " + str(u.data, "activationCode"), str(u.data, "activationCode")));
        Routes.install(this);
    }

    /** Reads the data file: the system property "backend.seed" if set, else the class path resource. */
    static Bank fromSeed() throws IOException {
        String file = System.getProperty("backend.seed");
        if (file != null) {
            try (Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
                return new Bank(JsonParser.parseReader(r).getAsJsonObject());
            }
        }
        InputStream in = Bank.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            Path local = Paths.get("stubs/src/main/resources/backend/seed.json");
            in = Files.newInputStream(local);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Bank(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    /** Moves each date (yyyy-MM-dd, with or without a time) by days and each month (MM/yyyy) by months; birthdays stay. */
    static void shiftDates(JsonElement e, long days, long months) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) shiftDates(x, days, months);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
            String v = m.getValue().isJsonPrimitive() ? m.getValue().getAsString() : null;
            if (v == null) {
                shiftDates(m.getValue(), days, months);
            } else if (v.matches("\\d{4}-\\d{2}-\\d{2}([ T].*)?") && !m.getKey().toLowerCase(Locale.ENGLISH).endsWith("dob")) {
                m.setValue(new com.google.gson.JsonPrimitive(java.time.LocalDate.parse(v.substring(0, 10)).plusDays(days) + v.substring(10)));
            } else if (v.matches("\\d{2}/\\d{4}")) {
                java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.ofPattern("MM/yyyy");
                m.setValue(new com.google.gson.JsonPrimitive(java.time.YearMonth.parse(v, format).plusMonths(months).format(format)));
            }
        }
    }

    // ------------------------------------------------------------------------------ routing

    void route(String path, Function<Call, JsonElement> handler) {
        routes.put(path, handler);
    }

    JsonElement handle(Call call) {
        String path = call.path;
        Function<Call, JsonElement> handler = routes.get(path);
        if (handler == null) {
            // Paths whose last part is a value (e.g. /api/lps/produts/{id}).
            for (Map.Entry<String, Function<Call, JsonElement>> e : routes.entrySet()) {
                if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                    handler = e.getValue();
                    call.query.put("_tail", path.substring(e.getKey().length()));
                    break;
                }
            }
        }
        if (handler == null) throw new ApiError(404, "Service not found");
        return handler.apply(call);
    }

    // ------------------------------------------------------------------------------ state

    public List<User> users() { return users; }

    public List<Sms> outbox() { return outbox; }

    /** The code in the last SMS sent to the given mobile, or null. */
    public String lastCode(String mobile) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).mobile.equals(mobile)) return outbox.get(i).code;
        }
        return null;
    }

    public User user(String username) {
        for (User u : users) if (u.username().equalsIgnoreCase(username)) return u;
        return null;
    }

    User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    User userByMobile(String mobile) {
        String m = normalMobile(mobile);
        for (User u : users) if (normalMobile(u.mobile()).equals(m)) return u;
        return null;
    }

    User userByActivationCode(String code) {
        if (code == null || code.isEmpty()) return null;
        for (User u : users) if (code.equals(str(u.data, "activationCode"))) return u;
        return null;
    }

    static String normalMobile(String mobile) {
        String m = mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
        if (m.startsWith("970") || m.startsWith("972")) m = "0" + m.substring(3);
        return m;
    }

    /** The data the bank was seeded with; its settings (versions, notice) may be changed while it runs. */
    public JsonObject seed() { return seed; }

    JsonArray seedList(String name) {
        return seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
    }

    String text(String key) {
        JsonObject texts = seed.has("messages") ? seed.getAsJsonObject("messages") : new JsonObject();
        return texts.has(key) ? texts.get(key).getAsString() : key;
    }

    int newId() { return ++nextId; }

    String newRef() { return "RF" + System.currentTimeMillis() % 100000000L + newId(); }

    String newToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return java.util.Base64.getEncoder().encodeToString(b);
    }

    /** Sends a one-time code by SMS to the user's mobile and returns it. */
    String sendCode(User user, String purpose) {
        String code = String.format(Locale.ENGLISH, "%06d", random.nextInt(1000000));
        outbox.add(new Sms(user.mobile(), purpose + ": " + code, code));
        return code;
    }

    /** Sends a new 8-digit activation code by SMS to the user's mobile and keeps it as the user's activation code. */
    String sendActivationCode(User user) {
        String code = String.format(Locale.ENGLISH, "%08d", random.nextInt(100000000));
        outbox.add(new Sms(user.mobile(), text("activationSms") + ": " + code, code));
        user.data.addProperty("activationCode", code);
        return code;
    }

    /** Opens a pre-step; the reply carries its id, token, reference and auth type. */
    JsonObject openPending(User user, String message, Supplier<JsonObject> action) {
        return openPending(user, message, refnum -> action.get());
    }

    /** As above, for an action that keeps the reference the reply gives. */
    JsonObject openPending(User user, String message, Function<String, JsonObject> action) {
        Pending p = new Pending();
        p.id = newId();
        p.token = newToken();
        p.refnum = newRef();
        p.user = user;
        p.authType = str(user.data, "authType").isEmpty() ? "2" : str(user.data, "authType");
        if (!"1".equals(p.authType)) p.code = sendCode(user, text("otpSms"));
        p.action = () -> action.apply(p.refnum);
        pending.put(p.id, p);
        JsonObject reply = new JsonObject();
        reply.addProperty("message", message);
        reply.addProperty("authType", p.authType);
        reply.addProperty("transferId", p.id);
        reply.addProperty("transferToken", p.token);
        reply.addProperty("refnum", p.refnum);
        reply.addProperty("reference", p.refnum);
        reply.addProperty("referenceNum", p.refnum);
        return reply;
    }

    /** A pre-step that the app confirms without a code (the cancel of an order): no code is checked. */
    void dropCode(JsonObject reply) {
        pending.get(reply.get("transferId").getAsInt()).code = null;
    }

    /** Runs a pre-step at once, for a request that has no confirm step. */
    JsonObject runPending(JsonObject reply) {
        Pending p = pending.remove(reply.get("transferId").getAsInt());
        JsonObject done = p.action.get();
        if (!done.has("referenceNum")) done.addProperty("referenceNum", p.refnum);
        return done;
    }

    /** Runs the pre-step the call names (by transferId/token or by refnum), checking the code. */
    JsonObject confirmPending(Call call) {
        User user = call.requireUser();
        Pending p = null;
        String id = call.s("transferId");
        if (!id.isEmpty()) {
            try {
                p = pending.get((int) Double.parseDouble(id));
            } catch (NumberFormatException ignored) {
            }
            if (p != null && !p.token.equals(call.s("transferToken"))) p = null;
        }
        if (p == null) {
            String ref = call.s("refnum").isEmpty() ? call.s("reference") : call.s("refnum");
            String token = call.s("token");
            for (Pending q : pending.values()) {
                if (q.refnum.equals(ref) || q.token.equals(token)) p = q;
            }
        }
        // A wallet top-up is confirmed with the gateway order scanned (qrCode) or by the top-up code alone (refCode).
        for (Pending q : pending.values()) {
            if (p == null && q.user == user && (q.refnum.equals(call.s("qrCode")) || (q.code != null && q.code.equals(call.s("refCode"))))) p = q;
        }
        // a top-up code that matches none while the user's request is still open is a wrong code
        if (p == null && !call.s("refCode").isEmpty() && pending.values().stream().anyMatch(q -> q.user == user && q.code != null)) throw new ApiError(400, text("wrongOtp"));
        if (p == null || p.user != user) throw new ApiError(400, text("noPending"));
        String given = !call.s("pin").isEmpty() ? call.s("pin") : !call.s("otp").isEmpty() ? call.s("otp") : call.s("refCode");
        if (p.code != null && !p.code.equals(given)) {
            throw new ApiError(400, text("wrongOtp"));
        }
        pending.remove(p.id);
        JsonObject reply;
        confirming = call;
        try {
            reply = p.action.get();
        } finally {
            confirming = null;
        }
        if (!reply.has("message")) reply.addProperty("message", text("done"));
        if (!reply.has("refnum")) reply.addProperty("refnum", p.refnum);
        if (!reply.has("referenceNum")) reply.addProperty("referenceNum", p.refnum);
        if (!reply.has("reference")) reply.addProperty("reference", p.refnum);
        return reply;
    }

    // ------------------------------------------------------------------------------ money

    JsonObject account(String number) {
        for (User u : users) {
            for (JsonElement a : u.list("accounts")) {
                if (str(a.getAsJsonObject(), "accountNumber").equals(number)) return a.getAsJsonObject();
            }
        }
        return null;
    }

    User owner(JsonObject account) {
        for (User u : users) for (JsonElement a : u.list("accounts")) if (a == account) return u;
        return null;
    }

    JsonObject ownAccount(User user, String number) {
        for (JsonElement a : user.list("accounts")) {
            if (str(a.getAsJsonObject(), "accountNumber").equals(number)) return a.getAsJsonObject();
        }
        if (number == null || number.isEmpty()) return activeAccount(user);
        throw new ApiError(400, text("noAccount"));
    }

    JsonObject activeAccount(User user) {
        String active = str(user.data, "activeAccount");
        for (JsonElement a : user.list("accounts")) {
            if (str(a.getAsJsonObject(), "accountNumber").equals(active)) return a.getAsJsonObject();
        }
        return user.list("accounts").get(0).getAsJsonObject();
    }

    JsonObject accountIn(User user, String curCode) {
        for (JsonElement a : user.list("accounts")) {
            if (str(a.getAsJsonObject(), "curCode").equals(curCode)) return a.getAsJsonObject();
        }
        return activeAccount(user);
    }

    static double balance(JsonObject account) {
        return account.get("balance").getAsDouble();
    }

    /** Takes the amount from the account, refusing it when the balance is short. */
    void debit(JsonObject account, double amount) {
        if (amount <= 0) throw new ApiError(400, text("badAmount"));
        if (balance(account) + 1e-9 < amount) throw new ApiError(400, text("insufficient"));
        account.addProperty("balance", round(balance(account) - amount));
    }

    void credit(JsonObject account, double amount) {
        account.addProperty("balance", round(balance(account) + amount));
    }

    static double round(double v) {
        return Math.round(v * 1000.0) / 1000.0;
    }

    /** Shekels per one unit of the currency (ISO numeric code or letters), buying or selling. */
    double rate(String curCode, boolean buy) {
        for (JsonElement r : seedList("rates")) {
            JsonObject o = r.getAsJsonObject();
            if (str(o, "isoCode").equals(curCode) || str(o, "currency").equals(curCode)) return o.get(buy ? "buyRate" : "sellRate").getAsDouble();
        }
        return 1.0;
    }

    /** Rounds to the currency's decimals: three for the dinar, two for the others. */
    double round(double v, String curCode) {
        double unit = "JOD".equals(currencyName(curCode)) ? 1000.0 : 100.0;
        return Math.round(v * unit) / unit;
    }

    /** Converts an amount between currencies through shekels: the bank buys the source currency. */
    double convert(double amount, String fromCur, String toCur) {
        if (fromCur.equals(toCur)) return amount;
        return round(amount * rate(fromCur, true) / rate(toCur, false), toCur);
    }

    /** The inverse of {@link #convert}: what the source currency pays for {@code amount} of the target one. */
    double sourceAmountFor(double amount, String fromCur, String toCur) {
        if (fromCur.equals(toCur)) return amount;
        return round(amount * rate(toCur, false) / rate(fromCur, true), fromCur);
    }

    String currencyName(String curCode) {
        for (JsonElement r : seedList("rates")) {
            JsonObject o = r.getAsJsonObject();
            if (str(o, "isoCode").equals(curCode)) return str(o, "currency");
        }
        return curCode;
    }

    JsonObject record(User user, JsonObject account, String type, String desc, double amount) {
        JsonObject t = new JsonObject();
        t.addProperty("date", now());
        t.addProperty("transferOn", now());
        t.addProperty("desc", desc);
        t.addProperty("memo", desc);
        t.addProperty("transferType", type);
        t.addProperty("amount", fmt(amount, str(account, "curCode")));
        t.addProperty("fromAmount", fmt(Math.abs(amount), str(account, "curCode")));
        t.addProperty("currency", currencyName(str(account, "curCode")));
        t.addProperty("accountNumber", str(account, "accountNumber"));
        t.addProperty("balance", fmt(balance(account), str(account, "curCode")));
        user.list("transactions").add(t);
        // what a family member who has a wallet pays out (not a move between his own accounts, type 1) uses up his limit, in shekels
        if (amount < 0 && !"1".equals(type)) for (User parent : users) if (parent.data.has("familyMembers")) for (JsonElement e : parent.list("familyMembers")) {
            JsonObject m = e.getAsJsonObject();
            if (normalMobile(str(m, "minorMobile")).equals(normalMobile(user.mobile()))) m.addProperty("minorUsedLimit", round(m.get("minorUsedLimit").getAsDouble() + convert(-amount, str(account, "curCode"), "376")));
        }
        return t;
    }

    void notify(User user, String title, String body) {
        JsonObject n = new JsonObject();
        n.addProperty("id", newId());
        n.addProperty("title", title);
        n.addProperty("subject", title);
        n.addProperty("body", body);
        n.addProperty("sentAt", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(new Date()));
        n.addProperty("isRead", false);
        user.list("notifications").add(n);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    static String fmt(double v) {
        return String.format(Locale.ENGLISH, "%.2f", v);
    }

    /** The amount in the currency's decimals: three for the dinar, two for the others. */
    String fmt(double v, String curCode) {
        return String.format(Locale.ENGLISH, "JOD".equals(currencyName(curCode)) ? "%.3f" : "%.2f", v);
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
