package com.fennonor.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A Volley request whose response is the body text. The text is decoded with the charset named in
 * the Content-Type header, or UTF-8 when none is named (StringRequest would use ISO-8859-1 there).
 * Every request sends "Accept: application/json", and "Authorization: Bearer &lt;token&gt;" when
 * the token is not null or empty. Requests are not cached and are not retried, so a POST is sent
 * once; the timeout is 30 seconds.
 */
public class ApiRequest extends Request<String> {

    public static final int TIMEOUT_MS = 30000;

    private final Response.Listener<String> listener;
    private final Map<String, String> headers = new HashMap<>();
    private final String contentType;
    private final byte[] body;

    /**
     * contentType and body may both be null, and then no body is sent.
     */
    public ApiRequest(int method, String url, String token, String contentType, byte[] body,
                      Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.contentType = contentType;
        this.body = body;
        headers.put("Accept", "application/json");
        if (token != null && token.length() > 0)
            headers.put("Authorization", "Bearer " + token);
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
    }

    /**
     * Sends json as an application/json body. A null json sends "{}" for POST and PUT and no body
     * for other methods.
     */
    public static ApiRequest json(int method, String url, String token, JSONObject json,
                                  Response.Listener<String> listener, Response.ErrorListener errorListener) {
        if (json == null && method != Method.POST && method != Method.PUT)
            return new ApiRequest(method, url, token, null, null, listener, errorListener);
        String text = json == null ? "{}" : json.toString();
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = text.getBytes();
        }
        return new ApiRequest(method, url, token, "application/json; charset=utf-8", bytes, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return contentType != null ? contentType : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return body;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null)
            listener.onResponse(response);
    }
}
