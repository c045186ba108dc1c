/*
 * Volley request that hands the reply body bytes unchanged to one listener, and sends the headers
 * given at construction with the request.
 */
package app.filemanager.actions;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Collections;
import java.util.Map;

/**
 * Volley request that hands back the raw reply body (the preview download).
 */
public class ByteArrayRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> listener;
    private final Map<String, String> headers;

    /**
     * @param headers extra request headers, or null for none
     */
    public ByteArrayRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener, Map<String, String> headers) {
        super(method, url, errorListener);
        this.listener = listener;
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A null map becomes an empty map, so Volley never receives null headers.
        return headers == null ? Collections.<String, String>emptyMap() : headers;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The body is not decoded; the cache entry is derived from the reply headers by
        // HttpHeaderParser.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // Volley calls this only after a successful parse; failures go to the error listener
        // passed to super.
        listener.onResponse(response);
    }
}
