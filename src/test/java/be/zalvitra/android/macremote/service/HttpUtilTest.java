/*
 * Checks that HttpUtil.performHttpRequest, given a POST with null for the three arguments between
 * the type and the callback, still sends a JSON Content-Type with an empty body.
 */
package be.zalvitra.android.macremote.service;

import static org.junit.Assert.assertEquals;

import be.zalvitra.android.macremote.model.RequestType;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Test
    public void postWithoutPayloadTypeOrPayloadSendsEmptyJsonBody() throws Exception {
        MockWebServer server = new MockWebServer();
        // The response is queued before start so the first request gets it.
        server.enqueue(new MockResponse());
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            HttpUtil.performHttpRequest(server.url("/run").toString(), RequestType.POST, null, null, null, new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Closing the body releases the connection; the test reads the outcome from
                    // the server side, not from this callback.
                    response.body().close();
                }
            });
            // takeRequest waits up to five seconds, returning null if nothing arrives.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            assertEquals(HttpUtil.MEDIA_TYPE_JSON, request.getHeader("Content-Type"));
            assertEquals(0, request.getBodySize());
        } finally {
            // finally shuts the server down even when an assertion fails.
            server.shutdown();
        }
    }
}
