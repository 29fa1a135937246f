/*
 * Builds and enqueues one HTTP request for a control, POST with a body or GET without one, adding
 * any given headers. The method returns at once; OkHttp delivers the result to the given Callback
 * on its own thread.
 */
package be.zalvitra.android.macremote.service;

import be.zalvitra.android.macremote.model.RequestType;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.util.Map;

public class HttpUtil {

    public static final String MEDIA_TYPE_JSON = "text/json; charset=utf-8";
    public static final String MEDIA_TYPE_HTML = "text/html; charset=utf-8";

    public static void performHttpRequest(String url, RequestType type, Map<String, String> headers, String payloadType, String payload, Callback callback) throws IOException {
        // A new client is created for each request.
        OkHttpClient client = new OkHttpClient();

        Request.Builder builder;
        if (type == RequestType.POST) {
            MediaType mediaType;
            try {
                // For example "text/plain; charset=utf-8" is used as given; if parsing throws or
                // yields null, the JSON media type is used instead.
                mediaType = MediaType.parse(payloadType);
            } catch (Exception err) {
                // Ignore -- default to JSON
                mediaType = MediaType.parse(MEDIA_TYPE_JSON);
            }
            if (mediaType == null) {
                // A malformed payload type parses to null, which also defaults to JSON
                mediaType = MediaType.parse(MEDIA_TYPE_JSON);
            }

            builder = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(mediaType, payload == null ? "" : payload));
        } else {
            builder = new Request.Builder()
                    .url(url);
        }

        // Add headers
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                // header() replaces any earlier value with the same name.
                builder.header(key, headers.get(key));
            }
        }

        Request request = builder.build();
        Call call = client.newCall(request);

        call.enqueue(callback);
    }
}
