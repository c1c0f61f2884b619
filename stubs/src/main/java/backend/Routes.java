// Stand-in for the wallet's backend server: the API paths Backend answers, each computing its
// reply from the request and the state in Bank.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import backend.Backend.ApiError;
import backend.Backend.Call;

final class Routes {

    private Routes() {
    }

    private static final String V = "/api/v1.0/";

    static void install(Bank b) {
        startAndLogin(b);
        info(b);
        registration(b);
        money(b);
        bills(b);
        coupons(b);
        cardsAndMore(b);
    }

    // ============================================================================ start and login

    private static void startAndLogin(Bank b) {
        // Version check: 5004 lets the app go on; below the least app version a forced update
        // (5002), below the least OS version 5003, below the latest app version an optional update
        // (5001), and a notice of the day as a message (5000).
        b.route(V + "info/CheckMobileOsVersion", c -> {
            JsonObject s = b.seed();
            int code = 5004;
            String text = "";
            if (!Bank.str(s, "minAppVersion").isEmpty() && compareVersions(c.q("appVersion"), Bank.str(s, "minAppVersion")) < 0) {
                code = 5002;
                text = b.text("updateRequired");
            } else if (!Bank.str(s, "minOsVersion").isEmpty() && compareVersions(c.q("osVersion"), Bank.str(s, "minOsVersion")) < 0) {
                code = 5003;
                text = b.text("osTooOld");
            } else if (!Bank.str(s, "latestAppVersion").isEmpty() && compareVersions(c.q("appVersion"), Bank.str(s, "latestAppVersion")) < 0) {
                code = 5001;
                text = b.text("updateAvailable");
            } else if (!Bank.str(s, "notice").isEmpty()) {
                code = 5000;
                text = Bank.str(s, "notice");
            }
            JsonObject r = new JsonObject();
            r.addProperty("code", code);
            r.addProperty("message", text);
            return r;
        });
        b.route(V + "info/PreLoginServices", c -> b.seedList("preLoginServices"));
        b.route(V + "users/availableServices", c -> {
            // everyone's services, then those of this user alone (a merchant's wallet top-up)
            JsonArray all = b.seedList("services").deepCopy();
            all.addAll(c.requireUser().list("services"));
            return all;
        });

        b.route(V + "register/CheckMinorUsername", c -> {
            Bank.User u = b.user(c.s("username"));
            JsonObject r = new JsonObject();
            // a minor logs in once a parent has approved the account
            boolean approved = false;
            for (Bank.User parent : b.users()) {
                for (JsonElement m : parent.list("familyMembers")) {
                    approved |= u != null && u.username().equals(Bank.str(m.getAsJsonObject(), "username")) && "2".equals(Bank.str(m.getAsJsonObject(), "status"));
                }
            }
            r.addProperty("isMinor", u != null && u.data.has("minor") && u.data.get("minor").getAsBoolean() && !approved);
            r.addProperty("message", u != null && r.get("isMinor").getAsBoolean() ? b.text("minorLogin") : "");
            return r;
        });
        // A new device: the activation code goes out by SMS; the salt comes back.
        b.route(V + "register/addNewDevice", c -> {
            Bank.User u = b.user(c.s("username"));
            if (u == null) throw new ApiError(404, b.text("unknownUser"));
            if (Bank.str(u.data, "activationCode").isEmpty()) b.sendActivationCode(u);
            JsonObject r = new JsonObject();
            r.addProperty("passwordSalt", Bank.str(u.data, "salt"));
            return r;
        });
        b.route(V + "register/resendActivationInfo", c -> {
            Bank.User u = c.s("mobile").isEmpty() ? b.user(c.s("username")) : b.userByMobile(c.s("mobile"));
            if (u == null) u = b.user(c.s("username"));
            if (u == null) throw new ApiError(404, b.text("unknownUser"));
            b.sendActivationCode(u);
            JsonObject r = message(b.text("activationSent"));
            r.addProperty("passwordSalt", Bank.str(u.data, "salt"));
            return r;
        });
        // The activation code is the user token of this one request, signed with the user's secret.
        b.route(V + "users/activateAccount", c -> {
            String code = c.headers.getOrDefault("x-palpay-usertoken", "");
            Bank.User u = b.userByActivationCode(code);
            if (u == null) throw new ApiError(400, b.text("wrongActivation"));
            String body = c.body.size() == 0 ? "{}" : c.body.toString();
            if (!Backend.signatureMatches(c, u, code, c.path, body)) throw new ApiError(401, b.text("wrongPassword"));
            u.token = b.newToken();
            // the activation code stays valid for the user's next device until a new one is sent
            JsonObject r = loginReply(b, u);
            r.addProperty("requireActivation", false);
            r.addProperty("token", u.token);
            r.addProperty("fpEnabled", u.data.has("fpEnabled") && u.data.get("fpEnabled").getAsBoolean());
            r.addProperty("quickPinEnabled", !Bank.str(u.data, "quickPin").isEmpty());
            r.addProperty("lastLoginAt", Bank.now());
            return r;
        });
        // Password login is the signature itself (checked in Backend); PIN login also sends the PIN.
        b.route(V + "users/authenticate", c -> {
            Bank.User u = c.requireUser();
            String mode = c.headers.getOrDefault("x-login-mode", "");
            if ("2".equals(mode) || c.body.has("pin")) {
                if (Bank.str(u.data, "quickPin").isEmpty() || !Bank.str(u.data, "quickPin").equals(c.s("pin"))) {
                    throw new ApiError(401, b.text("wrongPin"));
                }
            } else if ("1".equals(mode) && !(u.data.has("fpEnabled") && u.data.get("fpEnabled").getAsBoolean())) {
                throw new ApiError(401, b.text("fingerprintOff"));
            }
            return loginReply(b, u);
        });
        b.route(V + "users/getMobileLoginInfo", c -> {
            Bank.User u = c.requireUser();
            JsonObject r = new JsonObject();
            r.addProperty("fpEnabled", u.data.has("fpEnabled") && u.data.get("fpEnabled").getAsBoolean());
            r.addProperty("quickPinEnabled", !Bank.str(u.data, "quickPin").isEmpty());
            r.addProperty("termVersion", Bank.str(b.seed(), "termVersion"));
            r.addProperty("scanPTM", false);
            r.addProperty("term", b.text("fingerprintTerms"));
            return r;
        });
        // A new login password: checked against the rule, then kept (the next sign-in uses it).
        b.route(V + "users/validatePassword", c -> {
            Bank.User u = c.requireUser();
            String regex = Bank.str(b.seed(), "passwordRegex");
            if (!regex.isEmpty() && !c.s("newPass").matches(regex)) throw new ApiError(400, b.text("weakPassword"));
            if (c.s("newPass").equals(Bank.str(u.data, "password"))) throw new ApiError(400, b.text("samePassword"));
            u.data.addProperty("password", c.s("newPass"));
            u.data.addProperty("mustChangePassword", false);
            return message(b.text("passwordOk"));
        });
        b.route(V + "info/passwordRegex", c -> {
            JsonObject r = new JsonObject();
            r.addProperty("regex", Bank.str(b.seed(), "passwordRegex"));
            r.addProperty("message", b.text("weakPassword"));
            return r;
        });
        // Choosing the account to work on: authType 1 goes on at once, 2 asks for the code sent.
        b.route(V + "users/setActiveAccount", c -> {
            Bank.User u = c.requireUser();
            String number = c.q("account").isEmpty() ? c.s("account") : c.q("account");
            JsonObject acc = b.ownAccount(u, number);
            u.data.addProperty("activeAccount", Bank.str(acc, "accountNumber"));
            String authType = Bank.str(u.data, "loginAuthType").isEmpty() ? "1" : Bank.str(u.data, "loginAuthType");
            String ref = b.newRef();
            u.data.addProperty("loginRef", ref);
            if ("2".equals(authType)) u.data.addProperty("loginCode", b.sendCode(u, b.text("otpSms")));
            else u.data.remove("loginCode");
            JsonObject r = new JsonObject();
            r.addProperty("authType", Integer.parseInt(authType));
            r.addProperty("refnum", ref);
            r.addProperty("message", "2".equals(authType) ? b.text("enterOtp") : "");
            return r;
        });
        b.route(V + "users/loginToAccount", c -> {
            Bank.User u = c.requireUser();
            if (!Bank.str(u.data, "loginRef").equals(c.s("refnum"))) throw new ApiError(400, b.text("noPending"));
            String code = Bank.str(u.data, "loginCode");
            if (!code.isEmpty() && !code.equals(c.s("pin"))) throw new ApiError(400, b.text("wrongOtp"));
            JsonObject r = new JsonObject();
            r.add("accounts", accounts(b, u));
            r.addProperty("cashierType", u.data.has("cashierType") ? u.data.get("cashierType").getAsInt() : 0);
            r.addProperty("region", Bank.str(u.data, "region"));
            r.addProperty("govId", Bank.str(u.data, "govId"));
            r.addProperty("cityId", Bank.str(u.data, "cityId"));
            r.addProperty("mobile", u.mobile());
            r.addProperty("notificationSubscription", true);
            return r;
        });
        b.route(V + "palpayaccount/getPalPayAccounts", c -> accounts(b, c.requireUser()));
        b.route(V + "users/subscribeForNotifications", c -> {
            Bank.User u = c.requireUser();
            u.data.addProperty("pushToken", c.s("token"));
            return message(b.text("done"));
        });
        b.route(V + "users/clientNotifications", c -> {
            Bank.User u = c.requireUser();
            JsonArray all = u.list("notifications");
            int unread = 0;
            for (JsonElement n : all) if (!n.getAsJsonObject().get("isRead").getAsBoolean()) unread++;
            int offset = c.body.has("offset") ? c.body.get("offset").getAsInt() : 0;
            int limit = c.body.has("limit") ? c.body.get("limit").getAsInt() : all.size();
            boolean mark = c.body.has("markAsRead") && c.body.get("markAsRead").getAsBoolean();
            JsonArray page = new JsonArray();
            for (int i = all.size() - 1 - offset, k = 0; i >= 0 && k < limit; i--, k++) {
                JsonObject n = all.get(i).getAsJsonObject().deepCopy();
                n.addProperty("unReadCount", unread);
                page.add(n);
            }
            if (mark) for (JsonElement n : all) n.getAsJsonObject().addProperty("isRead", true);
            JsonObject r = new JsonObject();
            r.add("notifications", page);
            return r;
        });
        b.route(V + "info/exchangeRates", c -> b.seedList("rates"));
        // Quick login by fingerprint or PIN: a pre step with the code sent, then the confirm step.
        b.route(V + "users/preEnableFP", c -> {
            Bank.User u = c.requireUser();
            JsonObject r = b.openPending(u, b.text("enterOtp"), () -> {
                u.data.addProperty("fpEnabled", true);
                return message(b.text("fingerprintOn"));
            });
            JsonObject terms = new JsonObject();
            terms.addProperty("termVersion", Bank.str(b.seed(), "termVersion"));
            terms.addProperty("term", b.text("fingerprintTerms"));
            r.add("fingerPrint", terms);
            return r;
        });
        b.route(V + "users/confirmEnableFP", b::confirmPending);
        b.route(V + "users/preEnableQuickAccessPin", c -> {
            Bank.User u = c.requireUser();
            // Without a PIN in the call, the quick login PIN is the user's transfer PIN.
            String pin = !c.s("pin").isEmpty() ? c.s("pin") : !c.s("quickPin").isEmpty() ? c.s("quickPin") : Bank.str(u.data, "transferPin");
            if (pin.isEmpty()) throw new ApiError(400, b.text("noTransferPin"));
            return b.openPending(u, b.text("enterOtp"), () -> {
                u.data.addProperty("quickPin", pin);
                return message(b.text("pinOn"));
            });
        });
        b.route(V + "users/confirmEnableQuickAccessPin", b::confirmPending);
        b.route(V + "users/disableFP", c -> {
            c.requireUser().data.addProperty("fpEnabled", false);
            return message(b.text("fingerprintOff"));
        });
        b.route(V + "users/disableQuickLogin", c -> {
            c.requireUser().data.remove("quickPin");
            return message(b.text("pinOff"));
        });
        // Transfer PIN: set once, then changed with the old one.
        b.route(V + "users/pinSet", c -> {
            Bank.User u = c.requireUser();
            u.data.addProperty("transferPin", c.s("newPin"));
            return message(b.text("pinSaved"));
        });
        b.route(V + "users/pinChange", c -> {
            Bank.User u = c.requireUser();
            if (!Bank.str(u.data, "transferPin").equals(c.s("oldPin"))) throw new ApiError(400, b.text("wrongPin"));
            u.data.addProperty("transferPin", c.s("newPin"));
            return message(b.text("pinSaved"));
        });
        // The user's devices: an active one can be deleted, a deleted one reactivated.
        b.route(V + "users/getMobileDevices", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : c.requireUser().list("devices")) {
                JsonObject d = e.getAsJsonObject();
                boolean deleted = d.has("deleted") && d.get("deleted").getAsBoolean();
                JsonObject o = new JsonObject();
                o.addProperty("id", Bank.str(d, "id"));
                o.addProperty("deviceName", Bank.str(d, "deviceName").isEmpty() ? Bank.str(d, "name") : Bank.str(d, "deviceName"));
                o.addProperty("activate", !deleted);
                o.addProperty("reActivate", deleted);
                out.add(o);
            }
            return out;
        });
        b.route(V + "users/getPersonalAssistant", c -> {
            Bank.User u = c.requireUser();
            // the user's assistant: the companies whose payees it helps to add
            if (u.data.has("assistant")) return u.data.get("assistant");
            JsonObject r = new JsonObject();
            r.addProperty("enabled", false);
            r.addProperty("gender", "");
            r.add("rules", new JsonArray());
            return r;
        });
    }

    static JsonObject loginReply(Bank b, Bank.User u) {
        JsonObject r = new JsonObject();
        JsonArray accounts = new JsonArray();
        for (JsonElement a : u.list("accounts")) {
            JsonObject o = new JsonObject();
            o.addProperty("accountNumber", Bank.str(a.getAsJsonObject(), "accountNumber"));
            o.addProperty("clientName", u.name());
            accounts.add(o);
        }
        r.add("accounts", accounts);
        // both flags ask the app to have the user set a new login password / transfer PIN first
        r.addProperty("pinSet", u.data.has("mustSetPin") && u.data.get("mustSetPin").getAsBoolean());
        r.addProperty("passwordChange", u.data.has("mustChangePassword") && u.data.get("mustChangePassword").getAsBoolean());
        r.addProperty("joinedPayToFriend", true);
        r.addProperty("tpinSet", true);
        r.addProperty("name", u.name());
        JsonObject kyc = new JsonObject();
        kyc.addProperty("kycCompleted", !u.data.has("kycCompleted") || u.data.get("kycCompleted").getAsBoolean());
        kyc.addProperty("locateAgent", false);
        kyc.addProperty("suspended", false);
        kyc.addProperty("agentMessage", b.text("kycAgent"));
        kyc.addProperty("agentTitle", b.text("kycTitle"));
        kyc.addProperty("region", Bank.str(u.data, "region"));
        kyc.addProperty("gov", Bank.str(u.data, "govId"));
        kyc.addProperty("city", Bank.str(u.data, "cityId"));
        r.add("kycInfo", kyc);
        return r;
    }

    static JsonArray accounts(Bank b, Bank.User u) {
        JsonArray list = new JsonArray();
        for (JsonElement e : u.list("accounts")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("accountNumber", Bank.str(a, "accountNumber"));
            o.addProperty("currency", b.currencyName(Bank.str(a, "curCode")));
            o.addProperty("curCode", a.get("curCode").getAsInt());
            o.addProperty("availableBalance", Bank.balance(a));
            o.addProperty("currentBalance", Bank.balance(a));
            o.addProperty("clientName", u.name());
            list.add(o);
        }
        return list;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0, q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject message(String text) {
        JsonObject r = new JsonObject();
        r.addProperty("message", text);
        return r;
    }

    /** The seed list's entries whose field equals the value (all when the value is empty). */
    static JsonArray filter(JsonArray list, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (value == null || value.isEmpty() || Bank.str(e.getAsJsonObject(), field).equalsIgnoreCase(value)) out.add(e);
        }
        return out;
    }

    /** Adds a payment from the account to the user's payment history; the caller adds the fields of its kind. */
    static JsonObject payment(Bank b, Bank.User u, JsonObject from, String vendorId, String vendorName, double amount, String invoiceNum, int transId, boolean coupon) {
        JsonObject h = new JsonObject();
        h.addProperty("vendorId", vendorId);
        h.addProperty("vendorName", vendorName);
        h.addProperty("paymentDate", Bank.now());
        h.addProperty("amount", Bank.fmt(amount));
        h.addProperty("bankAccount", Bank.str(from, "accountNumber"));
        h.addProperty("invoiceNum", invoiceNum);
        h.addProperty("currency", b.currencyName(Bank.str(from, "curCode")));
        h.addProperty("transId", transId);
        h.addProperty("isCouponTrans", coupon);
        h.addProperty("result", b.text("paid"));
        h.addProperty("source", "WALLET");
        u.list("payments").add(h);
        return h;
    }

    /** Whether the date (yyyy-MM-dd, with or without a time) is from the day "from" to the day "to", both included; an empty bound is open. */
    static boolean inDays(String date, String from, String to) {
        String day = date.length() >= 10 ? date.substring(0, 10) : "";
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    static JsonObject find(JsonArray list, String field, String value) {
        for (JsonElement e : list) if (Bank.str(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        return null;
    }

    // ============================================================================ reference lists

    private static void info(Bank b) {
        b.route(V + "info/allGovernates", c -> b.seedList("governorates"));
        b.route(V + "info/governates", c -> filter(b.seedList("governorates"), "region", c.q("region")));
        b.route(V + "info/allCities", c -> b.seedList("cities"));
        b.route(V + "info/cities", c -> filter(b.seedList("cities"), "govId", c.q("govid")));
        b.route(V + "info/countries", c -> b.seedList("countries"));
        b.route(V + "info/jobTitles", c -> b.seedList("jobTitles"));
        b.route(V + "info/jobPositions", c -> filter(b.seedList("jobPositions"), "titleId", c.q("titleId")));
        b.route(V + "info/orderStages", c -> b.seedList("orderStages"));
        b.route(V + "services/banks", c -> b.seedList("banks"));
        b.route(V + "agents/searchAgents", c -> filter(b.seedList("agents"), "cityId", c.q("city")));
        b.route(V + "agents/locateAgent", c -> {
            String city = c.s("cityId").isEmpty() ? c.s("city") : c.s("cityId");
            return filter(b.seedList("agents"), "cityId", city);
        });
    }

    // ============================================================================ registration

    private static void registration(Bank b) {
        b.route(V + "register/check-taken", c -> {
            // Each value the call names is checked on its own: username, id number, e-mail, mobile.
            JsonObject r = new JsonObject();
            String id = c.s("id").isEmpty() ? c.s("idNumber") : c.s("id");
            boolean userTaken = !c.s("username").isEmpty() && b.user(c.s("username")) != null;
            boolean idTaken = false, emailTaken = false, mobileTaken = false;
            for (Bank.User u : b.users()) {
                if (!id.isEmpty() && id.equals(Bank.str(u.data, "idNumber"))) idTaken = true;
                if (!c.s("email").isEmpty() && c.s("email").equalsIgnoreCase(Bank.str(u.data, "email"))) emailTaken = true;
                if (!c.s("mobile").isEmpty() && Bank.normalMobile(c.s("mobile")).equals(Bank.normalMobile(u.mobile()))) mobileTaken = true;
            }
            r.addProperty("usernameTaken", userTaken);
            r.addProperty("idTaken", idTaken);
            r.addProperty("emailTaken", emailTaken);
            r.addProperty("mobileTaken", mobileTaken);
            r.addProperty("message", userTaken || idTaken || emailTaken || mobileTaken ? b.text("taken") : "");
            return r;
        });
        b.route(V + "register/checkBod", c -> {
            String dob = c.s("dob").isEmpty() ? c.s("birthDate") : c.s("dob");
            JsonObject r = new JsonObject();
            r.addProperty("isMinor", ageOf(dob) < 18);
            return r;
        });
        // Enrolment: the new user is kept, with an activation code sent to the mobile.
        b.route(V + "register/PreEnroll", c -> {
            String username = c.s("username");
            if (!username.isEmpty() && b.user(username) != null) throw new ApiError(400, b.text("taken"));
            JsonObject data = c.body.deepCopy();
            data.addProperty("salt", b.newToken().substring(0, 12));
            if (!username.isEmpty() && c.s("password").isEmpty()) throw new ApiError(400, b.text("weakPassword"));
            if (!c.s("mobile").isEmpty() && b.userByMobile(c.s("mobile")) != null) throw new ApiError(400, b.text("taken"));
            if (!data.has("name")) {
                data.addProperty("name", !c.s("fullName").isEmpty() ? c.s("fullName") : (c.s("firstName") + " " + c.s("familyName")).trim());
            }
            if (!data.has("idNumber")) data.addProperty("idNumber", c.s("nationalId"));
            // The full enrolment replaces the pre-enrolment the selfie step made for the same ID.
            if (!username.isEmpty()) {
                b.users().removeIf(u -> u.username().isEmpty() && Bank.str(data, "idNumber").equals(Bank.str(u.data, "idNumber")));
            }
            JsonArray accounts = new JsonArray();
            for (String cur : new String[]{"376", "840", "400"}) {
                JsonObject a = new JsonObject();
                a.addProperty("accountNumber", String.valueOf(b.newId() * 10 + 7));
                a.addProperty("curCode", Integer.parseInt(cur));
                a.addProperty("balance", 0.0);
                accounts.add(a);
            }
            data.add("accounts", accounts);
            Bank.User u = new Bank.User(data);
            b.users().add(u);
            b.sendActivationCode(u);
            JsonObject r = message(b.text("enrolled"));
            r.addProperty("requestId", b.newId());
            return r;
        });
        // A minor asks the parent (found by mobile) to authorize the account: the parent's family
        // list shows the minor waiting for approval.
        b.route(V + "register/RequestAuthorization", c -> {
            Bank.User minor = b.user(c.s("minorUsername"));
            Bank.User parent = b.userByMobile(c.s("authorizerMobile"));
            if (parent == null) throw new ApiError(404, b.text("noFriend"));
            JsonObject m = new JsonObject();
            m.addProperty("id", String.valueOf(b.newId()));
            m.addProperty("username", minor.username());
            m.addProperty("minorName", minor.name());
            m.addProperty("minorMobile", minor.mobile());
            m.addProperty("minorDOB", Bank.str(minor.data, "dob"));
            m.addProperty("minorGroup", "");
            m.addProperty("status", "1");
            m.addProperty("statusDesc", b.text("memberPending"));
            m.addProperty("minorLimit", 0.0);
            m.addProperty("minorUsedLimit", 0.0);
            parent.list("familyMembers").add(m);
            return message(b.text("authorizationSent"));
        });
        b.route(V + "register/resetPassword", c -> {
            Bank.User u = b.userByMobile(c.s("mobile"));
            if (u == null || (!c.s("id").isEmpty() && !c.s("id").equals(Bank.str(u.data, "idNumber")))) {
                throw new ApiError(400, b.text("resetNoMatch"));
            }
            if (!c.s("dob").isEmpty() && !Bank.str(u.data, "dob").isEmpty() && !c.s("dob").equals(Bank.str(u.data, "dob"))) {
                throw new ApiError(400, b.text("resetNoMatch"));
            }
            // a temporary password goes out by SMS; the next log-in asks for a new one
            String temporary = String.format(Locale.ENGLISH, "Tmp%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1000000));
            b.outbox().add(new Bank.Sms(u.mobile(), b.text("newPasswordSms") + ": " + temporary, temporary));
            u.data.addProperty("password", temporary);
            u.data.addProperty("mustChangePassword", true);
            return message(b.text("resetSent"));
        });
    }

    static int ageOf(String dob) {
        try {
            String[] p = dob.split("[-/]");
            int year = p[0].length() == 4 ? Integer.parseInt(p[0]) : Integer.parseInt(p[2]);
            int month = Integer.parseInt(p[1]);
            java.util.Calendar now = java.util.Calendar.getInstance();
            int age = now.get(java.util.Calendar.YEAR) - year;
            if (now.get(java.util.Calendar.MONTH) + 1 < month) age--;
            return age;
        } catch (RuntimeException e) {
            return 99;
        }
    }

    // ============================================================================ money movement

    private static void money(Bank b) {
        // Between own accounts, with exchange.
        b.route(V + "palpayaccount/preTransfer", c -> {
            Bank.User u = c.requireUser();
            JsonObject from = b.ownAccount(u, c.s("fromAccount"));
            JsonObject to = b.ownAccount(u, c.s("toAccount"));
            if (from == to) throw new ApiError(400, b.text("sameAccount"));
            String fc = Bank.str(from, "curCode"), tc = Bank.str(to, "curCode");
            double amount = c.d("amount");
            // an amount typed on the target side: what the source pays for it at the same rates as the other way
            double fromAmount = "2".equals(c.s("amountSource")) ? b.sourceAmountFor(amount, fc, tc) : amount;
            double toAmount = "2".equals(c.s("amountSource")) ? amount : b.convert(amount, fc, tc);
            if (fromAmount <= 0) throw new ApiError(400, b.text("badAmount"));
            if (Bank.balance(from) < fromAmount) throw new ApiError(400, b.text("insufficient"));
            final double fa = fromAmount, ta = toAmount;
            JsonObject r = b.openPending(u, b.text("confirmTransfer"), () -> {
                b.debit(from, fa);
                b.credit(to, ta);
                b.record(u, from, "1", b.text("transferOut"), -fa);
                b.record(u, to, "1", b.text("transferIn"), ta);
                return message(b.text("transferDone"));
            });
            r.addProperty("exchangeRate", String.valueOf(fa == 0 ? 1 : ta / fa));
            r.addProperty("transferOn", c.s("transferOnDate").isEmpty() ? Bank.now() : c.s("transferOnDate"));
            r.addProperty("fromCurrency", fc);
            r.addProperty("toCurrency", tc);
            // in each currency's decimals (the dinar's three), as credited
            r.addProperty("fromAmount", fa);
            r.addProperty("toAmount", ta);
            return r;
        });
        b.route(V + "palpayaccount/confirmTransfer", b::confirmPending);

        // To a bank account: the amount plus commission leaves the wallet.
        b.route(V + "agents/getMerchantBankAccounts", c -> {
            c.requireUser();
            JsonArray out = new JsonArray();
            for (JsonElement e : b.seedList("banks")) {
                JsonObject o = e.getAsJsonObject();
                JsonObject a = new JsonObject();
                a.addProperty("bankServiceCode", Bank.str(o, "bankNumber"));
                a.addProperty("bankAcronym", Bank.str(o, "bankName"));
                out.add(a);
            }
            return out;
        });
        b.route(V + "agents/preTransferMoneyToBank", c -> {
            Bank.User u = c.requireUser();
            JsonObject from = b.ownAccount(u, c.s("fromAccount"));
            double amount = c.d("amount");
            double commission = commission(b);
            if (Bank.balance(from) < amount + commission) throw new ApiError(400, b.text("insufficient"));
            JsonObject r = b.openPending(u, b.text("confirmTransfer"), () -> {
                b.debit(from, amount + commission);
                b.record(u, from, "2", b.text("toBank") + " " + c.s("bankServiceCode"), -(amount + commission));
                return message(b.text("transferDone"));
            });
            r.addProperty("fromAmount", Bank.fmt(amount));
            r.addProperty("commission", Bank.fmt(commission));
            r.addProperty("totalAmount", Bank.fmt(amount + commission));
            r.addProperty("fromCurrencyCode", b.currencyName(Bank.str(from, "curCode")));
            return r;
        });
        b.route(V + "agents/confirmTransferMoneyToBank", b::confirmPending);

        // Pay to a friend by mobile number.
        b.route(V + "palpayaccount/checkPayToFriendAccount", c -> {
            Bank.User me = c.requireUser();
            Bank.User friend = b.userByMobile(c.s("mobileNumber"));
            if (friend == null || friend == me) throw new ApiError(404, b.text("noFriend"));
            JsonObject r = new JsonObject();
            r.addProperty("mobileNumber", friend.mobile());
            r.addProperty("clientFullName", friend.name());
            r.addProperty("fullName", friend.name());
            // the destination asked for: a bank by its switch code, else the friend's wallet
            JsonObject bank = find(b.seedList("banks"), "switchCode", c.s("destinationCode"));
            r.addProperty("destinationCode", bank == null ? "WALLET" : Bank.str(bank, "switchCode"));
            r.addProperty("destinationName", Bank.str(bank, "bankName"));
            r.addProperty("toAccount", Bank.str(b.activeAccount(friend), "accountNumber"));
            JsonArray destinations = new JsonArray();
            destinations.add(r);
            return destinations;
        });
        b.route(V + "palpayaccount/prePayToFriendTransfer", c -> {
            Bank.User u = c.requireUser();
            JsonObject from = b.ownAccount(u, c.s("fromAccount"));
            Bank.User friend = b.userByMobile(c.s("mobileNumber"));
            if (friend == null || friend == u) throw new ApiError(404, b.text("noFriend"));
            double amount = c.d("amount");
            if (Bank.balance(from) < amount) throw new ApiError(400, b.text("insufficient"));
            JsonObject to = b.accountIn(friend, Bank.str(from, "curCode"));
            // a bank destination (its switch code) pays the friend's account at that bank, not the wallet
            JsonObject bank = find(b.seedList("banks"), "switchCode", c.s("destinationCode"));
            double credited = b.convert(amount, Bank.str(from, "curCode"), Bank.str(to, "curCode"));
            JsonObject r = b.openPending(u, b.text("confirmPayTo"), () -> {
                b.debit(from, amount);
                b.record(u, from, "3", b.text("payTo") + " " + friend.name() + (bank == null ? "" : " - " + Bank.str(bank, "bankName")), -amount);
                if (bank == null) {
                    b.credit(to, credited);
                    b.record(friend, to, "3", b.text("payFrom") + " " + u.name(), credited);
                    b.notify(friend, b.text("payFrom") + " " + u.name(), b.fmt(credited, Bank.str(to, "curCode")));
                }
                JsonObject friendEntry = new JsonObject();
                friendEntry.addProperty("mobile", friend.mobile());
                friendEntry.addProperty("friendName", friend.name());
                friendEntry.addProperty("amount", b.fmt(amount, Bank.str(from, "curCode")));
                friendEntry.addProperty("currency", Bank.str(from, "curCode"));
                friendEntry.addProperty("fromAccount", Bank.str(from, "accountNumber"));
                friendEntry.addProperty("destination", bank == null ? "WALLET" : Bank.str(bank, "switchCode"));
                u.list("recentFriends").add(friendEntry);
                return message(b.text("payToDone"));
            });
            // in each currency's decimals (the dinar's three), as own-account transfers are quoted
            r.addProperty("fromAmount", b.fmt(amount, Bank.str(from, "curCode")));
            r.addProperty("commission", b.fmt(0, Bank.str(to, "curCode")));
            r.addProperty("totalAmount", b.fmt(amount, Bank.str(from, "curCode")));
            r.addProperty("toAmount", b.fmt(credited, Bank.str(to, "curCode")));
            r.addProperty("exchangeRate", String.valueOf(amount == 0 ? 1 : credited / amount));
            r.addProperty("fromCurrencyCode", b.currencyName(Bank.str(from, "curCode")));
            r.addProperty("toCurrencyCode", b.currencyName(Bank.str(to, "curCode")));
            r.addProperty("toName", friend.name());
            r.addProperty("toAccount", friend.name());
            return r;
        });
        b.route(V + "palpayaccount/confirmPayToFriendTransfer", b::confirmPending);
        b.route(V + "palpayaccount/getFavoriteFriends", c -> {
            Bank.User u = c.requireUser();
            JsonObject r = new JsonObject();
            JsonArray recent = new JsonArray();
            JsonArray list = u.list("recentFriends");
            // each friend once, the latest payment to him
            java.util.Set<String> listed = new java.util.HashSet<>();
            for (int i = list.size() - 1; i >= 0 && recent.size() < 5; i--) {
                if (listed.add(Bank.normalMobile(Bank.str(list.get(i).getAsJsonObject(), "mobile")))) recent.add(list.get(i));
            }
            r.add("mostFrequent", recent);
            r.add("otherFriends", u.list("friends"));
            return r;
        });
        b.route(V + "palpayaccount/sendPaymentConfirmation", c -> {
            c.requireUser();
            return message(b.text("done"));
        });
        b.route(V + "users/sendMessageToOther", c -> {
            Bank.User u = c.requireUser();
            Bank.User to = b.userByMobile(c.s("mobile").isEmpty() ? c.s("mobileNumber") : c.s("mobile"));
            if (to != null) b.notify(to, u.name(), c.s("message"));
            return message(b.text("done"));
        });

        // Adding balance by card: the gateway's form data, then the confirm credits the wallet.
        b.route(V + "palpayaccount/preAddBalance", c -> {
            Bank.User u = c.requireUser();
            JsonObject to = b.ownAccount(u, c.s("account").isEmpty() ? c.s("toAccount") : c.s("account"));
            double amount = c.d("amount");
            JsonObject r = b.openPending(u, b.text("confirmAddBalance"), () -> {
                b.credit(to, amount);
                b.record(u, to, "4", b.text("addBalance"), amount);
                return message(b.text("addBalanceDone"));
            });
            r.addProperty("version", "1.0.0");
            r.addProperty("merID", "MER001");
            r.addProperty("acqID", "ACQ001");
            r.addProperty("purchaseAmt", String.format(Locale.ENGLISH, "%012d", Math.round(amount * 100)));
            r.addProperty("purchaseCurrencyExponent", "2");
            r.addProperty("orderID", r.get("refnum").getAsString());
            r.addProperty("captureFlag", "A");
            r.addProperty("signature", Backend.sha256Base64(r.get("refnum").getAsString()));
            r.addProperty("signatureMethod", "SHA1");
            return r;
        });
        b.route(V + "palpayaccount/confirmWalletAddBalance", b::confirmPending);
        b.route(V + "palpayaccount/checkMerchantWalletTopupRequest", c -> {
            Bank.User u = c.requireUser();
            Bank.User client = b.userByMobile(c.s("mobileNumber").isEmpty() ? c.s("mobile") : c.s("mobileNumber"));
            if (client == null || client == u) throw new ApiError(404, b.text("noFriend"));
            if (!c.body.has("amount")) {
                // The check alone: whose wallet the number is (the top-up itself is preAddTopUp).
                JsonObject r = new JsonObject();
                r.addProperty("fullName", client.name());
                r.addProperty("mobileNumber", client.mobile());
                return r;
            }
            double amount = c.d("amount");
            JsonObject from = b.activeAccount(u);
            JsonObject to = b.accountIn(client, Bank.str(from, "curCode"));
            JsonObject r = b.openPending(u, b.text("confirmTransfer"), () -> {
                b.debit(from, amount);
                b.credit(to, amount);
                b.record(u, from, "4", b.text("topupFor") + " " + client.name(), -amount);
                b.record(client, to, "4", b.text("topupBy") + " " + u.name(), amount);
                JsonObject done = message(b.text("transferDone"));
                done.addProperty("fullName", client.name());
                return done;
            });
            r.addProperty("fullName", client.name());
            r.addProperty("vendorReference", r.get("refnum").getAsString());
            return r;
        });
        b.route(V + "palpayaccount/confirmMerchantWalletTopupRequest", b::confirmPending);

        // Histories.
        b.route(V + "palpayaccount/transfersHistory", c -> {
            Bank.User u = c.requireUser();
            JsonObject r = new JsonObject();
            JsonArray out = new JsonArray();
            String account = c.s("account");
            JsonObject names = b.seed().has("transferTypes") ? b.seed().getAsJsonObject("transferTypes") : new JsonObject();
            for (JsonElement t : u.list("transactions")) {
                if (!inDays(Bank.str(t.getAsJsonObject(), "date"), c.s("from"), c.s("to"))) continue;
                // the type picked (0 for all): 1 between own accounts, 3 pay to friend, 4 top-up, 5 utility payment, 9 pay to merchant, 102 cash out
                if (!c.s("type").isEmpty() && !"0".equals(c.s("type")) && !Bank.str(t.getAsJsonObject(), "transferType").equals(c.s("type"))) continue;
                if (!account.isEmpty() && !Bank.str(t.getAsJsonObject(), "accountNumber").equals(account)) continue;
                // the row names its type (the screen shows transferType as its text); the code stays for the filter
                JsonObject row = t.getAsJsonObject().deepCopy();
                String code = Bank.str(row, "transferType");
                row.addProperty("transferType", names.has(code) ? names.get(code).getAsString() : Bank.str(row, "desc"));
                out.add(row);
            }
            r.add("transfers", out);
            return r;
        });
        b.route(V + "transfers/otpTransHistory", c -> {
            Bank.User u = c.requireUser();
            JsonObject r = new JsonObject();
            r.addProperty("totalPages", 1);
            r.addProperty("currentPage", 1);
            JsonArray items = new JsonArray();
            JsonObject group = new JsonObject();
            JsonArray data = new JsonArray();
            for (JsonElement t : u.list("cashOtps")) data.add(t);
            group.add("data", data);
            group.addProperty("transferOn", Bank.now());
            items.add(group);
            r.add("items", items);
            return r;
        });
        b.route(V + "users/getActiveOtp", c -> {
            Bank.User u = c.requireUser();
            JsonArray otps = u.list("cashOtps");
            if (otps.size() == 0) throw new ApiError(404, b.text("noOtp"));
            JsonObject last = otps.get(otps.size() - 1).getAsJsonObject();
            JsonObject r = new JsonObject();
            r.addProperty("message", b.text("activeOtp"));
            r.addProperty("otp", Bank.str(last, "otp"));
            r.addProperty("amount", Bank.str(last, "amount"));
            r.addProperty("currency", Bank.str(last, "currency"));
            return r;
        });
        b.route(V + "agents/lastNTransactions", c -> {
            Bank.User u = c.requireUser();
            JsonArray out = new JsonArray();
            JsonArray all = u.list("transactions");
            int n = c.q("records").isEmpty() ? 10 : parseInt(c.q("records"));
            String account = c.q("account");
            for (int i = all.size() - 1; i >= 0 && out.size() < n; i--) {
                if (account.isEmpty() || Bank.str(all.get(i).getAsJsonObject(), "accountNumber").equals(account)) out.add(all.get(i));
            }
            return out;
        });
        b.route(V + "palpayaccount/cashiersTransactions", c -> {
            Bank.User u = c.requireUser();
            JsonObject r = new JsonObject();
            JsonArray out = new JsonArray();
            for (JsonElement e : u.list("transactions")) {
                JsonObject t = e.getAsJsonObject();
                if (!inDays(Bank.str(t, "date"), c.q("from"), c.q("to"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("completedOn", Bank.str(t, "date"));
                o.addProperty("transferType", Bank.str(t, "desc"));
                o.addProperty("transferTypeCode", Bank.str(t, "transferType"));
                if (t.has("refnum")) o.addProperty("refNum", Bank.str(t, "refnum"));
                else o.add("refNum", com.google.gson.JsonNull.INSTANCE);
                o.addProperty("paidTo", Bank.str(t, "desc"));
                o.addProperty("cardAccountOrMobile", Bank.str(t, "accountNumber"));
                o.addProperty("clientName", t.has("clientName") ? Bank.str(t, "clientName") : u.name());
                o.addProperty("fromAmount", Bank.str(t, "fromAmount"));
                o.addProperty("toAmount", Bank.str(t, "fromAmount"));
                o.addProperty("fromCurrency", Bank.str(t, "currency"));
                out.add(o);
            }
            r.add("transfers", out);
            return r;
        });

        // Scan to pay a merchant by QR.
        b.route(V + "palpayaccount/Qr/GetMerchantCurrency", c -> {
            c.requireUser();
            Bank.User m = b.userByMobile(c.s("mobileNumber"));
            if (m == null) throw new ApiError(404, b.text("noMerchant"));
            JsonArray out = new JsonArray();
            for (JsonElement a : m.list("accounts")) {
                JsonObject o = new JsonObject();
                o.addProperty("curCode", Bank.str(a.getAsJsonObject(), "curCode"));
                o.addProperty("currency", b.currencyName(Bank.str(a.getAsJsonObject(), "curCode")));
                o.addProperty("merchantName", m.name());
                out.add(o);
            }
            return out;
        });
        b.route(V + "prepaid/mapToMerchantId", c -> {
            c.requireUser();
            // The biller (propValue, propType 2) or vendor id named, to the wallet user behind it.
            String id = c.s("propValue").isEmpty() ? c.s("merchantId") : c.s("propValue");
            JsonObject biller = find(b.seedList("couponBillers"), "billerId", id);
            JsonObject m = find(b.seedList("vendors"), "id", id);
            Bank.User merchant = b.user(biller != null ? Bank.str(biller, "merchantUser") : Bank.str(b.seed(), "merchantUser"));
            if (merchant == null && m == null) throw new ApiError(404, b.text("noMerchant"));
            JsonObject r = new JsonObject();
            r.addProperty("merchantMobile", merchant != null ? merchant.mobile() : Bank.str(m, "mobile"));
            return r;
        });
        b.route(V + "prepaid/scanPrePayment", c -> {
            // a scanned bill: the biller (a vendor) and the customer's number there name the bill paid
            if (find(b.seedList("vendors"), "id", c.s("billerId")) == null) return scanPay(b, c);
            c.body.addProperty("vendorId", c.s("billerId"));
            c.body.addProperty("mainFieldValue", c.s("serviceNumber"));
            return payBill(b, c);
        });
        b.route(V + "prepaid/scanConfirmPayment", c -> {
            JsonObject r = b.confirmPending(c);
            if (!r.has("receiptNum")) r.addProperty("receiptNum", r.get("refnum").getAsString());
            r.addProperty("payeeRef", c.s("payeeRef"));
            return r;
        });
        b.route(V + "palpayaccount/checkPayToMerchantAccount", c -> checkMerchant(b, c));
        b.route(V + "palpayaccount/checkCashoutToMerchantAccount", c -> checkMerchant(b, c));
        b.route(V + "palpayaccount/Qr/PrePtmTransfer", c -> scanPay(b, c));
        b.route(V + "palpayaccount/Qr/ConfirmPtmTransfer", b::confirmPending);
        b.route(V + "palpayaccount/preCashoutToMerchantTransfer", c -> scanPay(b, c));
        b.route(V + "palpayaccount/confirmCashoutToMerchantTransfer", b::confirmPending);
        // A merchant refunds (part of) a payment it received: from its account back to the payer's.
        b.route(V + "palpayaccount/walletRefund", c -> {
            Bank.User u = c.requireUser();
            JsonObject paid = c.s("refnum").isEmpty() ? null : find(u.list("transactions"), "refnum", c.s("refnum"));
            if (paid == null || Bank.str(paid, "payer").isEmpty()) throw new ApiError(404, b.text("noRefund"));
            double amount = c.d("amount");
            double left = Bank.round(Double.parseDouble(Bank.str(paid, "amount")) - paid.get("refunded").getAsDouble());
            if (amount <= 0 || amount > left + 1e-9) throw new ApiError(400, b.text("refundTooMuch"));
            JsonObject from = b.ownAccount(u, Bank.str(paid, "accountNumber"));
            JsonObject to = b.account(Bank.str(paid, "payerAccount"));
            Bank.User payer = b.user(Bank.str(paid, "payer"));
            if (to == null || payer == null) throw new ApiError(404, b.text("noRefund"));
            b.debit(from, amount);
            double back = b.convert(amount, Bank.str(from, "curCode"), Bank.str(to, "curCode"));
            b.credit(to, back);
            paid.addProperty("refunded", Bank.round(paid.get("refunded").getAsDouble() + amount));
            b.record(u, from, "14", b.text("refund") + " " + c.s("refnum"), -amount).addProperty("notes", c.s("notes"));
            b.record(payer, to, "14", b.text("refund") + " " + u.name(), back).addProperty("notes", c.s("notes"));
            b.notify(payer, b.text("refund") + " " + u.name(), Bank.fmt(back));
            JsonObject r = message(b.text("refundDone"));
            r.addProperty("refnum", b.newRef());
            return r;
        });
        b.route(V + "palpayaccount/Qr/AckPtmTransfer", c -> {
            c.requireUser();
            return message(b.text("done"));
        });
        // Offline QR codes: a code the wallet made stands for an amount to pay its owner.
        b.route(V + "qrcodes/decodeOfflineQrCode", c -> {
            String code = c.s("qrCode").isEmpty() ? c.s("code") : c.s("qrCode");
            // 2*service*0001*key*data*amount*currency*time*hash: the hash covers the owner's
            // username, salt and transfer PIN, so it tells whose code it is.
            String[] f = code.split("\\*", -1);
            if (f.length != 9 || !"2".equals(f[0])) throw new ApiError(400, b.text("badQr"));
            for (Bank.User owner : b.users()) {
                String pin = Bank.str(owner.data, "transferPin");
                if (pin.isEmpty()) continue;
                String hash = Backend.sha256Base64(String.join("*", "2", f[1], f[2], owner.username(),
                        Bank.str(owner.data, "salt"), pin, f[5], f[6], f[7]));
                if (!hash.equals(f[8])) continue;
                String token = Backend.sha256Base64(code);
                boolean known = false;
                for (JsonElement e : owner.list("offlineQrCodes")) {
                    known |= token.equals(Bank.str(e.getAsJsonObject(), "token"));
                }
                if (!known) {
                    JsonObject kept = new JsonObject();
                    kept.addProperty("token", token);
                    kept.addProperty("amount", f[5]);
                    kept.addProperty("curCode", f[6]);
                    kept.addProperty("redeemed", false);
                    owner.list("offlineQrCodes").add(kept);
                }
                JsonObject r = new JsonObject();
                r.addProperty("token", token);
                return r;
            }
            throw new ApiError(400, b.text("badQr"));
        });
        // Redeeming pays the scanner the code's amount from its owner's account, once.
        b.route(V + "qrcodes/redeemOfflineQrCode", c -> {
            Bank.User u = c.requireUser();
            for (Bank.User owner : b.users()) {
                for (JsonElement e : owner.list("offlineQrCodes")) {
                    JsonObject kept = e.getAsJsonObject();
                    if (!c.s("token").equals(Bank.str(kept, "token"))) continue;
                    if (kept.get("redeemed").getAsBoolean()) throw new ApiError(400, b.text("badQr"));
                    double amount = Double.parseDouble(Bank.str(kept, "amount"));
                    JsonObject from = b.accountIn(owner, Bank.str(kept, "curCode"));
                    JsonObject to = b.accountIn(u, Bank.str(kept, "curCode"));
                    b.debit(from, amount);
                    b.credit(to, amount);
                    kept.addProperty("redeemed", true);
                    b.record(owner, from, "6", b.text("qrPayment") + " " + u.name(), -amount);
                    b.record(u, to, "6", b.text("qrPayment") + " " + owner.name(), amount);
                    JsonObject r = message(b.text("paymentDone"));
                    r.addProperty("commission", "0.00");
                    r.addProperty("fromAmount", Bank.fmt(amount));
                    r.addProperty("toAmount", Bank.fmt(amount));
                    r.addProperty("totalAmount", Bank.fmt(amount));
                    r.addProperty("exchangeRate", "1");
                    r.addProperty("payerName", owner.name());
                    r.addProperty("paymentRef", b.newRef());
                    r.addProperty("fromCurrencyCode", b.currencyName(Bank.str(from, "curCode")));
                    r.addProperty("toCurrencyCode", b.currencyName(Bank.str(to, "curCode")));
                    return r;
                }
            }
            throw new ApiError(400, b.text("badQr"));
        });
    }

    static double commission(Bank b) {
        return b.seed().has("commission") ? b.seed().get("commission").getAsDouble() : 0.0;
    }

    static JsonObject scanPay(Bank b, Call c) {
        Bank.User u = c.requireUser();
        JsonObject from = b.ownAccount(u, c.s("fromAccount"));
        String target = c.s("qrOrMobile").isEmpty() ? c.s("mobileNumber") : c.s("qrOrMobile");
        // a scanned merchant code: 5*service*mobile*...
        if (target.contains("*") && target.split("\\*").length > 2) target = target.split("\\*")[2];
        Bank.User merchant = b.userByMobile(target.isEmpty() ? c.s("merchantMobile") : target);
        if (merchant == null) merchant = b.user(Bank.str(b.seed(), "merchantUser"));
        if (merchant == null) throw new ApiError(404, b.text("noMerchant"));
        double amount = c.d("amount");
        if (Bank.balance(from) < amount) throw new ApiError(400, b.text("insufficient"));
        final Bank.User m = merchant;
        JsonObject to = b.accountIn(m, Bank.str(from, "curCode"));
        JsonObject r = b.openPending(u, b.text("confirmPayment"), ref -> {
            b.debit(from, amount);
            b.credit(to, amount);
            b.record(u, from, "9", b.text("qrPayment") + " " + m.name(), -amount).addProperty("refnum", ref);
            // On the merchant's side the payment can be refunded (type 9, with its reference and payer).
            JsonObject received = b.record(m, to, "9", b.text("qrPayment") + " " + u.name(), amount);
            received.addProperty("refnum", ref);
            received.addProperty("payer", u.username());
            received.addProperty("payerAccount", Bank.str(from, "accountNumber"));
            received.addProperty("clientName", u.name());
            received.addProperty("refunded", 0.0);
            JsonObject done = message(b.text("paymentDone"));
            done.addProperty("transferId", b.newId());
            done.addProperty("transferToken", b.newToken());
            done.addProperty("referenceNumber", ref);
            done.addProperty("transferOn", Bank.now());
            done.addProperty("fromAmount", Bank.fmt(amount));
            done.addProperty("toAmount", Bank.fmt(amount));
            done.addProperty("commission", "0.00");
            done.addProperty("totalAmount", Bank.fmt(amount));
            done.addProperty("fromCurrencyCode", b.currencyName(Bank.str(from, "curCode")));
            done.addProperty("toCurrencyCode", b.currencyName(Bank.str(to, "curCode")));
            return done;
        });
        r.addProperty("commission", "0.00");
        r.addProperty("fromAmount", Bank.fmt(amount));
        r.addProperty("toAmount", Bank.fmt(amount));
        r.addProperty("totalAmount", Bank.fmt(amount));
        r.addProperty("exchangeRate", "1");
        r.addProperty("fromCurrencyCode", b.currencyName(Bank.str(from, "curCode")));
        r.addProperty("toCurrencyCode", b.currencyName(Bank.str(to, "curCode")));
        r.addProperty("toAccount", m.name());
        return r;
    }

    // ============================================================================ bills, payees, top-up

    private static void bills(Bank b) {
        b.route(V + "prepaid/vendorsList", c -> {
            // The coupon stores come as one group (the payment history finds their purchases by it),
            // loan vendors as entries of their own (name, logo, the link of the loan request), all
            // under 25: the home lists leave it out but read its first vendor, so a loan entry lists itself.
            JsonArray out = vendors(b, c);
            JsonObject stores = new JsonObject();
            stores.addProperty("id", 25);
            stores.addProperty("value", b.text("coupons"));
            stores.add("vendors", new JsonArray());
            for (JsonElement e : b.seedList("couponBillers")) {
                JsonObject s = e.getAsJsonObject();
                stores.getAsJsonArray("vendors").add(listedVendor(Bank.str(s, "billerId"), Bank.str(s, "name"), Bank.str(s, "image")));
            }
            out.add(stores);
            for (JsonElement e : b.seedList("loanVendors")) {
                JsonObject v = e.getAsJsonObject().deepCopy();
                v.addProperty("vendorId", Bank.str(v, "id"));
                v.addProperty("id", 25);
                v.addProperty("value", Bank.str(v, "name"));
                v.add("vendors", new JsonArray());
                v.getAsJsonArray("vendors").add(listedVendor(Bank.str(v, "vendorId"), Bank.str(v, "name"), Bank.str(v, "logoUrl")));
                out.add(v);
            }
            return out;
        });
        b.route(V + "mprepaid/vendorsList", c -> vendors(b, c));
        b.route(V + "prepaid/vendorInfo", c -> {
            JsonObject v = find(b.seedList("vendors"), "id", c.q("id"));
            if (v == null) throw new ApiError(404, b.text("noVendor"));
            // The add-payee form reads the vendor's customer check and variables per agreement.
            JsonObject r = v.deepCopy();
            for (JsonElement a : r.getAsJsonArray("agreements")) {
                JsonObject ag = a.getAsJsonObject();
                if (!ag.has("requireAuthCustomerValidation")) ag.add("requireAuthCustomerValidation", r.get("requireAuthCustomerValidation"));
                if (!ag.has("variables")) ag.add("variables", r.get("variables"));
            }
            return r;
        });
        b.route(V + "mprepaid/getFavoriteVendors", c -> c.requireUser().list("favoriteVendors"));
        b.route(V + "users/allPayees", c -> payees(b, c.requireUser(), null));
        b.route(V + "users/approvedUtilityPayees", c -> payees(b, c.requireUser(), "utility"));
        b.route(V + "users/approvedTopupPayees", c -> payees(b, c.requireUser(), "topup"));
        b.route(V + "users/preAddPayee", c -> {
            Bank.User u = c.requireUser();
            JsonObject v = find(b.seedList("vendors"), "id", c.s("vendorId"));
            if (v == null) throw new ApiError(404, b.text("noVendor"));
            JsonObject body = c.body.deepCopy();
            return b.openPending(u, b.text("confirmPayee"), () -> addPayee(b, u, v, body));
        });
        b.route(V + "users/confirmAddPayee", b::confirmPending);
        b.route(V + "users/payeesDelete", c -> {
            Bank.User u = c.requireUser();
            JsonArray list = u.list("payees");
            for (int i = 0; i < list.size(); i++) {
                if (Bank.str(list.get(i).getAsJsonObject(), "id").equals(c.q("id"))) {
                    list.remove(i);
                    return message(b.text("payeeDeleted"));
                }
            }
            throw new ApiError(404, b.text("noPayee"));
        });
        // Open bills of a payee (or of all payees).
        b.route(V + "prepaid/duePayments", c -> dueBills(b, c.requireUser(), c.q("payeeId").isEmpty() ? c.s("payeeId") : c.q("payeeId")));
        // Check invoice: the bills of the vendor's subscriber with that number (a payee of any user); none open is an error.
        b.route(V + "mprepaid/duePayments", c -> {
            c.requireUser();
            for (Bank.User owner : b.users()) {
                JsonObject p = subscriber(owner, c.s("vendorId"), c.s("mainFieldValue"));
                if (p == null) continue;
                JsonArray bills = dueBills(b, owner, Bank.str(p, "id"));
                if (bills.size() == 0) throw new ApiError(404, b.text("noOpenBill"));
                return bills;
            }
            throw new ApiError(404, b.text("noSubscriber"));
        });
        b.route(V + "prepaid/querycommission", c -> queryCommission(b, c.q("payeeId"), c));
        b.route(V + "mprepaid/querycommission", c -> queryCommission(b, c.s("vendorId"), c));
        b.route(V + "prepaid/queryauth", c -> message(b.text("done")));
        b.route(V + "mprepaid/queryauth", c -> message(b.text("done")));
        b.route(V + "prepaid/preAddPayment", c -> payBill(b, c));
        // A checked invoice has no confirm step: it is paid at once.
        b.route(V + "mprepaid/addPayment", c -> {
            JsonObject r = b.runPending(payBill(b, c));
            r.addProperty("payeeRef", c.s("payeeRef"));
            return r;
        });
        b.route(V + "prepaid/confirmAddPayment", c -> {
            JsonObject r = b.confirmPending(c);
            r.addProperty("payeeRef", c.s("payeeRef"));
            return r;
        });
        // Top-up of a phone or meter.
        b.route(V + "mprepaid/getTopupLimits", c -> {
            JsonObject v = find(b.seedList("vendors"), "id", c.q("vendorId"));
            JsonObject r = new JsonObject();
            r.addProperty("minValue", v != null && v.has("minValue") ? v.get("minValue").getAsString() : "5");
            r.addProperty("maxValue", v != null && v.has("maxValue") ? v.get("maxValue").getAsString() : "500");
            r.add("preferredValues", v != null && v.has("preferredValues") ? v.get("preferredValues") : new JsonArray());
            return r;
        });
        b.route(V + "prepaid/preAddTopUp", c -> topUp(b, c));
        // The merchant top-up has no confirm step: it is done at once.
        b.route(V + "mprepaid/addTopup", c -> b.runPending(topUp(b, c)));
        b.route(V + "prepaid/confirmAddTopup", b::confirmPending);
        b.route(V + "prepaid/paymentsHistory", c -> paymentsHistory(b, c.requireUser(), c));
        b.route(V + "prepaid/vendorPaymentsHistory", c -> paymentsHistory(b, c.requireUser(), c));
        b.route(V + "prepaid/getCouponHistory", c -> {
            Bank.User u = c.requireUser();
            JsonObject o = find(u.list("orders"), "transId", c.q("transId"));
            if (o == null) throw new ApiError(404, b.text("noProduct"));
            // the sale, and one coupon per item line
            JsonObject r = new JsonObject();
            JsonArray coupons = new JsonArray();
            int qty = 0;
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                qty += it.get("quantityOrdered").getAsInt();
                JsonObject cp = new JsonObject();
                cp.addProperty("serialNumber", Bank.str(o, "serialNumber"));
                cp.addProperty("couponName", Bank.str(it, "offerName"));
                cp.addProperty("couponPrice", Bank.fmt(it.get("price").getAsDouble()));
                cp.addProperty("instructions", Bank.str(o, "notes"));
                cp.addProperty("status", Bank.str(o, "stageCode"));
                cp.addProperty("statusDesc", Bank.str(o, "stage"));
                cp.addProperty("transId", o.get("transId").getAsInt());
                cp.addProperty("deliveryAdded", Bank.str(o, "deliveryAdded"));
                coupons.add(cp);
            }
            r.add("coupons", coupons);
            r.addProperty("category", Bank.str(o.getAsJsonArray("items").get(0).getAsJsonObject(), "offerName"));
            r.addProperty("quantity", String.valueOf(qty));
            r.addProperty("totalAmount", Bank.str(o, "totalAmount"));
            r.addProperty("transDate", Bank.str(o, "transDate"));
            r.addProperty("biller", Bank.str(o, "billerName"));
            r.addProperty("saleId", Bank.str(o, "orderId"));
            return r;
        });
        // Vouchers (electronic cards) from dealers.
        b.route(V + "prepaid/dealersInfo", c -> filter(b.seedList("dealers"), "vendorId", c.q("vendorId")));
        b.route(V + "prepaid/dealerProducts", c -> filter(b.seedList("dealerProducts"), "vendorId", c.q("vendorId")));
        b.route(V + "prepaid/preEvdPurchase", c -> {
            Bank.User u = c.requireUser();
            JsonObject p = find(b.seedList("dealerProducts"), "id", c.s("productId").isEmpty() ? c.s("id") : c.s("productId"));
            if (p == null) throw new ApiError(404, b.text("noProduct"));
            JsonObject from = b.ownAccount(u, c.s("fromAccount"));
            double price = b.convert(p.get("sellPrice").getAsDouble(), Bank.str(p, "currency"), Bank.str(from, "curCode"));
            if (Bank.balance(from) < price) throw new ApiError(400, b.text("insufficient"));
            JsonObject r = b.openPending(u, b.text("confirmPayment"), () -> {
                b.debit(from, price);
                b.record(u, from, "7", Bank.str(p, "name"), -price);
                JsonObject done = message(b.text("paymentDone"));
                done.addProperty("scratchCode", String.format(Locale.ENGLISH, "%014d", Math.abs(b.newToken().hashCode()) * 1000L));
                done.addProperty("referenceNumber", b.newRef());
                // the vouchers history lists the purchase under its vendor
                JsonObject v = find(b.seedList("vendors"), "id", Bank.str(p, "vendorId"));
                JsonObject h = payment(b, u, from, Bank.str(p, "vendorId"), Bank.str(v, "name"), price, Bank.str(done, "referenceNumber"), b.newId(), false);
                h.addProperty("fieldValue", Bank.str(p, "name"));
                h.addProperty("pinCode", Bank.str(done, "scratchCode"));
                return done;
            });
            r.addProperty("totalAmount", Bank.fmt(price));
            return r;
        });
        b.route(V + "prepaid/confirmEvdPurchase", b::confirmPending);
        b.route(V + "mprepaid/evdPurchase", c -> routeOf(b, V + "prepaid/preEvdPurchase", c));
    }

    /** The user's payments of the days from "from" to "to" (yyyy-MM-dd, both included), of the vendor or payee named. */
    static JsonArray paymentsHistory(Bank b, Bank.User u, Call c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : filter(filter(u.list("payments"), "vendorId", c.q("vendorId")), "payeeId", c.q("payeeId"))) {
            if (!inDays(Bank.str(e.getAsJsonObject(), "paymentDate"), c.q("from"), c.q("to"))) continue;
            // the row names its type (the screens show paymentType as its text): the vendor's, or coupons for a store
            JsonObject row = e.getAsJsonObject().deepCopy();
            JsonObject v = find(b.seedList("vendors"), "id", Bank.str(row, "vendorId"));
            row.addProperty("paymentType", v != null ? Bank.str(v, "paymentTypeName") : b.text("coupons"));
            out.add(row);
        }
        return out;
    }

    /** The vendors grouped by category: [{id, value, vendors: [...]}], optionally of one payment type. */
    static JsonArray vendors(Bank b, Call c) {
        JsonArray all = filter(b.seedList("vendors"), "paymentType", c.q("paymentType"));
        JsonArray out = new JsonArray();
        for (JsonElement e : b.seedList("vendorCategories")) {
            JsonObject cat = e.getAsJsonObject().deepCopy();
            JsonArray list = filter(all, "categoryId", Bank.str(cat, "id"));
            if (list.size() == 0) continue;
            cat.add("vendors", list);
            out.add(cat);
        }
        return out;
    }

    /** A vendor of a vendors list that no bill is paid to (a store, a loan vendor): its id, name and logo, in shekels, with no field (as a voucher vendor). */
    static JsonObject listedVendor(String id, String name, String logo) {
        JsonObject v = new JsonObject();
        v.addProperty("id", id);
        v.addProperty("name", name);
        v.addProperty("logoUrl", logo);
        v.addProperty("currency", "ILS");
        v.addProperty("fieldLabel", "");
        v.addProperty("validatorExplanation", "");
        v.addProperty("paymentType", "3");
        v.add("agreements", new JsonArray());
        return v;
    }

    static JsonArray payees(Bank b, Bank.User u, String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement e : u.list("payees")) {
            JsonObject p = e.getAsJsonObject();
            if (kind == null || kind.equals(Bank.str(p, "kind"))) {
                JsonObject copy = p.deepCopy();
                copy.remove("bills");
                JsonObject v = find(b.seedList("vendors"), "id", Bank.str(p, "vendorId"));
                if (!copy.has("queryAuth")) copy.addProperty("queryAuth", false);
                if (!copy.has("paymentTypeId")) copy.addProperty("paymentTypeId", v == null ? "1" : Bank.str(v, "paymentType"));
                out.add(copy);
            }
        }
        return out;
    }

    static JsonObject addPayee(Bank b, Bank.User u, JsonObject v, JsonObject body) {
        JsonObject p = new JsonObject();
        p.addProperty("id", b.newId());
        p.addProperty("vendorId", Bank.str(v, "id"));
        p.addProperty("vendorName", Bank.str(v, "name"));
        p.addProperty("vendorType", Bank.str(v, "vendorType"));
        p.addProperty("vendorUrl", Bank.str(v, "logoUrl"));
        p.addProperty("currency", Bank.str(v, "currency"));
        p.addProperty("fieldLabel", Bank.str(v, "fieldLabel"));
        p.addProperty("field", Bank.str(body, "fieldValue"));
        p.addProperty("value", Bank.str(body, "fieldValue"));
        p.addProperty("nickName", Bank.str(body, "nickName"));
        p.addProperty("statusId", 2);
        p.addProperty("statusName", b.text("approved"));
        p.addProperty("comments", "");
        p.addProperty("kind", Bank.str(v, "kind"));
        JsonArray bills = new JsonArray();
        if ("utility".equals(Bank.str(v, "kind"))) {
            JsonObject bill = new JsonObject();
            bill.addProperty("totalAmount", Bank.str(v, "openBill").isEmpty() ? "100.00" : Bank.str(v, "openBill"));
            bill.addProperty("billingCycle", new java.text.SimpleDateFormat("MM/yyyy", Locale.ENGLISH).format(new java.util.Date()));
            bill.addProperty("invoiceNumber", b.newRef());
            bills.add(bill);
        }
        p.add("bills", bills);
        u.list("payees").add(p);
        return message(b.text("payeeAdded"));
    }

    static JsonArray dueBills(Bank b, Bank.User u, String payeeId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : u.list("payees")) {
            JsonObject p = e.getAsJsonObject();
            if (!payeeId.isEmpty() && !Bank.str(p, "id").equals(payeeId)) continue;
            for (JsonElement be : p.has("bills") ? p.getAsJsonArray("bills") : new JsonArray()) {
                JsonObject bill = be.getAsJsonObject();
                JsonObject o = new JsonObject();
                String total = Bank.str(bill, "totalAmount");
                o.addProperty("payeeId", Bank.str(p, "id"));
                o.addProperty("vendorName", Bank.str(p, "vendorName"));
                o.addProperty("nickName", Bank.str(p, "nickName"));
                o.addProperty("currency", Bank.str(p, "currency"));
                o.addProperty("totalAmount", total);
                o.addProperty("minDueAmount", bill.has("minDueAmount") ? Bank.str(bill, "minDueAmount") : total);
                o.addProperty("maxDueAmount", total);
                o.addProperty("commission", Bank.fmt(commission(b)));
                o.addProperty("overdue", bill.has("overdue") && bill.get("overdue").getAsBoolean());
                o.addProperty("billingCycle", Bank.str(bill, "billingCycle"));
                o.addProperty("invoiceNumber", Bank.str(bill, "invoiceNumber"));
                o.addProperty("payeeRef", Bank.str(p, "field"));
                o.addProperty("accumulative", false);
                o.addProperty("queryReference", Bank.str(p, "id") + "-" + Bank.str(bill, "billingCycle"));
                o.add("extraDetails", bill.has("extraDetails") ? bill.get("extraDetails") : new JsonArray());
                out.add(o);
            }
        }
        return out;
    }

    /** The user's payee of the vendor with that number, or null. */
    static JsonObject subscriber(Bank.User u, String vendorId, String number) {
        for (JsonElement e : u.list("payees")) {
            JsonObject p = e.getAsJsonObject();
            if (!vendorId.isEmpty() && Bank.str(p, "vendorId").equals(vendorId) && Bank.str(p, "field").equals(number)) return p;
        }
        return null;
    }

    static JsonObject queryCommission(Bank b, String vendorOrPayee, Call c) {
        JsonObject r = new JsonObject();
        JsonObject v = find(b.seedList("vendors"), "id", vendorOrPayee);
        r.add("agreements", v != null && v.has("agreements") ? v.get("agreements") : new JsonArray());
        r.addProperty("paymentType", v != null ? Bank.str(v, "paymentType") : "1");
        r.addProperty("requriresAmountInQuery", true);
        r.addProperty("requriresQueryAuth", false);
        r.addProperty("hasQueryCommission", true);
        r.addProperty("commission", Bank.fmt(commission(b)));
        return r;
    }

    /** Pays (part of) a payee's bill from an account: the bill goes down, the payment is kept. */
    static JsonObject payBill(Bank b, Call c) {
        Bank.User u = c.requireUser();
        JsonObject from = b.ownAccount(u, c.s("fromAccount"));
        String payeeId = c.s("payeeId");
        JsonObject payee = null;
        for (JsonElement e : u.list("payees")) if (Bank.str(e.getAsJsonObject(), "id").equals(payeeId)) payee = e.getAsJsonObject();
        // A payment by vendor and account number pays the bill of that vendor's subscriber (a payee of any user).
        for (Bank.User owner : b.users()) if (payee == null) payee = subscriber(owner, c.s("vendorId"), c.s("mainFieldValue"));
        if (payee == null && !c.s("vendorId").isEmpty()) {
            JsonObject v = find(b.seedList("vendors"), "id", c.s("vendorId"));
            if (v != null) {
                payee = new JsonObject();
                payee.addProperty("vendorId", Bank.str(v, "id"));
                payee.addProperty("vendorName", Bank.str(v, "name"));
                payee.addProperty("currency", Bank.str(v, "currency"));
                payee.addProperty("field", c.s("mainFieldValue"));
            }
        }
        if (payee == null) throw new ApiError(404, b.text("noPayee"));
        double amount = c.d("amount");
        double fee = commission(b);
        double cost = b.convert(amount, Bank.str(payee, "currency").isEmpty() ? Bank.str(from, "curCode") : Bank.str(payee, "currency"),
                Bank.str(from, "curCode"));
        if (Bank.balance(from) < cost) throw new ApiError(400, b.text("insufficient"));
        final JsonObject p = payee;
        String cycle = c.s("billingCycle");
        return b.openPending(u, b.text("confirmPayment"), ref -> {
            b.debit(from, cost);
            b.record(u, from, "5", Bank.str(p, "vendorName"), -cost);
            if (p.has("bills")) {
                JsonArray bills = p.getAsJsonArray("bills");
                for (int i = 0; i < bills.size(); i++) {
                    JsonObject bill = bills.get(i).getAsJsonObject();
                    if (cycle.isEmpty() || Bank.str(bill, "billingCycle").equals(cycle)) {
                        double left = Bank.round(bill.get("totalAmount").getAsDouble() - (amount - fee));
                        if (left <= 0.0001) bills.remove(i);
                        else bill.addProperty("totalAmount", Bank.fmt(left));
                        break;
                    }
                }
            }
            // the payment history keeps it under the reference the reply gave
            JsonObject h = payment(b, u, from, Bank.str(p, "vendorId"), Bank.str(p, "vendorName"), amount, ref, b.newId(), false);
            h.addProperty("payeeId", Bank.str(p, "id"));
            h.addProperty("fieldLabel", Bank.str(p, "fieldLabel"));
            h.addProperty("fieldValue", Bank.str(p, "field"));
            h.addProperty("currency", Bank.str(p, "currency"));
            h.addProperty("billingCycle", cycle);
            h.addProperty("pinCode", "");
            JsonObject done = message(b.text("paymentDone"));
            done.addProperty("receiptNum", Bank.str(h, "invoiceNum"));
            return done;
        });
    }

    static JsonObject topUp(Bank b, Call c) {
        Bank.User u = c.requireUser();
        JsonObject from = b.ownAccount(u, c.s("fromAccount"));
        double amount = c.d("amount");
        String vendorId = c.s("vendorId");
        JsonObject v = find(b.seedList("vendors"), "id", vendorId);
        // the payee the request names, if any: its vendor when none is given, its number when none is typed
        JsonObject payee = find(u.list("payees"), "id", c.s("payeeId"));
        if (v == null && payee != null) v = find(b.seedList("vendors"), "id", Bank.str(payee, "vendorId"));
        Bank.User client = v == null && !c.s("mobileNumber").isEmpty() ? b.userByMobile(c.s("mobileNumber")) : null;
        if (client != null && client != u) {
            // A merchant tops up a client's wallet (found by mobile number) from its own account.
            if (Bank.balance(from) < amount) throw new ApiError(400, b.text("insufficient"));
            JsonObject to = b.accountIn(client, Bank.str(from, "curCode"));
            JsonObject r = b.openPending(u, b.text("confirmTransfer"), () -> {
                b.debit(from, amount);
                double credited = b.convert(amount, Bank.str(from, "curCode"), Bank.str(to, "curCode"));
                b.credit(to, credited);
                b.record(u, from, "4", b.text("topupFor") + " " + client.name(), -amount);
                b.record(client, to, "4", b.text("topupBy") + " " + u.name(), credited);
                b.notify(client, b.text("topupBy") + " " + u.name(), Bank.fmt(credited));
                JsonObject done = message(b.text("topupDone"));
                done.addProperty("fullName", client.name());
                done.addProperty("vendorReference", b.newRef());
                return done;
            });
            r.addProperty("fullName", client.name());
            r.addProperty("accountNumber", Bank.str(from, "accountNumber"));
            return r;
        }
        if (v != null && v.has("minValue") && amount < v.get("minValue").getAsDouble()) throw new ApiError(400, b.text("belowMin"));
        if (v != null && v.has("maxValue") && amount > v.get("maxValue").getAsDouble()) throw new ApiError(400, b.text("aboveMax"));
        if (Bank.balance(from) < amount) throw new ApiError(400, b.text("insufficient"));
        String name = v == null ? b.text("topup") : Bank.str(v, "name");
        JsonObject vendor = v;
        String payeeId = c.s("payeeId"), given = c.s("mobileNumber").isEmpty() ? c.s("mainFieldValue") : c.s("mobileNumber");
        // a request that names only the payee tops up the payee's own number
        String number = given.isEmpty() && payee != null ? Bank.str(payee, "field") : given;
        JsonObject r = b.openPending(u, b.text("confirmPayment"), ref -> {
            b.debit(from, amount);
            b.record(u, from, "4", name, -amount);
            // the payment history lists the top-up under its vendor and payee, as a bill payment, with the reference the reply gave
            JsonObject h = payment(b, u, from, Bank.str(vendor, "id"), name, amount, ref, b.newId(), false);
            h.addProperty("payeeId", payeeId);
            h.addProperty("fieldLabel", Bank.str(vendor, "fieldLabel"));
            h.addProperty("fieldValue", number);
            return message(b.text("topupDone"));
        });
        r.addProperty("accountNumber", Bank.str(from, "accountNumber"));
        return r;
    }

    // ============================================================================ coupons and delivery

    private static void coupons(Bank b) {
        b.route(V + "prepaid/couponCategories", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.seedList("couponCategories")) {
                if (Bank.str(e.getAsJsonObject(), "name").toLowerCase(Locale.ENGLISH).contains(c.s("searchText").toLowerCase(Locale.ENGLISH))) list.add(e);
            }
            JsonObject r = new JsonObject();
            r.add("categories", list);
            r.addProperty("total", list.size());
            return r;
        });
        // The coupon billers (one when billerId is named), each with its delivery places and hours;
        // a governateId names the governate the stores serve.
        b.route(V + "prepaid/couponBillers", c -> {
            String id = c.s("billerId").isEmpty() ? c.q("billerId") : c.s("billerId");
            String search = c.s("searchText").toLowerCase(Locale.ENGLISH);
            JsonArray list = new JsonArray();
            for (JsonElement e : filter(b.seedList("couponBillers"), "billerId", id)) {
                boolean serves = c.s("governateId").isEmpty() || !e.getAsJsonObject().has("governates")
                        || e.getAsJsonObject().getAsJsonArray("governates").contains(new com.google.gson.JsonPrimitive(c.s("governateId")));
                if (serves && Bank.str(e.getAsJsonObject(), "name").toLowerCase(Locale.ENGLISH).contains(search)) list.add(e);
            }
            JsonObject r = new JsonObject();
            r.add("categories", list);
            r.addProperty("total", list.size());
            return r;
        });
        b.route(V + "prepaid/getAswaqiTags", c -> filter(b.seedList("couponTags"), "category", c.q("productCategory")));
        b.route(V + "prepaid/coupons", c -> {
            JsonArray all = b.seedList("coupons");
            String category = c.s("categoryId");
            String search = (c.s("searchText").isEmpty() ? c.s("search") : c.s("searchText")).toLowerCase(Locale.ENGLISH);
            JsonArray list = new JsonArray();
            for (JsonElement e : all) {
                JsonObject o = e.getAsJsonObject();
                if (!category.isEmpty() && !Bank.str(o, "categoryId").equals(category)) continue;
                if (!c.s("billerId").isEmpty() && !Bank.str(o, "billerId").equals(c.s("billerId"))) continue;
                if (!c.s("subCategoryId").isEmpty() && !Bank.str(o, "subCategoryId").equals(c.s("subCategoryId"))) continue;
                if (!search.isEmpty() && !Bank.str(o, "offerName").toLowerCase(Locale.ENGLISH).contains(search)) continue;
                if ("1".equals(c.s("hotOffer")) && !o.has("hotOffer")) continue;
                // the filter's price range
                if (!c.s("fromPrice").isEmpty() && o.get("price").getAsDouble() < Double.parseDouble(c.s("fromPrice"))) continue;
                if (!c.s("toPrice").isEmpty() && o.get("price").getAsDouble() > Double.parseDouble(c.s("toPrice"))) continue;
                list.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("coupons", list);
            r.addProperty("total", list.size());
            return r;
        });
        // Buying coupons (the cart): each item offerId and quantity.
        b.route(V + "prepaid/preCouponPurchase", c -> {
            Bank.User u = c.requireUser();
            JsonObject from = b.ownAccount(u, c.s("fromAccount"));
            String itemsKey = c.body.has("orderItems") ? "orderItems" : "items";
            JsonArray items = c.body.has(itemsKey) && c.body.get(itemsKey).isJsonArray() ? c.body.getAsJsonArray(itemsKey) : new JsonArray();
            if (items.size() == 0 && !c.s("offerId").isEmpty()) {
                JsonObject one = new JsonObject();
                one.addProperty("offerId", c.s("offerId"));
                one.addProperty("quantity", c.s("quantity").isEmpty() ? "1" : c.s("quantity"));
                items.add(one);
            }
            double total = 0;
            JsonArray lines = new JsonArray();
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                JsonObject offer = find(b.seedList("coupons"), "offerId", Bank.str(it, "offerId"));
                if (offer == null) throw new ApiError(404, b.text("noProduct"));
                int qty = Math.max(1, parseInt(Bank.str(it, "quantity")));
                total += b.convert(offer.get("price").getAsDouble() * qty, Bank.str(offer, "currencyCode"), Bank.str(from, "curCode"));
                JsonObject line = new JsonObject();
                line.addProperty("id", b.newId());
                line.addProperty("offerId", Bank.str(offer, "offerId"));
                line.addProperty("offerName", Bank.str(offer, "offerName"));
                line.addProperty("price", offer.get("price").getAsDouble());
                line.addProperty("offerImage", Bank.str(offer, "offerImage"));
                line.addProperty("billerId", Bank.str(offer, "billerId"));
                line.addProperty("billerName", Bank.str(offer, "billerName"));
                line.addProperty("quantityOrdered", qty);
                line.addProperty("quantityRedeemed", 0);
                line.addProperty("quantityCancelled", 0);
                line.add("subItems", it.has("subItems") && it.get("subItems").isJsonArray() ? it.get("subItems") : new JsonArray());
                lines.add(line);
            }
            if (lines.size() == 0) throw new ApiError(400, b.text("emptyCart"));
            final double itemsCost = total;
            final String billerId = Bank.str(lines.get(0).getAsJsonObject(), "billerId");
            final JsonObject delivery = delivery(b, c.body, billerId, Bank.str(from, "curCode"));
            double cost0 = itemsCost + (delivery != null ? delivery.get("deliveryPrice").getAsDouble() : 0);
            if (Bank.balance(from) < cost0) throw new ApiError(400, b.text("insufficient"));
            JsonObject r = b.openPending(u, b.text("confirmPayment"), () -> {
                // The delivery data may also come with the confirm step (the single-coupon screen).
                JsonObject d = delivery != null ? delivery : delivery(b, b.confirming.body, billerId, Bank.str(from, "curCode"));
                double cost = itemsCost + (d != null ? d.get("deliveryPrice").getAsDouble() : 0);
                b.debit(from, cost);
                b.record(u, from, "10", b.text("coupons"), -cost);
                JsonObject order = new JsonObject();
                int id = b.newId();
                order.addProperty("orderId", id);
                order.addProperty("transId", id);
                order.addProperty("id", id);
                order.addProperty("transAmount", Bank.fmt(cost));
                order.addProperty("totalAmount", Bank.fmt(cost));
                order.addProperty("currency", Bank.str(from, "curCode"));
                order.addProperty("date", Bank.now().replace(' ', 'T'));
                order.addProperty("transDate", Bank.now().replace(' ', 'T'));
                order.addProperty("currencyCode", b.currencyName(Bank.str(from, "curCode")));
                order.addProperty("billerImage", "");
                order.addProperty("allowCancellation", true);
                order.addProperty("deliveryAdded", d != null);
                order.addProperty("stageCode", "0");
                order.addProperty("stage", b.text("orderNew"));
                order.addProperty("status", "0");
                order.addProperty("statusDesc", b.text("orderNew"));
                order.addProperty("clientAccount", Bank.str(from, "accountNumber"));
                order.addProperty("serialNumber", b.newRef());
                order.addProperty("billerId", Bank.str(lines.get(0).getAsJsonObject(), "billerId"));
                order.addProperty("billerName", Bank.str(lines.get(0).getAsJsonObject(), "billerName"));
                order.addProperty("clientMobile", u.mobile());
                order.addProperty("notes", c.s("orderNotes"));
                order.addProperty("orderNotes", c.s("orderNotes"));
                order.add("items", lines);
                if (d != null) order.add("deliveryDetails", d);
                u.list("orders").add(order);
                // the payment history lists the purchase as a coupon transaction
                JsonObject h = payment(b, u, from, Bank.str(order, "billerId"), Bank.str(order, "billerName"), cost, Bank.str(order, "serialNumber"), id, true);
                JsonObject done = message(b.text("paymentDone"));
                done.addProperty("orderId", id);
                done.addProperty("serialNumber", Bank.str(order, "serialNumber"));
                done.addProperty("totalAmount", Bank.fmt(cost));
                done.addProperty("transDate", Bank.str(order, "transDate"));
                return done;
            });
            r.addProperty("totalAmount", Bank.fmt(cost0));
            return r;
        });
        b.route(V + "prepaid/confirmCouponPurchase", b::confirmPending);
        // The buyer's orders, newest first, of the stages asked for (all when none is named).
        b.route(V + "prepaid/getAvailableOrders", c -> {
            JsonArray stages = c.body.has("status") && c.body.get("status").isJsonArray() ? c.body.getAsJsonArray("status") : new JsonArray();
            JsonArray list = new JsonArray();
            JsonArray orders = c.requireUser().list("orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i).getAsJsonObject();
                o.addProperty("status", o.get("stageCode").getAsInt());
                o.addProperty("statusDesc", Bank.str(o, "stage"));
                o.addProperty("allowCancellation", "0".equals(Bank.str(o, "stageCode")));
                if (stages.size() == 0 || stages.contains(o.get("stageCode")) || stages.contains(new com.google.gson.JsonPrimitive(o.get("stageCode").getAsInt()))) list.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("coupons", list);
            r.addProperty("total", list.size());
            return r;
        });
        b.route(V + "prepaid/getOrderDetails", c -> visibleOrder(b, c.requireUser(), orderKey(c)));
        // Redeems (and cancels) per line: items [{lineId, quantityToRedeem, quantityToCancel}];
        // without items, all that is left of every line is redeemed.
        b.route(V + "prepaid/redeemOrder", c -> {
            JsonObject o = visibleOrder(b, c.requireUser(), orderKey(c));
            JsonArray asked = c.body.has("items") && c.body.get("items").isJsonArray() ? c.body.getAsJsonArray("items") : null;
            int redeemed = 0;
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                int left = it.get("quantityOrdered").getAsInt() - it.get("quantityRedeemed").getAsInt() - it.get("quantityCancelled").getAsInt();
                int redeem = left, cancel = 0;
                if (asked != null) {
                    JsonObject a = find(asked, "lineId", Bank.str(it, "id"));
                    redeem = a == null ? 0 : parseInt(Bank.str(a, "quantityToRedeem"));
                    cancel = a == null ? 0 : parseInt(Bank.str(a, "quantityToCancel"));
                }
                if (redeem + cancel > left) throw new ApiError(400, b.text("redeemTooMuch"));
                it.addProperty("quantityRedeemed", it.get("quantityRedeemed").getAsInt() + redeem);
                it.addProperty("quantityCancelled", it.get("quantityCancelled").getAsInt() + cancel);
                redeemed += redeem + cancel;
            }
            if (redeemed == 0) throw new ApiError(400, b.text("nothingToRedeem"));
            boolean open = false;
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                if (it.get("quantityOrdered").getAsInt() > it.get("quantityRedeemed").getAsInt() + it.get("quantityCancelled").getAsInt()) open = true;
            }
            if (!open) {
                o.addProperty("stageCode", "5");
                o.addProperty("stage", b.text("orderRedeemed"));
            }
            return message(b.text("orderRedeemed"));
        });
        b.route(V + "prepaid/preCancelCoupon", c -> {
            Bank.User u = c.requireUser();
            JsonObject o = order(b, u, orderKey(c));
            if ("5".equals(Bank.str(o, "stageCode"))) throw new ApiError(400, b.text("orderRedeemed"));
            JsonObject to = b.account(Bank.str(o, "clientAccount"));
            double amount = o.get("transAmount").getAsDouble();
            JsonObject r = b.openPending(u, b.text("confirmCancel"), () -> {
                b.credit(to, amount);
                b.record(u, to, "11", b.text("orderCancelled"), amount);
                o.addProperty("stageCode", "4");
                o.addProperty("stage", b.text("orderCancelled"));
                for (JsonElement e : o.getAsJsonArray("items")) {
                    JsonObject it = e.getAsJsonObject();
                    it.addProperty("quantityCancelled", it.get("quantityOrdered").getAsInt() - it.get("quantityRedeemed").getAsInt());
                }
                return message(b.text("orderCancelled"));
            });
            b.dropCode(r);
            r.addProperty("totalAmount", Bank.fmt(amount));
            r.addProperty("deductedAmount", Bank.fmt(0));
            return r;
        });
        b.route(V + "prepaid/confirmCancelCoupon", b::confirmPending);
        // Delivery: the merchant's orders and the delivery agents' work on them.
        // The orders of the caller's stores (every store for a delivery agent), as the report lists them.
        java.util.function.Function<Call, JsonElement> report = c -> {
            Bank.User u = c.requireUser();
            JsonArray out = new JsonArray();
            for (JsonElement e : allOrders(b, "")) {
                JsonObject o = e.getAsJsonObject();
                JsonObject biller = find(b.seedList("couponBillers"), "billerId", Bank.str(o, "billerId"));
                if (biller == null || !Bank.str(biller, "merchantUser").equalsIgnoreCase(u.username()) && !"6".equals(Bank.str(u.data, "cashierType"))) continue;
                if (!c.s("orderId").isEmpty() && !Bank.str(o, "orderId").equals(c.s("orderId"))) continue;
                JsonObject r = o.deepCopy();
                for (Bank.User buyer : b.users()) if (buyer.list("orders").contains(o)) r.addProperty("orderedBy", buyer.name());
                JsonObject merchant = new JsonObject();
                merchant.addProperty("address", Bank.str(biller, "address"));
                Bank.User owner = b.user(Bank.str(biller, "merchantUser"));
                merchant.addProperty("mobile", owner == null ? "" : owner.mobile());
                r.add("merchantInfo", merchant);
                JsonObject cashier = find(b.seedList("deliveryCashiers"), "deliveryId", Bank.str(o, "deliveryId"));
                if (cashier != null) {
                    JsonObject by = new JsonObject();
                    by.addProperty("deliveryId", cashier.get("deliveryId").getAsInt());
                    by.addProperty("id", Bank.str(cashier, "deliveryId"));
                    by.addProperty("cashierName", Bank.str(cashier, "cashierName"));
                    by.addProperty("deliveryCashierId", cashier.get("deliveryId").getAsInt());
                    r.add("deliveredByInfo", by);
                }
                out.add(r);
            }
            return out;
        };
        b.route(V + "agents/deliveryReport", report);
        // The delivery screen: the report's orders that went to a delivery agent (to the caller, for an agent).
        java.util.function.Function<Call, JsonArray> toDeliver = c -> {
            String mine = "6".equals(Bank.str(c.requireUser().data, "cashierType")) ? Bank.str(c.requireUser().data, "deliveryId") : "";
            JsonArray out = new JsonArray();
            // the stages asked for (all when none is named)
            JsonArray stages = c.body.has("stages") && c.body.get("stages").isJsonArray() ? c.body.getAsJsonArray("stages") : new JsonArray();
            for (JsonElement e : report.apply(c).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                boolean asked = stages.size() == 0;
                for (JsonElement s : stages) asked |= s.getAsString().equals(Bank.str(o, "stageCode"));
                if (!asked) continue;
                if (o.has("deliveredByInfo") && (mine.isEmpty() || mine.equals(Bank.str(o, "deliveryId")))) out.add(o);
            }
            return out;
        };
        b.route(V + "agents/getDeliveryOrders", toDeliver::apply);
        // The home's summary: the orders the caller has to deliver, as the delivery screen lists them.
        b.route(V + "agents/deliverySummaryReport", c -> {
            JsonArray orders = toDeliver.apply(c);
            JsonObject r = new JsonObject();
            r.addProperty("total", orders.size());
            r.add("orders", orders);
            // the span of the delivery dates ("0001-01-01" for none)
            String from = "", to = "";
            for (JsonElement e : orders) {
                if (!e.getAsJsonObject().has("deliveryDetails")) continue;
                String d = Bank.str(e.getAsJsonObject().getAsJsonObject("deliveryDetails"), "deliveryDate");
                if (from.isEmpty() || d.compareTo(from) < 0) from = d;
                if (to.isEmpty() || d.compareTo(to) > 0) to = d;
            }
            r.addProperty("fromDate", from.isEmpty() ? "0001-01-01T00:00:00" : from);
            r.addProperty("toDate", to.isEmpty() ? "0001-01-01T00:00:00" : to);
            return r;
        });
        // The store's contact: the mobile of the wallet user who runs it.
        b.route(V + "agents/billerDetailsInfo", c -> {
            JsonObject biller = find(b.seedList("couponBillers"), "billerId", c.q("billerId"));
            if (biller == null) throw new ApiError(404, b.text("noOrder"));
            Bank.User owner = b.user(Bank.str(biller, "merchantUser"));
            JsonObject r = new JsonObject();
            r.addProperty("name", Bank.str(biller, "billerName"));
            r.addProperty("mobile", owner == null ? "" : owner.mobile());
            return r;
        });
        b.route(V + "agents/assignOrder", c -> {
            JsonObject o = anyOrder(b, orderKey(c));
            o.addProperty("deliveryId", c.s("deliveryCashierId"));
            o.addProperty("stageCode", "2");
            o.addProperty("stage", b.text("orderAssigned"));
            JsonObject r = new JsonObject();
            r.addProperty("value", b.text("orderAssigned"));
            r.addProperty("message", b.text("orderAssigned"));
            return r;
        });
        b.route(V + "agents/readyOrderTransition", c -> {
            JsonObject o = anyOrder(b, orderKey(c));
            o.addProperty("stageCode", "2");
            o.addProperty("stage", b.text("orderReady"));
            JsonObject r = message(b.text("orderReady"));
            r.addProperty("stage", 2);
            return r;
        });
        b.route(V + "agents/prepareOrderTransition", c -> {
            JsonObject o = anyOrder(b, orderKey(c));
            o.addProperty("stageCode", "1");
            o.addProperty("stage", b.text("orderPreparing"));
            JsonObject r = message(b.text("orderPreparing"));
            r.addProperty("stage", 1);
            return r;
        });
        b.route(V + "agents/deliverOrderTransition", c -> {
            JsonObject o = anyOrder(b, orderKey(c));
            o.addProperty("stageCode", "3");
            o.addProperty("stage", b.text("orderDelivered"));
            JsonObject r = message(b.text("orderDelivered"));
            r.addProperty("stage", 3);
            return r;
        });
        b.route(V + "agents/getDeliveryMessages", c -> {
            JsonObject o = anyOrder(b, c.q("id"));
            return o.has("messages") ? o.get("messages") : new JsonArray();
        });
        b.route(V + "agents/sendDeliveryMsg", c -> {
            Bank.User u = c.requireUser();
            JsonObject o = anyOrder(b, orderKey(c));
            if (!o.has("messages")) o.add("messages", new JsonArray());
            JsonObject m = new JsonObject();
            m.addProperty("date", Bank.now().replace(' ', 'T'));
            // the sender's side, as the app names the receivers: 1 the merchant, 2 the delivery agent (cashier type 6)
            boolean agent = "6".equals(Bank.str(u.data, "cashierType"));
            m.addProperty("userType", agent ? "2" : "1");
            m.addProperty("message", c.s("message"));
            m.addProperty("messageType", b.text(agent ? "deliveryAgent" : "merchant"));
            o.getAsJsonArray("messages").add(m);
            return message(b.text("done"));
        });
        b.route(V + "agents/getDeliveryCashiers", c -> b.seedList("deliveryCashiers"));
        b.route(V + "agents/getCashiersByBillerId", c -> b.seedList("deliveryCashiers"));
        b.route(V + "agents/getRelatedCashiers", c -> b.seedList("relatedCashiers"));
        b.route(V + "agents/getMerchantsForDeliveryAgent", c -> b.seedList("couponBillers"));
        b.route(V + "agents/getMyAgreement", c -> {
            c.requireUser();
            // the reply body is the agreement file itself, in Base64
            return new com.google.gson.JsonPrimitive(java.util.Base64.getEncoder().encodeToString(b.text("agreement").getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        });
    }

    /** The order a request names, by whichever key the screen sends. */
    static String orderKey(Call c) {
        for (String k : new String[]{"orderSerialNumber", "serial", "orderId", "transId", "id"}) {
            if (!c.s(k).isEmpty()) return c.s(k);
        }
        return c.q("id");
    }

    static JsonObject order(Bank b, Bank.User u, String id) {
        JsonObject o = find(u.list("orders"), "orderId", id);
        if (o == null) o = find(u.list("orders"), "serialNumber", id);
        if (o == null) throw new ApiError(404, b.text("noOrder"));
        return o;
    }

    /** The caller's own order, or an order of a biller whose wallet user the caller is. */
    static JsonObject visibleOrder(Bank b, Bank.User u, String id) {
        JsonObject o = find(u.list("orders"), "orderId", id);
        if (o == null) o = find(u.list("orders"), "serialNumber", id);
        if (o != null) return o;
        o = anyOrder(b, id);
        JsonObject biller = find(b.seedList("couponBillers"), "billerId", Bank.str(o, "billerId"));
        if (biller == null || !Bank.str(biller, "merchantUser").equalsIgnoreCase(u.username())) throw new ApiError(404, b.text("noOrder"));
        return o;
    }

    /**
     * The delivery asked for in a purchase or confirm body ("deliveryInfo", or its fields at the top):
     * the place (locationId) must be one of the biller's, whose price is added to the order.
     */
    static JsonObject delivery(Bank b, JsonObject body, String billerId, String curCode) {
        JsonObject in = body.has("deliveryInfo") && body.get("deliveryInfo").isJsonObject() ? body.getAsJsonObject("deliveryInfo") : body;
        if (Bank.str(in, "contactName").isEmpty() && Bank.str(in, "deliveryAddress").isEmpty()) return null;
        JsonObject biller = find(b.seedList("couponBillers"), "billerId", billerId);
        JsonArray places = biller != null && biller.has("deliveryLocations") ? biller.getAsJsonArray("deliveryLocations") : new JsonArray();
        JsonObject place = find(places, "locId", Bank.str(in, "locationId"));
        if (place == null) throw new ApiError(400, b.text("noDeliveryPlace"));
        JsonObject d = new JsonObject();
        for (String k : new String[]{"contactName", "mobileNumber", "deliveryAddress", "deliveryDate", "deliveryHours", "notes"}) {
            d.addProperty(k, Bank.str(in, k));
        }
        double price = b.convert(place.get("deliveryPRICE").getAsDouble(), "376", curCode);
        d.addProperty("deliveryCost", Bank.fmt(price));
        d.addProperty("cost", Bank.fmt(price));
        d.addProperty("costCur", curCode);
        d.addProperty("deliveryNotes", Bank.str(in, "notes"));
        d.addProperty("deliveryPrice", price);
        d.addProperty("cityName", Bank.str(place, "deliveryTo"));
        d.addProperty("locationId", Bank.str(place, "locId"));
        d.addProperty("deliveryBillerId", Bank.str(place, "deliveryBillerID"));
        return d;
    }

    static JsonObject anyOrder(Bank b, String id) {
        for (Bank.User u : b.users()) {
            JsonObject o = find(u.list("orders"), "orderId", id);
            if (o == null) o = find(u.list("orders"), "serialNumber", id);
            if (o != null) return o;
        }
        throw new ApiError(404, b.text("noOrder"));
    }

    static JsonArray allOrders(Bank b, String stage) {
        JsonArray out = new JsonArray();
        for (Bank.User u : b.users()) {
            for (JsonElement e : u.list("orders")) {
                if (stage.isEmpty() || Bank.str(e.getAsJsonObject(), "stageCode").equals(stage)) out.add(e);
            }
        }
        return out;
    }

    // ============================================================================ cards, points, family

    private static void cardsAndMore(Bank b) {
        b.route(V + "cards/getAvailableCardTypes", c -> b.seedList("cardTypes"));
        b.route(V + "cards/getCardRequests", c -> c.requireUser().list("cardRequests"));
        b.route(V + "cards/getCardRequestsByAgent", c -> {
            // the clients whose card requests wait for delivery at this agent
            JsonArray out = new JsonArray();
            for (Bank.User u : b.users()) {
                for (JsonElement e : u.list("cardRequests")) {
                    JsonObject req = e.getAsJsonObject();
                    if (!Bank.str(req, "deliveryAgentId").equals(c.q("agentId")) || req.has("deliveredToAgent")) continue;
                    JsonObject client = new JsonObject();
                    client.addProperty("id", Bank.str(req, "requestId"));
                    client.addProperty("natId", Bank.str(u.data, "idNumber"));
                    client.addProperty("clientName", u.name());
                    client.addProperty("clientMobile", u.mobile());
                    out.add(client);
                }
            }
            return out;
        });
        b.route(V + "cards/preRequestCard", c -> {
            Bank.User u = c.requireUser();
            JsonObject type = find(b.seedList("cardTypes"), "id", c.s("cardId"));
            if (type == null) throw new ApiError(404, b.text("noCardType"));
            JsonObject from = b.ownAccount(u, c.s("account"));
            double fee = type.get("feeValue").getAsDouble()
                    + (c.s("deliveryCost").isEmpty() ? type.get("deliveryCost").getAsDouble() : c.d("deliveryCost"));
            if (Bank.balance(from) < fee) throw new ApiError(400, b.text("insufficient"));
            JsonObject r = b.openPending(u, b.text("confirmCard"), () -> {
                b.debit(from, fee);
                b.record(u, from, "12", Bank.str(type, "name"), -fee);
                JsonObject req = new JsonObject();
                int id = b.newId();
                req.addProperty("requestId", id);
                req.addProperty("cardType", Bank.str(type, "name"));
                req.addProperty("status", b.text("cardRequested"));
                req.addProperty("accountNumber", Bank.str(from, "accountNumber"));
                req.addProperty("account", Bank.str(from, "accountNumber"));
                req.addProperty("deliveryAgentId", c.s("deliveryAgentId"));
                req.addProperty("cardNumber", "5200" + String.format(Locale.ENGLISH, "%012d", id));
                req.addProperty("holderName", u.name());
                req.addProperty("expiryDate", "12/30");
                req.addProperty("cardTypeCode", Bank.str(type, "cardTypeCode"));
                req.addProperty("isVirtualCard", "2".equals(Bank.str(type, "type")));
                u.list("cardRequests").add(req);
                JsonObject card = new JsonObject();
                card.addProperty("cardId", id);
                card.addProperty("cardNumber", "5200" + String.format(Locale.ENGLISH, "%012d", id));
                card.addProperty("cardType", Bank.str(type, "name"));
                card.addProperty("cardTypeCode", Bank.str(type, "cardTypeCode"));
                card.addProperty("holderName", u.name());
                card.addProperty("accountNumber", Bank.str(from, "accountNumber"));
                card.addProperty("currency", Bank.str(from, "curCode"));
                card.addProperty("expiryDate", "12/30");
                card.addProperty("deliveryFlag", "N");
                card.addProperty("activationFlag", "N");
                card.addProperty("cardPlasticCode", "");
                card.addProperty("isVirtualCard", "2".equals(Bank.str(type, "type")));
                card.addProperty("status", "1");
                u.list("cards").add(card);
                JsonObject done = message(b.text("cardRequested"));
                done.addProperty("requestId", id);
                done.addProperty("totalAmount", Bank.fmt(fee));
                done.addProperty("status", b.text("cardRequested"));
                done.addProperty("data", b.newToken());
                done.addProperty("accountNumber", Bank.str(from, "accountNumber"));
                return done;
            });
            r.addProperty("totalAmount", Bank.fmt(fee));
            r.addProperty("requestToken", r.get("transferToken").getAsString());
            r.addProperty("requestId", r.get("transferId").getAsInt());
            return r;
        });
        b.route(V + "cards/confirmRequestCard", c -> {
            if (c.s("transferId").isEmpty() && !c.s("requestId").isEmpty()) {
                c.body.addProperty("transferId", c.s("requestId"));
                c.body.addProperty("transferToken", c.s("requestToken"));
            }
            return b.confirmPending(c);
        });
        b.route(V + "cards/renewCardPrivateKey", c -> {
            Bank.User u = c.requireUser();
            JsonObject r = new JsonObject();
            r.add("data", u.list("cards"));
            r.addProperty("key", b.newToken());
            return r;
        });
        b.route(V + "cards/getCardKey", c -> {
            c.requireUser();
            JsonObject r = new JsonObject();
            r.addProperty("key", b.newToken());
            return r;
        });
        b.route(V + "cards/showCardDetails", c -> card(b, c.requireUser(), c.s("cardId")));
        b.route(V + "cards/detailsDC", c -> c.requireUser().list("cards"));
        b.route(V + "cards/setPrimaryCurrencyDC", c -> {
            JsonObject card = card(b, c.requireUser(), c.s("cardId"));
            card.addProperty("currency", c.s("currency").isEmpty() ? c.s("curCode") : c.s("currency"));
            return message(b.text("done"));
        });
        b.route(V + "cards/debitMiniStatement", c -> {
            // the transactions of the card's account; the app names the card by its number
            Bank.User u = c.requireUser();
            JsonObject card = find(u.list("cards"), "cardNumber", c.s("card"));
            if (card == null) throw new ApiError(404, b.text("noCard"));
            JsonObject r = new JsonObject();
            r.add("details", filter(u.list("transactions"), "accountNumber", Bank.str(card, "accountNumber")));
            return r;
        });
        b.route(V + "cards/cardDelivery", c -> {
            Bank.User u = c.requireUser();
            JsonObject card = card(b, u, c.s("cardId"));
            card.addProperty("deliveryFlag", "Y");
            // the delivered card's request is closed: the cards screen lists it no more
            u.list("cardRequests").remove(find(u.list("cardRequests"), "requestId", Bank.str(card, "cardId")));
            JsonObject r = new JsonObject();
            r.addProperty("execStatus", "0");
            r.addProperty("errorDesc", "");
            r.addProperty("message", b.text("done"));
            return r;
        });
        b.route(V + "cards/deliverCardsToAgent", c -> {
            // each chosen request's card is handed to the agent for its client
            JsonArray out = new JsonArray();
            for (JsonElement id : c.body.getAsJsonArray("ids")) {
                for (Bank.User u : b.users()) {
                    for (JsonElement e : u.list("cardRequests")) {
                        JsonObject req = e.getAsJsonObject();
                        if (!Bank.str(req, "requestId").equals(id.getAsString())) continue;
                        req.addProperty("deliveredToAgent", true);
                        JsonObject r = new JsonObject();
                        r.addProperty("clientName", u.name());
                        r.addProperty("clientMobile", u.mobile());
                        r.addProperty("message", b.text("done"));
                        r.addProperty("status", 0);
                        out.add(r);
                    }
                }
            }
            return out;
        });
        b.route(V + "cards/searchMsuCardDeliveryAgents", c -> filter(b.seedList("agents"), "cityId", c.q("city")));

        // Loyalty points.
        b.route("/api/lps/clientpoints/summary", c -> c.requireUser().list("campaigns"));
        b.route("/api/lps/clientpoints/summary2", c -> c.requireUser().list("campaigns"));
        b.route("/api/lps/clientpoints/campaignDetails", c -> {
            Bank.User u = c.requireUser();
            // the campaign's earning and spending entries, each with its campaign's name and dates
            JsonObject campaign = find(u.list("campaigns"), "campaignId", c.s("campaignId"));
            JsonArray earned = new JsonArray();
            JsonArray spent = new JsonArray();
            for (JsonElement e : filter(u.list("pointsStatement"), "campaignId", c.s("campaignId"))) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                if (campaign != null) {
                    t.addProperty("campaignName", Bank.str(campaign, "campaignName"));
                    t.addProperty("campaignEndDate", Bank.str(campaign, "campaignEndDate"));
                    t.addProperty("pointsExpiryDate", Bank.str(campaign, "pointsExpiryDate"));
                }
                t.addProperty("equivalentAmount", Bank.str(t, "transAmount"));
                (t.has("spentPoints") && t.get("spentPoints").getAsInt() > 0 ? spent : earned).add(t);
            }
            JsonObject r = new JsonObject();
            r.add("earnedPoitns", earned);
            r.add("spentPoints", spent);
            return r;
        });
        // the report: the earned points (under the key the app spells "earnedPoitns") and the spent ones,
        // from the day "from" to the day "to" (yyyy-MM-dd), of the campaign "campaign" if given
        b.route("/api/lps/clientpoints/statement", c -> {
            Bank.User u = c.requireUser();
            JsonArray earned = new JsonArray();
            JsonArray spent = new JsonArray();
            for (JsonElement e : u.list("pointsStatement")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                if (!inDays(Bank.str(t, "transDate"), c.s("from"), c.s("to"))
                        || !c.s("campaign").isEmpty() && !c.s("campaign").equals(Bank.str(t, "campaignId"))) continue;
                JsonObject camp = find(u.list("campaigns"), "campaignId", Bank.str(t, "campaignId"));
                for (String k : new String[]{"campaignName", "campaignEndDate", "pointsExpiryDate"}) t.addProperty(k, camp != null ? Bank.str(camp, k) : "");
                (t.get("earnedPoints").getAsInt() > 0 ? earned : spent).add(t);
            }
            JsonObject r = new JsonObject();
            r.add("earnedPoitns", earned);
            r.add("spentPoints", spent);
            return r;
        });
        b.route("/api/lps/info/governates", c -> b.seedList("governorates"));
        // the app asks "governates/{id}cities" (no slash before "cities")
        b.route("/api/lps/info/governates/", c -> filter(b.seedList("cities"), "govId", c.q("_tail").replaceAll("/?cities$", "")));
        // "produts/{productId}merchantsByCity/{cityId}": the branches of that city
        b.route("/api/lps/produts/", c -> filter(b.seedList("pointsMerchants"), "cityId", c.q("_tail").replaceAll("^.*merchantsByCity/", "")));
        b.route("/api/lps/clientpoints/redeemIn", c -> filter(b.seedList("pointsMerchants"), "cityId", c.s("cityId")));
        b.route("/api/lps/clientpoints/redeemWhat", c -> {
            JsonObject r = new JsonObject();
            r.add("products", b.seedList("pointsProducts"));
            return r;
        });
        b.route("/api/lps/redemptions/startCash", c -> startRedemption(b, c, true));
        b.route("/api/lps/redemptions/startTransfer", c -> startRedemption(b, c, false));
        b.route("/api/lps/redemptions/complete", c -> {
            JsonObject r = b.confirmPending(c);
            r.addProperty("success", true);
            return r;
        });

        // Family: a parent's minors and their limits.
        b.route(V + "family/getFamilyMembers", c -> {
            Bank.User u = c.requireUser();
            JsonObject r = new JsonObject();
            double used = 0;
            for (JsonElement m : u.list("familyMembers")) used += m.getAsJsonObject().get("minorUsedLimit").getAsDouble();
            r.addProperty("totalLimit", u.data.has("familyLimit") ? u.data.get("familyLimit").getAsDouble() : 0);
            r.addProperty("usedLimit", used);
            r.add("members", u.list("familyMembers"));
            return r;
        });
        b.route(V + "family/minorStatement", c -> {
            Bank.User u = c.requireUser();
            JsonObject m = find(u.list("familyMembers"), "id", c.q("minorId"));
            if (m == null) throw new ApiError(404, b.text("noMember"));
            JsonObject r = new JsonObject();
            // a member with a wallet: his own transactions; else the statement kept for him
            Bank.User minor = b.userByMobile(Bank.str(m, "minorMobile"));
            r.add("details", minor != null ? minor.list("transactions") : m.has("statement") ? m.get("statement") : new JsonArray());
            return r;
        });
        b.route(V + "family/getFamilyGroups", c -> b.seedList("familyGroups"));
        b.route(V + "family/addFamilyMember", c -> {
            Bank.User u = c.requireUser();
            JsonObject m = new JsonObject();
            m.addProperty("id", String.valueOf(b.newId()));
            m.addProperty("minorName", c.s("name"));
            m.addProperty("minorMobile", c.s("mobile"));
            m.addProperty("minorDOB", c.s("dob"));
            m.addProperty("minorGroup", c.s("groupId"));
            m.addProperty("status", "0");
            m.addProperty("statusDesc", b.text("memberPending"));
            JsonObject g = find(b.seedList("familyGroups"), "id", c.s("groupId"));
            m.addProperty("minorLimit", g != null && g.has("limit") ? g.get("limit").getAsDouble() : 0);
            m.addProperty("minorUsedLimit", 0.0);
            u.list("familyMembers").add(m);
            return message(b.text("memberAdded"));
        });
        b.route(V + "family/editFamilyMember", c -> {
            Bank.User u = c.requireUser();
            JsonObject m = find(u.list("familyMembers"), "id", c.s("id"));
            if (m == null) throw new ApiError(404, b.text("noMember"));
            m.addProperty("minorGroup", c.s("groupId"));
            JsonObject g = find(b.seedList("familyGroups"), "id", c.s("groupId"));
            if (g != null && g.has("limit")) m.addProperty("minorLimit", g.get("limit").getAsDouble());
            return message(b.text("memberSaved"));
        });
        b.route(V + "family/approveAuthorization", c -> memberStatus(b, c, "2", "memberActive"));
        b.route(V + "family/declineAuthorization", c -> memberStatus(b, c, "4", "memberDeclined"));
        b.route(V + "cards/activateCard", c -> cardFlag(b, c, "1"));
        b.route(V + "cards/deactivateCard", c -> cardFlag(b, c, "2"));
        b.route(V + "cards/cancelCard", c -> cardFlag(b, c, "3"));
        // A new device by name, or (with the id of a deleted one) that device active again.
        b.route(V + "users/addDevice", c -> {
            Bank.User u = c.requireUser();
            JsonObject d = c.s("id").isEmpty() ? null : find(u.list("devices"), "id", c.s("id"));
            if (!c.s("id").isEmpty() && d == null) throw new ApiError(404, b.text("noDevice"));
            if (c.s("deviceName").trim().isEmpty() && d == null) throw new ApiError(400, b.text("noDeviceName"));
            if (d == null) {
                d = new JsonObject();
                d.addProperty("id", String.valueOf(b.newId()));
                d.addProperty("deviceName", c.s("deviceName").trim());
                u.list("devices").add(d);
            }
            d.addProperty("deleted", false);
            JsonObject r = message(b.text(c.s("id").isEmpty() ? "deviceAdded" : "deviceReactivated"));
            r.addProperty("passwordSalt", Bank.str(u.data, "salt"));
            return r;
        });
        b.route(V + "users/deactivateDevice", c -> {
            Bank.User u = c.requireUser();
            JsonObject d = find(u.list("devices"), "id", c.s("id"));
            if (d == null) throw new ApiError(404, b.text("noDevice"));
            d.addProperty("deleted", true);
            return message(b.text("deviceRemoved"));
        });
    }

    static JsonObject memberStatus(Bank b, Call c, String status, String text) {
        Bank.User u = c.requireUser();
        JsonObject m = find(u.list("familyMembers"), "id", c.s("id"));
        if (m == null) throw new ApiError(404, b.text("noMember"));
        m.addProperty("status", status);
        m.addProperty("statusDesc", b.text(text));
        // an approval carries the spending group the minor gets
        JsonObject g = find(b.seedList("familyGroups"), "id", c.s("groupId"));
        if (g != null) m.addProperty("minorGroup", c.s("groupId"));
        if (g != null && g.has("limit")) m.addProperty("minorLimit", g.get("limit").getAsDouble());
        return message(b.text(text));
    }

    static JsonObject cardFlag(Bank b, Call c, String status) {
        // the app names the card as "card": by its id to activate or stop it, by its number to cancel it
        JsonObject card = find(c.requireUser().list("cards"), "cardNumber", c.s("card"));
        if (card == null) card = card(b, c.requireUser(), c.s("card"));
        card.addProperty("status", status);
        card.addProperty("activationFlag", "1".equals(status) ? "Y" : "N");
        return message(b.text("done"));
    }

    // One merchant: the screens read it as one object (fullName, toAccount).
    static JsonObject checkMerchant(Bank b, Call c) {
        c.requireUser();
        Bank.User m = b.userByMobile(c.s("mobileNumber"));
        if (m == null) throw new ApiError(404, b.text("noMerchant"));
        JsonObject r = new JsonObject();
        r.addProperty("mobileNumber", m.mobile());
        r.addProperty("clientFullName", m.name());
        r.addProperty("fullName", m.name());
        r.addProperty("destinationCode", c.s("destinationCode"));
        r.addProperty("destinationName", "");
        r.addProperty("toAccount", Bank.str(b.activeAccount(m), "accountNumber"));
        return r;
    }

    static JsonElement routeOf(Bank b, String path, Call c) {
        c.path = path;
        return b.handle(c);
    }

    static JsonObject card(Bank b, Bank.User u, String id) {
        JsonObject card = find(u.list("cards"), "cardId", id);
        if (card == null && u.list("cards").size() > 0 && id.isEmpty()) card = u.list("cards").get(0).getAsJsonObject();
        if (card == null) throw new ApiError(404, b.text("noCard"));
        return card;
    }

    /** Points to cash (into the client's account) or to another client, after the code check. */
    static JsonObject startRedemption(Bank b, Call c, boolean cash) {
        Bank.User u = c.requireUser();
        JsonObject campaign = find(u.list("campaigns"), "campaignId", c.s("campaign").isEmpty() ? c.s("campaignId") : c.s("campaign"));
        if (campaign == null) throw new ApiError(404, b.text("noCampaign"));
        int points = parseInt(cash ? c.s("pointsToRedeem") : c.s("pointsToTransfer"));
        int available = campaign.get("availablePoints").getAsInt();
        if (points <= 0 || points > available) throw new ApiError(400, b.text("notEnoughPoints"));
        double value = Bank.round(points * (campaign.has("pointValue") ? campaign.get("pointValue").getAsDouble() : 0.01));
        // the app says "use" 2 when the receiver is given by his account number, 1 by his mobile
        boolean byAccount = !cash && "2".equals(c.s("use"));
        JsonObject toAccount = byAccount ? b.account(c.s("phoneOrAccount")) : null;
        Bank.User target = cash ? u : byAccount ? (toAccount == null ? null : b.owner(toAccount)) : b.userByMobile(c.s("phoneOrAccount"));
        if (target == null) throw new ApiError(404, b.text(byAccount ? "noAccount" : "noFriend"));
        if (toAccount == null) toAccount = b.activeAccount(target);
        JsonObject r = b.openPending(u, b.text("confirmPoints"), () -> {
            campaign.addProperty("availablePoints", campaign.get("availablePoints").getAsInt() - points);
            campaign.addProperty("usedPoints", campaign.get("usedPoints").getAsInt() + points);
            pointsEntry(u, campaign, -points, value, cash ? "CASH" : "TRANSFER", cash ? b.text("pointsCash") : b.text("pointsTo") + " " + target.name());
            if (cash) {
                JsonObject acc = b.accountIn(u, "376");
                b.credit(acc, value);
                b.record(u, acc, "13", b.text("pointsCash"), value);
            } else {
                // the receiver joins the campaign if he is not in it yet
                JsonObject tc = find(target.list("campaigns"), "campaignId", Bank.str(campaign, "campaignId"));
                if (tc == null) {
                    tc = campaign.deepCopy();
                    for (String k : new String[]{"earnedPoints", "usedPoints", "availablePoints"}) tc.addProperty(k, 0);
                    target.list("campaigns").add(tc);
                }
                tc.addProperty("earnedPoints", tc.get("earnedPoints").getAsInt() + points);
                tc.addProperty("availablePoints", tc.get("availablePoints").getAsInt() + points);
                pointsEntry(target, tc, points, value, "TRANSFER", b.text("pointsFrom") + " " + u.name());
            }
            return message(b.text("pointsDone"));
        });
        b.dropCode(r);
        r.addProperty("token", r.get("transferToken").getAsString());
        r.addProperty("pointsToRedeem", points);
        r.addProperty("pointsValue", Bank.fmt(value));
        r.addProperty("campaignName", Bank.str(campaign, "campaignName"));
        r.addProperty("transactionType", cash ? "CASH" : "TRANSFER");
        r.addProperty("clientAccount", Bank.str(b.accountIn(u, "376"), "accountNumber"));
        r.addProperty("transferToAccount", Bank.str(toAccount, "accountNumber"));
        r.addProperty("transferToName", target.name());
        return r;
    }

    /** One line of the points report, dated today: earned when {@code points} is above 0, else spent. */
    static void pointsEntry(Bank.User u, JsonObject campaign, int points, double value, String type, String desc) {
        JsonObject t = new JsonObject();
        String day = Bank.now().substring(0, 10);
        t.addProperty("campaignId", Bank.str(campaign, "campaignId"));
        t.addProperty("transDate", day);
        t.addProperty("transactionDate", day);
        t.addProperty("transDescription", desc);
        t.addProperty("product", desc);
        t.addProperty("memo", desc);
        t.addProperty("merchant", "");
        t.addProperty("transAmount", Bank.fmt(value));
        t.addProperty("transCurrency", "ILS");
        t.addProperty("earnedPoints", Math.max(points, 0));
        t.addProperty("spentPoints", Math.max(-points, 0));
        t.addProperty("totalPoints", Math.abs(points));
        t.addProperty("transactionSource", "WALLET");
        t.addProperty("transactionType", type);
        u.list("pointsStatement").add(t);
    }
}
