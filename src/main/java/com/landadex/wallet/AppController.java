/*
 * Application subclass that holds the wallet's process-wide state in static fields and offers the
 * helpers that screens use to call the backend and turn its JSON replies into lists and maps.
 * onCreate stores the instance, sets the number patterns and makes sure a keystore key exists. The
 * request builders write a small JSON body and hand it to sendSecureRequest, which signs it with
 * an HMAC header and passes it to the caller's ApiClient. Reply parsers fill the shared balance
 * maps, the notification list and similar fields, and refreshBalances and loadNotifications push
 * those values into static views of HomeActivity and DashboardFragment. Every caller shares these
 * static fields, so a screen must fill them, for example through loadBalances, before code that
 * reads them runs.
 */
package com.landadex.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Parcel;
import android.util.Base64;
import android.util.JsonWriter;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.MapCacheImageLoader;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.reflect.TypeToken;
import com.landadex.wallet.ui.HomeActivity;

import network.ApiClient;
import core.PrefCrypto;

import app.ui.dispatch.AgentChoiceCallback;

import app.auth.DashboardFragment;

import app.auth2.AppUtils;
import app.auth2.BitmapLruCache;
import app.auth2.CryptoUtils;
import app.auth2.Prefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import network.NetworkQueue;
import network.NetworkRequest;

import networkstack.NetworkQueues;
import networkstack.RequestHolderType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.control.BalanceRefreshTask;
import app.control.CompletionListener;
import app.control.JsonTypeToken;

import app.model.MerchantVendorItem;
import model.PayeeInfo;
import app.model.ServiceItem;
import model.StatementDetail;

public class AppController extends Application {

    /**
     * Set in onCreate and returned by getInstance. The static helpers below reach
     * sendSecureRequest through it, so they need onCreate to have run first.
     */
    public static AppController appInstance;
    public static boolean pinEnabled, payOpenBillOnBind, servicesLoaded, selectPayeeBillOnBind, hasBankAccount;
    /**
     * sendSecureRequest reads secretKey and passwordChangeKey as HMAC keys. passwordChangeKey
     * signs the "passwordChange" action, and secretKey signs most other actions when the user did
     * not log in by fingerprint or PIN.
     */
    public static String userCityId,userMobile,regUsername,userRegionId,fingerprintTermsText,userGovernorateId,secretKey,passwordChangeKey,regPassword;
    public static boolean balanceHidden=false, screenGuardEnabled;
    /**
     * Player used by startMediaPlayer, pauseMediaPlayer and releaseMediaPlayer. playSoundQueue
     * overwrites it with each player it creates, so afterwards it holds the one made for the last
     * asset tried.
     */
    public static MediaPlayer mediaPlayer;
    @SuppressLint("StaticFieldLeak")
    public static Activity currentActivity;
    /**
     * Runs balanceRefreshTask after the delay set in scheduleBalanceRefresh. It is created with no
     * looper argument, so it posts to the looper of the thread that initialises this class.
     */
    public static final Handler uiHandler = new Handler();
    /**
     * Created lazily by getRequestQueue. Read it through that method, because the field stays null
     * until the first call.
     */
    public NetworkQueue requestQueue;
    /**
     * Image loader built lazily by getApiClient on top of requestQueue and a BitmapLruCache.
     */
    public ImageLoader apiClient;
    /**
     * One map per currency, keyed by field name (availableBalance, currency, curCode,
     * accountNumber, currentBalance, AccountNameDisplayed). loadBalances overwrites their entries
     * in place and never replaces the maps, so a value from an earlier reply stays until a later
     * reply for that currency rewrites it.
     */
    public static final HashMap<String, String> shekelBalances = new HashMap<>();
    public static final HashMap<String, String> dollarBalances = new HashMap<>();
    public static final HashMap<String, String> dinarBalances = new HashMap<>();
    /**
     * List of the currency maps above, rebuilt by each loadBalances call. It is null until the
     * first call.
     */
    public static ArrayList accountList = null;
    public static ArrayList vendorCategoryNames=new ArrayList();
    public static ArrayList vendorsByCategory=new ArrayList();
    public static ArrayList<MerchantVendorItem> allVendors=new ArrayList<>();
    /**
     * Players built by playSoundQueue, linked in list order. Each call replaces the list with a
     * new one.
     */
    public static ArrayList<MediaPlayer> mediaPlayers;
    /**
     * onCreate applies the patterns: twoDecimalFormat keeps at most two fraction digits and
     * threeDecimalFormat three, with no zero padding. So 2.5 prints as "2.5", and 3.4567 prints as
     * "3.46" or "3.457". Until onCreate runs they keep the locale's default pattern.
     */
    public static final DecimalFormat twoDecimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
    public static final DecimalFormat threeDecimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
    public static ArrayList<ServiceItem> userServices;
    public RequestHolderType  requestQueueHolder;
    public static ArrayList<String> linkedBanks=new ArrayList<>();
    public static ArrayList preLoginServices=new ArrayList<>();
    public static ArrayList preLoginMenuServices=new ArrayList<>();
    public static ArrayList allServices=new ArrayList<>();
    public static ArrayList cartItems=new ArrayList<>();
    public static ArrayList<app.model.BillDetails> merchantList=new ArrayList<>();
    public static ArrayList payeeBills=new ArrayList<>();
    public static final ArrayList<PayeeInfo> assistantPayees=new ArrayList<>();
    /**
     * Starts as an empty PayeeInfo, so it is not null unless a caller assigns null.
     */
    public static PayeeInfo selectedAssistantPayee = new PayeeInfo();
    public static ArrayList notificationList=new ArrayList<>();
    public static ArrayList cartEntries=new ArrayList<>();
    public static String gender= "";
    public static String firstName= "";
    public static String fatherName= "";
    public static String grandFatherName= "";
    public static String familyName= "";
    public static String arFullName= "";
    public static String enFullName= "";
    public static String regMobile="";
    public static String regEmail="";
    public static String birthDate= "";
    public static String merchantDescription="";
    public static String merchantRegion="";
    // Registration flags: noOtherWalletCertified holds the "no other wallet" declaration.
    public static boolean hasNotifications, noOtherWalletCertified;
    public static final String appVersion = "1";
    public static String nationalId="", idImage="", selfieImage="", osVersion="";
    public static String fcmToken="", identificationPersonalImage= "", lastSyncTime= "", countryId="";
    public static String countryName="", regionId="", regionName="";
    public static String governorateId ="", governorateName ="", cityId ="";
    public static String cityName="", regAddress ="", jobTitleStatus ="";
    public static String jobTitleId="", jobTitleName ="", jobPositionId ="";
    public static String jobPositionName="";
    public static String income="";
    public static SparseBooleanArray selectedItems = new SparseBooleanArray();
    public static ArrayList pendingCartItems=new ArrayList();
    public static boolean isMinor;
    public static String pendingDeepLink = "";
    public static ArrayList recentPayees=new ArrayList();
    /**
     * A single shared task instance. scheduleBalanceRefresh and cancelBalanceRefresh remove it by
     * identity, so at most one run of it is pending.
     */
    public static final BalanceRefreshTask balanceRefreshTask =new BalanceRefreshTask();
    /**
     * sendSecureRequest signs this value as the nonce and increments it after building each
     * request. Successive requests in one process therefore carry 0, 1, 2 and so on, and it
     * restarts at 0 in a new process.
     */
    public int requestCounter=0;
//-------------------------------------------------------------------------------------------------- onCreate()
    @Override
    public final void onCreate(){
        // The base setup runs first, then appInstance is set so that code calling getInstance
        // finds this object.
        super.onCreate();
        appInstance = this;
        // The shared formats are final and used across the app, so their patterns are applied once
        // here.
        twoDecimalFormat.applyPattern("#.##");
        threeDecimalFormat.applyPattern("#.###");

        // Asks Firebase for this device's messaging token. The result arrives later on the success
        // listener, so nothing here waits for it.
        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(new AgentChoiceCallback(7,this));

        try {
            KeyStore keyStore;
            // Loads the Android keystore and creates the app key only when the alias "KEY_ALIAS"
            // is absent, so later launches reuse the existing key.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (!keyStore.containsAlias("KEY_ALIAS")) {
                CryptoUtils.createKeystoreKey(getApplicationContext());
            }
        }
        catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            // Keystore failures are printed and swallowed, so the app still starts without the key
            // having been checked or created.
            e.printStackTrace();
        }
    }
//-------------------------------------------------------------------------------------------------- getInstance()
    public static synchronized AppController getInstance() {
        // The field is written once in onCreate, which Android runs before any activity starts.
        // The lock only guards this read.
        return appInstance;
    }
//---------------------------------------------------------------------------------------------------------------------
    public final NetworkQueue getRequestQueue(){
        // The holder is made first because NetworkQueues.newQueue takes it along with the
        // application context.
        if (requestQueue == null) {
            requestQueueHolder = new RequestHolderType();
            requestQueue = NetworkQueues.newQueue(getApplicationContext(), this.requestQueueHolder);
        }
        return this.requestQueue;
    }
//-------------------------------------------------------------------------------------------------- getApiClient()
    public final ImageLoader getApiClient() {
        // Called for its side effect: it ensures requestQueue exists, because the loader is built
        // on it.
        getRequestQueue();
        if (apiClient == null) {
            apiClient = new MapCacheImageLoader(requestQueue, new BitmapLruCache());
        }
        return this.apiClient;
    }
//-------------------------------------------------------------------------------------------------- sendSecureRequest()
    public final void sendSecureRequest(ApiClient volleyRequest, String action, String url, int priority,
                                        String method, String content, boolean isXML) {

        // Every request is marked HIGH. The priority argument travels separately to
        // ApiClient.send.
        NetworkRequest.Priority requestPriority = NetworkRequest.Priority.HIGH;

        // When the "disableScreenTouch" preference is true, the current window stops taking
        // touches. Notification polling is exempt from this. If building the request fails, the
        // catch below clears the flag again.
        if(!action.equals("requestGetNotification")){
            if(Prefs.getBoolean2(currentActivity,"disableScreenTouch"))
                currentActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        try {
            String token = "";
            String secret_key;
            String md5 = "";
            // The body bytes start as an empty array. A null or empty content therefore sends no
            // body and, for JSON requests, a Content-Length of 0.
            byte[] encodedContent = CryptoUtils.emptyBytes;

            if (content != null) {
                if (content.length() > 0) {
                    try {
                        encodedContent = content.getBytes("UTF-8");
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The MD5 is computed only when a body is sent. Otherwise md5 stays "", and an empty
            // line takes its place in the signed text.
            if (isXML) {
                md5 = CryptoUtils.md5Base64(content);
            }

            // params carries the headers, the optional body, the content type and the priority to
            // ApiClient.send under fixed keys.
            HashMap<String, Object> params = new HashMap<>();
            // The access token is stored encrypted under "prefAccessToken" and decrypted on every
            // call, so a token saved after login is used without a restart.
            String userToken = PrefCrypto.decrypt(
                    "prefAccessToken",Prefs.getString2(getApplicationContext(), "prefAccessToken"));
            boolean viaFingerprint = Prefs.getBoolean2(getApplicationContext(),"prefViaFingerprint");
            boolean viaPin = Prefs.getBoolean2(getApplicationContext(), "prefViaPin");

            // Key choice, traced: "passwordChange" always signs with passwordChangeKey. With
            // fingerprint or PIN login, every other action signs with the stored prefSecretKey.
            // Otherwise only the seven listed login and enrolment actions use the stored key, and
            // all the rest use the in-memory secretKey, which must be set before those calls.
            if(viaFingerprint || viaPin) {
                if(action.equalsIgnoreCase("passwordChange"))
                    secret_key = passwordChangeKey;
                else
                    secret_key = PrefCrypto.decrypt(
                            "prefSecretKey",Prefs.getString2(getApplicationContext(), "prefSecretKey"));
            }
            else{
                if(action.equalsIgnoreCase("passwordChange"))
                    secret_key = passwordChangeKey;
                else if(action.equals("checkMobileLogin")
                        || action.equals("preEnableFP")
                        || action.equals("preEnablePin")
                        || action.equals("ConfirmEnableFP")
                        || action.equals("ConfirmEnablePin")
                        || action.equals("disableFP")
                        || action.equals("disablePin"))
                    secret_key = PrefCrypto.decrypt(
                            "prefSecretKey",Prefs.getString2(getApplicationContext(), "prefSecretKey"));
                else
                    secret_key = secretKey;
            }
            // The timestamp is in whole seconds. The same value goes into the signed text and into
            // the Authorization header.
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            Map<String, String> headers = new HashMap<>();
//                method,       // 1 HTTP method
//                md5,          // 2 Content-MD5
//                ts,           // 3 Timestamp
//                nonce,        // 4 Nonce
//                UserToken,    // 5 User token
//                pathAbs       // 6 Absolute path


            token = CryptoUtils.buildHmacAuthHeader(secret_key, CryptoUtils.joinLines(
                    method, md5.trim(), ts, String.valueOf(requestCounter), userToken, url));
            // The user token that was signed is also sent as its own header. The source and
            // version headers carry fixed values.
            headers.put("X-PALPAY-UserToken", userToken);
            headers.put("X-PALPAY-Source", "WALLET_MOBILE");
            headers.put("X-HISABI-VER", "2.0");
            // Asks the server to close the connection after the reply.
            headers.put("Connection","close");
            // The header value is signature, timestamp and counter joined by colons. For example,
            // signature S, timestamp T and counter 4 give "S:T:4". Any CR or LF is removed and the
            // ends are trimmed, so a line break in the built value cannot reach the header.
            if (token != null) {
                headers.put("Authorization", (token + ":" + ts + ":" + requestCounter).replace("\n", "").replace("\r", "").trim());
            } else {
                headers.put("Authorization", "");
            }
            if (isXML) {
                headers.put("Content-MD5", md5);
                headers.put("Content-Length", Integer.toString(encodedContent.length));
            }
            // A prefLanguage of 0 selects English with Arabic as fallback. Any other value puts
            // Arabic first.
            String languageCode = (Prefs.getInt2(this, "prefLanguage") == 0) ? "en,ar;q=0.8" : "ar,en;q=0.8" ;
            headers.put("Accept-Language", languageCode);
            // The login mode is sent as stored, without decryption.
            headers.put("X-LOGIN-MODE", Prefs.getString2(getApplicationContext(),"PrefLoginMode"));
            params.put("Headers", headers);

            // Only JSON requests carry a body and a content type. Other calls send headers only.
            if (isXML) {
                params.put("Content", encodedContent );
                params.put("Content-Type", "application/json; charset=utf-8");
            }
            params.put("Priority", requestPriority);
            // The counter goes up only after the header is built, so this request was signed with
            // the previous value.
            this.requestCounter++;
            // The base address comes from the "wallet.api.base" system property, with the fixed
            // default when it is unset. The signature covers only the path in url, not the base.
            // The action name tags the request for the client's callback.
            volleyRequest.send(getApplicationContext(), action, System.getProperty("wallet.api.base", "https://wallet-api.example").concat(url), params, priority);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or sending is printed, and the touch block set above is
            // lifted so the screen does not stay frozen.
            if(!action.equals("requestGetNotification") && Prefs.getBoolean2(currentActivity,"disableScreenTouch"))
                currentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

//-------------------------------------------------------------------------------------------------- checkPayToFriend()
    public static void checkPayToFriend(String mobileNumber, ApiClient ApiClient, FrameLayout progressBar,
                                        String SrcCode){
        StringWriter xmlData = new StringWriter();
        try {
            JsonWriter w = new JsonWriter(xmlData);
            w.beginObject();
            w.name("bankNumber").value("89");
            w.name("mobileNumber").value(mobileNumber);
            w.name("useSwitch").value(true);
            // The literal text "null" is sent as an empty destination code. Any other value is
            // sent unchanged.
            if(SrcCode.equals("null"))
                w.name("destinationCode").value("");
            else
                w.name("destinationCode").value(SrcCode);
            w.endObject();
            w.close();
            // The progress view is shown only after the body is written, right before the request
            // goes out. A writing error skips both.
            progressBar.setVisibility(View.VISIBLE);
            getInstance().sendSecureRequest(ApiClient, "checkPayToFriendAccount","/api/v1.0/palpayaccount/checkPayToFriendAccount",
                    1, "POST", xmlData.toString().trim(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
//-------------------------------------------------------------------------------------------------- parseAgreement()
    public static MerchantVendorItem parseAgreement(JSONObject info, JSONObject agreement) throws JSONException {
        // The item is created first. A missing "agreements" array throws JSONException out of this
        // method.
        MerchantVendorItem item = new MerchantVendorItem(Parcel.obtain());
        JSONArray a = info.getJSONArray("agreements");
        boolean hasQueryCommission=true;
        boolean agreementEnabled=true;
        boolean hasReferenceNo=false;
        // isNull is also true for an empty array, so with no agreement the defaults apply: amount
        // required, query commission on, no customer id. Only the first agreement is read.
        if (!a.isNull(0)) {
            agreementEnabled = a.getJSONObject(0).getBoolean("requriresAmountInQuery");
            hasQueryCommission = a.getJSONObject(0).getBoolean("hasQueryCommission");
            hasReferenceNo = a.getJSONObject(0).getBoolean("requireCustomerId");
        }
        // A field read that fails stops filling the item. The catch still lets the method return
        // it with the fields set so far.
        try {
            item.id = info.getInt("id");
            item.name = info.getString("name");
            item.logoUrl = info.getString("logoUrl");
            item.currency = info.getString("currency");
            item.fieldLabel = info.getString("fieldLabel");
            item.validatorExplanation = info.getString("validatorExplanation");
            item.paymentType = info.getInt("paymentType");
            item.requiresAmount = agreementEnabled;
            if(!info.isNull("paymentTypeName"))
                item.paymentTypeName = info.getString("paymentTypeName");
            item.hasQueryCommission = hasQueryCommission;
            // The category id comes from the agreement argument, not from info.
            item.categoryId = agreement.getString("id");
            // requireCustomerId is stored as 1 or 0 rather than as a boolean.
            if(hasReferenceNo)
                item.requireCustomerId = 1;
            else
                item.requireCustomerId = 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return item;
    }
//-------------------------------------------------------------------------------------------------- ackPtmTransfer()
    public static void ackPtmTransfer(ApiClient ApiClient,int transferId,String transferToken){
        // Errors while writing the body are dropped silently. The request is still sent with
        // whatever text was written.
        StringWriter xmlData = new StringWriter();
        try {
            JsonWriter w = new JsonWriter(xmlData);
            w.beginObject();
            w.name("transferId").value(transferId);
            w.name("transferToken").value(transferToken);
            w.endObject();
            w.close();
        } catch (Exception e) { }
        getInstance().sendSecureRequest(ApiClient, "AckPtmTransfer","/api/v1.0/palpayaccount/Qr/AckPtmTransfer",1,
                "POST", xmlData.toString().trim(),true);
    }
//-------------------------------------------------------------------------------------------------- checkTaken()
    public static void checkTaken(ApiClient apiClient, String username, String password){
        // The username and password go in the JSON body of a signed POST. A writing error is
        // printed, but the request is still sent.
        StringWriter xmlData = new StringWriter();
        try {
            JsonWriter w = new JsonWriter(xmlData);
            w.beginObject();
            w.name("username").value(username);
            w.name("password").value(password);
            w.endObject();
            w.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        getInstance().sendSecureRequest(apiClient, "checkTaken","/api/v1.0/register/check-taken",1,
                "POST", xmlData.toString().trim(),true);
    }

//------------------------------------------------------------------------------------------------------------------------
    public static boolean hasPreLoginService(String Code) {
        // Scans the whole list without stopping at a match. Every element must be a ServiceItem
        // with a non-null serviceCode, or the cast or the equals call throws.
        boolean hasAccount = false;
        for (int i = 0; i < preLoginServices.size(); i++)
            if (((ServiceItem) preLoginServices.get(i)).serviceCode.equals(Code))
                hasAccount = true;
        return hasAccount;
    }
//-------------------------------------------------------------------------------------------------- hasService()
    public static boolean hasService(String Code) {
        // Same scan as hasPreLoginService, over allServices.
        boolean hasAccount = false;
        for (int i = 0; i < allServices.size(); i++)
            if (((ServiceItem) allServices.get(i)).serviceCode.equals(Code))
                hasAccount = true;
        return hasAccount;
    }
//-------------------------------------------------------------------------------------------------- filterServicesByType()
    public static ArrayList filterServicesByType(String Code,String Group) {
        // Keeps, in list order, the services whose serviceType equals Group, skipping any whose
        // code equals Code. For example, codes A, B and C all in group G, with Code B, give A and
        // C.
        ArrayList<ServiceItem>newList =new ArrayList<>();
        for (ServiceItem serviceItem:(ArrayList<ServiceItem>) allServices) if (!serviceItem.serviceCode.equals(Code)) {
            if (serviceItem.serviceType.equals(Group)) newList.add(serviceItem);
        }

        return newList;
    }

//--------------------------------------------------------------------------------------------------------------    MultiCurrency Accounts
//-------------------------------------------------------------------------------------------------- loadBalances()
    public static void loadBalances(JSONArray accountsArray){
        try {
            // Each call builds a fresh list, but the maps added to it are the shared static ones.
            // Lists from earlier calls therefore see their values change too.
            accountList = new ArrayList<>();
            for (int index = 0; index < accountsArray.length(); index++) {
                // curCode 376 fills shekelBalances, 400 fills dinarBalances and 840 fills
                // dollarBalances. Any other code is skipped. A repeated code overwrites the same
                // map and adds it to the list a second time.
                if(accountsArray.getJSONObject(index).getInt("curCode") == 376){
                    // Amounts are formatted with a US English locale, so the decimal separator is
                    // always a dot. Shekel and dollar amounts get two decimals (7.5 becomes
                    // "7.50"), and dinar amounts get three (7.5 becomes "7.500").
                    shekelBalances.put("availableBalance", String.format(new Locale("en", "US"),"%.2f"
                            , accountsArray.getJSONObject(index).getDouble("availableBalance")));
                    shekelBalances.put("currency",accountsArray.getJSONObject(index).getString("currency"));
                    shekelBalances.put("curCode",accountsArray.getJSONObject(index).getString("curCode"));
                    shekelBalances.put("accountNumber",accountsArray.getJSONObject(index).getString("accountNumber"));
                    shekelBalances.put("currentBalance", String.format(new Locale("en", "US"),"%.2f"
                            , accountsArray.getJSONObject(index).getDouble("currentBalance")));
                    String branchNumber = accountsArray.getJSONObject(index).getString("curCode");
                    // The display name is looked up from the currency code, which is passed as the
                    // branch number.
                    shekelBalances.put("AccountNameDisplayed", AppUtils.accountNameFor(currentActivity,branchNumber));
                    accountList.add(shekelBalances);
                }
                else if(accountsArray.getJSONObject(index).getInt("curCode") == 400){
                    dinarBalances.put("availableBalance", String.format(new Locale("en", "US"),"%.3f"
                            , accountsArray.getJSONObject(index).getDouble("availableBalance")));
                    dinarBalances.put("currency",accountsArray.getJSONObject(index).getString("currency"));
                    dinarBalances.put("curCode",accountsArray.getJSONObject(index).getString("curCode"));
                    dinarBalances.put("accountNumber",accountsArray.getJSONObject(index).getString("accountNumber"));
                    dinarBalances.put("currentBalance", String.format(new Locale("en", "US"),"%.3f"
                            , accountsArray.getJSONObject(index).getDouble("currentBalance")));
                    String branchNumber = accountsArray.getJSONObject(index).getString("curCode");
                    dinarBalances.put("AccountNameDisplayed", AppUtils.accountNameFor(currentActivity,branchNumber));
                    accountList.add(dinarBalances);
                }
                else if(accountsArray.getJSONObject(index).getInt("curCode") == 840){
                    dollarBalances.put("availableBalance", String.format(new Locale("en", "US"),"%.2f"
                            , accountsArray.getJSONObject(index).getDouble("availableBalance")));
                    dollarBalances.put("currency",accountsArray.getJSONObject(index).getString("currency"));
                    dollarBalances.put("curCode",accountsArray.getJSONObject(index).getString("curCode"));
                    dollarBalances.put("accountNumber",accountsArray.getJSONObject(index).getString("accountNumber"));
                    dollarBalances.put("currentBalance", String.format(new Locale("en", "US"),"%.2f"
                            , accountsArray.getJSONObject(index).getDouble("currentBalance")));
                    String branchNumber = accountsArray.getJSONObject(index).getString("curCode");
                    dollarBalances.put("AccountNameDisplayed", AppUtils.accountNameFor(currentActivity, branchNumber));
                    accountList.add(dollarBalances);
                }
            }
        } catch (JSONException | NullPointerException e) {
            // A JSON error or a null pointer ends the loop. Maps and list entries handled before
            // it keep their values.
            e.printStackTrace();
        }
    }
//-------------------------------------------------------------------------------------------------- refreshBalances()
    public static void refreshBalances(){
        // Runs only while the dashboard's shekel text view exists, and expects the shekel balance
        // to be loaded. The dollar and dinar lines update only when their maps hold a balance.
        // Each line is the amount, a space and the currency label string.
        if(DashboardFragment.shekelBalanceText != null) {
            DashboardFragment.shekelBalanceText.setText((shekelBalances.get("availableBalance"))
                    .concat(" ").concat(currentActivity.getString(R.string.shekel_account))
            );
            if (dollarBalances.get("availableBalance") != null)
                DashboardFragment.dollarBalanceText.setText((dollarBalances.get("availableBalance"))
                        .concat(" ").concat(currentActivity.getString(R.string.dollar_account))
                );
            if (dinarBalances.get("availableBalance") != null)
                DashboardFragment.dinarBalanceText.setText((dinarBalances.get("availableBalance"))
                        .concat(" ").concat(currentActivity.getString(R.string.dinnar_account))
                );
        }
    }
//-------------------------------------------------------------------------------------------------- scheduleBalanceRefresh()
    public static void scheduleBalanceRefresh(){
        // Removing first keeps a single pending run. 300000 ms means the task fires five minutes
        // after the latest call.
        uiHandler.removeCallbacks(balanceRefreshTask);
        uiHandler.postDelayed(balanceRefreshTask, 300000);
    }
    public static void cancelBalanceRefresh(){
        uiHandler.removeCallbacks(balanceRefreshTask);
    }

//-------------------------------------------------------------------------------------------------- loadNotifications()
    public static void loadNotifications(String xmlData){
        try {
            // Entries are appended to notificationList, which is not cleared here. Calling this
            // twice with the same reply therefore lists each notification twice.
            JSONArray jsonArray = new JSONObject(xmlData).getJSONArray("notifications");
            for (int index = 0; index < jsonArray.length(); index++) {
                String sentAt = jsonArray.getJSONObject(index).getString("sentAt");
                // sentAt has no zone, so it is parsed in the default time zone and reformatted as
                // "dd/MM/yyyy" and "HH:mm aa". If parsing fails, date and time stay empty strings,
                // while sentAt is kept in its raw form.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date convertedDate;
                String convertedTime = "";
                String convertedDateTime = "";
                try {
                    convertedDate = dateFormat.parse(sentAt);
                    SimpleDateFormat sdfnewD = new SimpleDateFormat("HH:mm aa", Locale.getDefault());
                    SimpleDateFormat sdfnewAm = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                    convertedTime = sdfnewD.format(convertedDate);
                    convertedDateTime = sdfnewAm.format(convertedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                HashMap<String,String> notification = new HashMap<>();
                notification.put("id",jsonArray.getJSONObject(index).getString("id"));
                notification.put("title",jsonArray.getJSONObject(index).getString("title"));
                notification.put("subject", jsonArray.getJSONObject(index).getString("subject"));
                notification.put("body",jsonArray.getJSONObject(index).getString("body"));
                notification.put("sentAt",sentAt);
                notification.put("date",convertedDateTime);
                notification.put("time",convertedTime);
                notification.put("isRead",jsonArray.getJSONObject(index).getString("isRead"));
                notification.put("unReadCount",jsonArray.getJSONObject(index).getString("unReadCount"));
                notificationList.add(notification);
            }
            if(notificationList.size() > 0) {
                // The badge count comes from the first notification in the whole list. Counts
                // above 99 shrink the badge text to 8sp, and nothing here sets it back to a larger
                // size.
                int unReadCount = Integer.parseInt((String) ((Map) notificationList.get(0)).get("unReadCount"));
                if (unReadCount > 99)
                    HomeActivity.notificationBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
                HomeActivity.notificationBadge.setText(String.valueOf(unReadCount));
            }
            else
                HomeActivity.notificationBadge.setText("0");
            // Hides the dashboard loading view once the list is handled, whether it is empty or
            // not. A JSON error skips this step.
            DashboardFragment.loadingLayout.setVisibility(View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
//-------------------------------------------------------------------------------------------------- Sounds()
    public static void startMediaPlayer(){
        // These three act only on the single mediaPlayer field, not on the queued players in
        // mediaPlayers. The null check makes them no-ops before any player exists, and release
        // leaves the field pointing at the released player.
        if(mediaPlayer!=null)
            mediaPlayer.start();

    }
    public static void pauseMediaPlayer(){
        if(mediaPlayer!=null)
            mediaPlayer.pause();

    }
    public static void releaseMediaPlayer(){
        if(mediaPlayer!=null)
            mediaPlayer.release();
    }

//------------------------------------------------------------------------------------------------------------------
    public static void playSoundQueue(final ArrayList<String> sounds, final Context context) {
        // A new list replaces the old one on each call. The players in the previous list are not
        // released here.
        mediaPlayers=new ArrayList<>();
        mediaPlayers.clear();

        for (String sound_asset : sounds) {
            try {
                mediaPlayer = new MediaPlayer();
                // Each asset is opened from the app's assets and prepared synchronously. An asset
                // that fails is skipped, and the queue continues with the rest.
                AssetFileDescriptor afd = context.getAssets().openFd(sound_asset);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mediaPlayer.prepare();
                mediaPlayer.setVolume(1f, 1f);
                mediaPlayer.setLooping(false);
                mediaPlayers.add(mediaPlayer);
            } catch (Exception ignored) {}
        }
        // With no playable asset, nothing starts.
        if (mediaPlayers.isEmpty())
            return;
        // The completion listener goes on the mediaPlayer field, which is the player made for the
        // last asset tried.
        mediaPlayer.setOnCompletionListener(new CompletionListener());

        // Each player hands over to the next when it finishes, so starting the first one plays the
        // whole list in order. For example, three sounds link 0 to 1 and 1 to 2.
        for (int i = 0; i < mediaPlayers.size() - 1; ++i) {
            mediaPlayers.get(i).setNextMediaPlayer(mediaPlayers.get(i + 1));
        }
        mediaPlayers.get(0).start();
    }
//------------------------------------------------------------------------------------------------------------------
//------------------------------------------------------------------------------------------------------------------
//-------------------------------------------------------------------------------------------------- Service Functions()
//-------------------------------------------------------------------------------------------------- subscribeForNotifications()
    public static void subscribeForNotifications(ApiClient ApiClient, String refreshToken){
        // Registers the messaging token with the server, with notifications allowed. A writing
        // failure is printed, and then nothing is sent.
        StringWriter xmlData = new StringWriter();
        try {
            JsonWriter w = new JsonWriter(xmlData);
            w.beginObject();
            w.name("token").value(refreshToken);
            w.name("tokenType").value("1");
            w.name("allowNotification").value(true);
            w.endObject();
            w.close();
            getInstance().sendSecureRequest(ApiClient, "requestSubscribeFirebase","/api/v1.0/users/subscribeForNotifications",
                    1, "POST", xmlData.toString().trim(), true );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
//-------------------------------------------------------------------------------------------------- fetchNotifications()
    public static void fetchNotifications(ApiClient ApiClient, int offset, boolean isRead, int limit){
        // Paging values go out as given. The "requestGetNotification" action keeps
        // sendSecureRequest from blocking touches during this fetch.
        StringWriter xmlData = new StringWriter();
        try {
            JsonWriter w = new JsonWriter(xmlData);
            w.beginObject();
            w.name("limit").value(limit);
            w.name("offset").value(offset);
            w.name("markAsRead").value(isRead);
            w.endObject();
            w.close();
            getInstance().sendSecureRequest(ApiClient, "requestGetNotification","/api/v1.0/users/clientNotifications",
                    1, "POST", xmlData.toString().trim(), true );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
//-------------------------------------------------------------------------------------------------- fetchPalPayAccounts()
    public static void fetchPalPayAccounts(ApiClient apiClient){
        // The stored active account value is decrypted and sent as "account". Any error, including
        // one while sending, is ignored silently.
        String activeCurCode = PrefCrypto.decrypt("prefActiveAcctNum",
                Prefs.getString2(currentActivity,"prefActiveAcctNum"));
        StringWriter xmlData = new StringWriter();
        try {
            JsonWriter w = new JsonWriter(xmlData);
            w.beginObject();
            w.name("account").value(activeCurCode);
            w.endObject();
            w.close();
            getInstance().sendSecureRequest(apiClient, "palpayAccounts","/api/v1.0/palpayaccount/getPalPayAccounts",
                    1, "POST", xmlData.toString().trim(), true);
        } catch (Exception ignored) { }
    }
//-------------------------------------------------------------------------------------------------- checkAndShowRateDialog()
    /**
     * Runs after a completed payment. This build has no rating screen, so it refreshes the
     * balances: the reply reaches the client's callback as "palpayAccounts".
     */
    public final void checkAndShowRateDialog(ApiClient apiClient){
        fetchPalPayAccounts(apiClient);
    }
//-------------------------------------------------------------------------------------------------- cancelPendingRequests()
    /** Cancels the requests of this client still out, so no late reply reaches its callback. */
    public final void cancelPendingRequests(ApiClient apiClient){
        apiClient.cancelPending();
    }
//-------------------------------------------------------------------------------------------------- fetchMerchantCurrency()
    public static void fetchMerchantCurrency(ApiClient apiClient,String number){
        // Like ackPtmTransfer, this sends the request even when writing the body failed.
        StringWriter xmlData = new StringWriter();
        try {
            JsonWriter w = new JsonWriter(xmlData);
            w.beginObject();
            w.name("mobileNumber").value(number);
            w.endObject();
            w.close();
        } catch (Exception e) { }

        getInstance().sendSecureRequest(apiClient, "getMerchantCurrency","/api/v1.0/palpayaccount/Qr/GetMerchantCurrency",
                1, "POST", xmlData.toString().trim(),true);
    }

    //-------------------------------------------------------------------------------------------------- parseStatementDetails()
    public static void parseStatementDetails(String xmlData, List data){
        // Rows are appended to the caller's list. A bad row stops parsing, and the rows before it
        // stay.
        try {
            JSONObject jsonObject=new JSONObject(xmlData);
            JSONArray jsonArray = jsonObject.getJSONArray("details");
            for (int i = 0; i < jsonArray.length(); i++) {
                StatementDetail statementDetail = new StatementDetail();
                statementDetail.date = jsonArray.getJSONObject(i).getString("date");
                statementDetail.description = jsonArray.getJSONObject(i).getString("desc");
                statementDetail.amount = jsonArray.getJSONObject(i).getString("amount");
                data.add(statementDetail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
//-------------------------------------------------------------------------------------------------- saveCart()
    public static void saveCart( Activity cntx, List map ) {
        // A null list is stored as the JSON literal null, which loadCart turns back into null.
        Gson gson = new Gson();
        String json = (map == null) ? gson.toJson( JsonNull.INSTANCE ) : gson.toJson( map );
        Prefs.putString2( cntx, "PrefMapCart", json );
    }
    //-------------------------------------------------------------------------------------------------- loadCart()
    public static List loadCart( Activity cntx ) {
        List map;
        // Parses the stored JSON with the type from JsonTypeToken. A stored null comes back as
        // null, so callers get null rather than an empty list.
        String json = Prefs.getString2( cntx, "PrefMapCart" );
        TypeToken<?> t = new JsonTypeToken();
        Gson gson = new Gson();
        map= gson.fromJson( json, t.getType() );
        return map;
    }

//-------------------------------------------------------------------------------------------------- parsePointsCampaigns()
    public static ArrayList parsePointsCampaigns(String response){
        ArrayList <HashMap<String,String>>pointsList = new ArrayList<>();
        try {
            // Each campaign becomes a string map, with campaignEndDate stored under "expiryDate".
            // The first entry missing a key stops parsing, and the earlier entries are returned.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                HashMap<String,String> map=new HashMap<>();
                map.put("earnedPoints",jsonArray.getJSONObject(i).getString("earnedPoints"));
                map.put("usedPoints",jsonArray.getJSONObject(i).getString("usedPoints"));
                map.put("availablePoints",jsonArray.getJSONObject(i).getString("availablePoints"));
                map.put("isRedeemable",jsonArray.getJSONObject(i).getString("isRedeemable"));
                map.put("campaignId",jsonArray.getJSONObject(i).getString("campaignId"));
                map.put("campaignName",jsonArray.getJSONObject(i).getString("campaignName"));
                map.put("type",jsonArray.getJSONObject(i).getString("type"));
                map.put("campaignType",jsonArray.getJSONObject(i).getString("campaignType"));
                map.put("expiryDate",jsonArray.getJSONObject(i).getString("campaignEndDate"));
                map.put("minimumRedeemable",jsonArray.getJSONObject(i).getString("minimumRedeemable"));
                map.put("priority",jsonArray.getJSONObject(i).getString("priority"));
                map.put("pointsExpiryDate",jsonArray.getJSONObject(i).getString("pointsExpiryDate"));
                pointsList.add(map);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return pointsList;
    }
//-------------------------------------------------------------------------------------------------- parseIdNameList()
    public static ArrayList parseIdNameList(String response,String type){
        // Builds id and label maps. Only type "incomeRanges" reads "value"; every other type reads
        // "name". An error ends parsing, and the earlier entries are returned.
        ArrayList <HashMap<String,String>>pointsList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                HashMap<String,String> map=new HashMap<>();
                map.put("id",jsonArray.getJSONObject(i).getString("id"));
                if(type.equals("incomeRanges"))
                    map.put("value",jsonArray.getJSONObject(i).getString("value"));
                else
                    map.put("name",jsonArray.getJSONObject(i).getString("name"));
                pointsList.add(map);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return pointsList;
    }
//-------------------------------------------------------------------------------------------------- encodeBitmapToBase64()
    public static String encodeBitmapToBase64(Bitmap bitmap) {
        // PNG is lossless, so the quality argument of 100 has no effect. NO_WRAP keeps the Base64
        // text on a single line.
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.NO_WRAP);
    }
}
