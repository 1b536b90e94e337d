package com.selravia.graborders.networkUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * The asynchronous twin of SyncHttpClients: posts the method and its json to the backend and
 * hands the reply to the handler on the calling thread's looper.
 */
public class CustomHttpClient extends AsyncHttpClient {

    private static final String KEY_EXTRA_PARAM = "json";
    private static final String KEY_APP_KEY = "kEy";
    private static final String KEY_METHOD_NAME = "mEhToD";
    private static final String KEY_CONTENT_TYPE = "tYpE";
    /**
     * 30 * 1000 ms = 30 s, for connecting only.
     */
    private static final int CONNECTION_TIMEOUT = 30 * 1000;
    private String method;
    private String myJson;

    public void setMethod(String method) {
        this.method = method;
    }

    public void setJson(String json) {
        this.myJson = json;
    }

    public <T> void postJson(CustomHttpResponseHandler<T> responseHandler) {
        // Sent as form fields, not as a JSON body; the method name travels beside the json text.
        RequestParams rp = new RequestParams();
        rp.add(KEY_APP_KEY, "YOUR_APP_KEY");
        rp.add(KEY_CONTENT_TYPE, "json");
        rp.add(KEY_METHOD_NAME, method);
        rp.add(KEY_EXTRA_PARAM, myJson);
        // Set on each post, before the request starts.
        setConnectTimeout(CONNECTION_TIMEOUT);
        post(Constant.serviceUrl(), rp, responseHandler);
    }
}
