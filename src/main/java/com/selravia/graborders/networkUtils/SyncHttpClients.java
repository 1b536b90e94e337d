/*
 * Synchronous HTTP client that posts every request to Constant.serviceUrl() with the same app-key,
 * content-type and method-name parameters. Callers set the method name and then either a parameter
 * map or a JSON string through the setters, then call one of the post variants, which read that
 * stored instance state. Responses go to a CustomHttpResponseHandler, which parses the body.
 */
package com.selravia.graborders.networkUtils;

import android.net.Uri;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class SyncHttpClients extends SyncHttpClient {

    private static final String KEY_EXTRA_PARAM = "json";
    private static final String KEY_APP_KEY = "kEy";
    private static final String KEY_METHOD_NAME = "mEhToD";
    private static final String KEY_CONTENT_TYPE = "tYpE";
    private String method;
    /**
     * Read by post and postMultimedia, so it must be set before either runs, as both call isEmpty
     * on it.
     */
    private Map<String, String> map;

    private String myJson;

    private String myFileName;

    private static final int CONNECTION_TIMEOUT = 30 * 1000;


    public void setMethod(String method) {
        this.method = method;
    }

    public void setRequestParams(Map<String, String> reg) {
        this.map = reg;
    }

    public void setJson(String json) {
        this.myJson = json;
    }

    public void setPostFile(String filename) {
        this.myFileName = filename;
    }

    public <T> void post(CustomHttpResponseHandler<T> responseHandler) {
        RequestParams rp = new RequestParams();
        rp.add(KEY_APP_KEY, "YOUR_APP_KEY");
        rp.add(KEY_CONTENT_TYPE, "json");
        rp.add(KEY_METHOD_NAME, method);

        // An empty map sends no json parameter. For {a="x y"} the loop builds "a=x%20y&", keeping
        // a trailing ampersand; values are URI-encoded, keys are not, and order follows the map's
        // key set.
        if (!map.isEmpty()) {
            Set<String> keyset = map.keySet();

            StringBuilder sb = new StringBuilder();
            for (String k : keyset) {
                sb.append(k + "=" + Uri.encode(map.get(k)) + "&");
            }

            rp.add(KEY_EXTRA_PARAM, sb.toString());
        }
        // Applied before each post; the call blocks the calling thread until the handler has run.
        setConnectTimeout(CONNECTION_TIMEOUT); ///For setting timeout
        post(Constant.serviceUrl(), rp, responseHandler);
    }

    public <T> void postJson(CustomHttpResponseHandler<T> responseHandler) {

        RequestParams rp = new RequestParams();
        rp.add(KEY_APP_KEY, "YOUR_APP_KEY");
        rp.add(KEY_CONTENT_TYPE, "json");
        rp.add(KEY_METHOD_NAME, method);
        rp.add(KEY_EXTRA_PARAM, myJson);
        setConnectTimeout(CONNECTION_TIMEOUT); ///For setting timeout

        Log.d("URL", Constant.serviceUrl() + "?json="+myJson+"&tYpE=json&mEhToD="+method);
        post(Constant.serviceUrl(), rp, responseHandler);
    }

    /**
     * Adds the shared parameters to a RequestParams the caller has already filled, then encodes
     * the map the same way as post.
     */
    public <T> void postMultimedia(CustomHttpResponseHandler<T> responseHandler, RequestParams rp) {

        rp.add(KEY_APP_KEY, "YOUR_APP_KEY");
        rp.add(KEY_CONTENT_TYPE, "json");
        rp.add(KEY_METHOD_NAME, method);

        if (!map.isEmpty()) {
            Set<String> keyset = map.keySet();
            StringBuilder sb = new StringBuilder();
            for (String k : keyset) {
                sb.append(k + "=" + Uri.encode(map.get(k)) + "&");
            }
            rp.add(KEY_EXTRA_PARAM, sb.toString());
        }
        setConnectTimeout(CONNECTION_TIMEOUT); ///For setting timeout
        post(Constant.serviceUrl(), rp, responseHandler);
    }

    public <T> void postJsonDoc(CustomHttpResponseHandler<T> responseHandler, String docDest) {
        RequestParams rp = new RequestParams();
        rp.add(KEY_APP_KEY, "YOUR_APP_KEY");
        rp.add(KEY_CONTENT_TYPE, "json");
        rp.add(KEY_METHOD_NAME, method);
        rp.add(KEY_EXTRA_PARAM, myJson);
        // A missing file makes put throw; this is reported to the handler as status 0 with no
        // headers or body, and nothing is sent.
        try {
            File f = new File(docDest);

            rp.put("iMaGe", f);
        } catch (Exception e) {
            responseHandler.onFailure(0, null, e, null, null);
            return;
        }
        setConnectTimeout(CONNECTION_TIMEOUT); ///For setting timeout
        post(Constant.serviceUrl(), rp, responseHandler);
    }


}
