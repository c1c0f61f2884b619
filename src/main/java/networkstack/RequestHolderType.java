package networkstack;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The HTTP stack under the request queue: sends one Volley request over HttpURLConnection
 * (method, headers, body and content type as the request gives them) and returns the reply.
 * A reply status outside 2xx is thrown as an error that still carries the reply.
 */
public class RequestHolderType implements com.android.volley.Network {

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            int timeout = request.getTimeoutMs();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setRequestMethod(methodName(request.getMethod()));
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                if (header.getValue() != null) connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                // not in streaming mode: a streamed body makes HttpURLConnection throw on a 401 reply instead of returning it
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (status == -1) throw new IOException("No valid reply");
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = readAll(in);
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) headers.put(h.getKey(), h.getValue().get(0));
            }
            NetworkResponse response = new NetworkResponse(status, data, headers, false,
                    System.currentTimeMillis() - start);
            if (status >= 200 && status <= 299) return response;
            if (status == 401 || status == 403) throw new AuthFailureError(response);
            throw new ServerError(response);
        } catch (SocketTimeoutException e) {
            throw new TimeoutError();
        } catch (IOException e) {
            throw new NoConnectionError(e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    static String methodName(int method) {
        switch (method) {
            case Request.Method.POST: return "POST";
            case Request.Method.PUT: return "PUT";
            case Request.Method.DELETE: return "DELETE";
            case Request.Method.HEAD: return "HEAD";
            case Request.Method.OPTIONS: return "OPTIONS";
            case Request.Method.TRACE: return "TRACE";
            default: return "GET";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) return out.toByteArray();
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
