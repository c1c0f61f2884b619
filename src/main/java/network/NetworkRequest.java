package network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request as AppController.sendSecureRequest describes it: the method code, the absolute
 * URL, and the params map with "Headers", "Content", "Content-Type" and "Priority". The reply body
 * is handed on as text. Priority is Volley's Request.Priority, inherited as NetworkRequest.Priority.
 */
public class NetworkRequest extends Request<String> {

    private final Map<String, Object> params;
    private final Response.Listener<String> listener;

    public NetworkRequest(int method, String url, Map<String, Object> params,
                          Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params != null ? params : new HashMap<String, Object>();
        this.listener = listener;
        // One attempt only: a resent payment or transfer would be carried out twice.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        setShouldCache(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, String> getHeaders() throws AuthFailureError {
        Object headers = params.get("Headers");
        return headers instanceof Map ? (Map<String, String>) headers : new HashMap<String, String>();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        Object content = params.get("Content");
        if (content instanceof byte[]) return (byte[]) content;
        if (content instanceof String) return ((String) content).getBytes(StandardCharsets.UTF_8);
        return null;
    }

    @Override
    public String getBodyContentType() {
        Object type = params.get("Content-Type");
        return type instanceof String ? (String) type : super.getBodyContentType();
    }

    @Override
    public Priority getPriority() {
        Object priority = params.get("Priority");
        return priority instanceof Priority ? (Priority) priority : Priority.NORMAL;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
