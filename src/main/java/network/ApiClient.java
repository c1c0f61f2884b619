package network;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.android.volley.VolleyError;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends the requests that AppController.sendSecureRequest builds and reports each reply, on the
 * main thread, to the callback given at construction as (action, reply body, error text, success).
 */
public class ApiClient {

    /** Receives (action, reply body, error text, success) for each request sent. */
    public interface ApiCallback2 {
        void onResponse(String action, String response, String error, boolean success);
    }

    public interface ApiCallback extends ApiCallback2 {
    }

    public interface Callback extends ApiCallback2 {
    }

    public interface ApiResponseHandler extends ApiCallback2 {
    }

    private final ApiCallback2 callback;
    /** Requests sent by this client, for cancelPending. */
    private final java.util.List<NetworkRequest> sent = new java.util.ArrayList<>();

    public ApiClient(ApiCallback2 callback) {
        this.callback = callback;
    }

    /**
     * Queues one request. method is Volley's method code (0 GET, 1 POST, 2 PUT, 3 DELETE); params
     * carry "Headers", "Content", "Content-Type" and "Priority".
     */
    @SuppressWarnings("unchecked")
    public void send(Context context, final String action, String url, Map<String, ?> params, int method) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NetworkRequest request = new NetworkRequest(method, url, (Map<String, Object>) params,
                response -> {
                    releaseScreen();
                    if (callback != null) callback.onResponse(action, response, null, true);
                },
                error -> {
                    releaseScreen();
                    if (callback != null) callback.onResponse(action, null, errorText(appContext, error), false);
                });
        request.setTag(action);
        sent.removeIf(r -> r.hasHadResponseDelivered() || r.isCanceled());
        sent.add(request);
        AppController.getInstance().getRequestQueue().add(request);
    }

    /** Cancels this client's requests still out; their replies are then dropped. */
    public void cancelPending() {
        for (NetworkRequest r : sent) r.cancel();
        sent.clear();
        releaseScreen();
    }

    /** Undoes the touch block that sendSecureRequest may set while a request is out. */
    private static void releaseScreen() {
        Activity activity = AppController.currentActivity;
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /** The server's "message" where the reply has one, else the connectivity notice. */
    static String errorText(Context context, VolleyError error) {
        if (error != null && error.networkResponse != null && error.networkResponse.data != null
                && error.networkResponse.data.length > 0) {
            String body = new String(error.networkResponse.data, StandardCharsets.UTF_8).trim();
            try {
                JSONObject json = new JSONObject(body);
                String message = json.optString("message", json.optString("Message", ""));
                if (message.length() > 0) return message;
            } catch (Exception notJson) {
                if (!body.startsWith("<")) return body;
            }
        }
        return context.getString(R.string.toast_info_connectivity);
    }
}
