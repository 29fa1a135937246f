/*
 * Drives the phone screen against a local MockWebServer: each test stores two controls aimed at
 * the server, launches the activity, picks one and checks what the server records and which toast
 * shows. The list holds a GET with a payload it must not send and a POST with a header, a JSON
 * payload and showResponse set.
 */
package be.zalvitra.android.macremote;

import static be.zalvitra.android.macremote.TestSupport.awaitMain;
import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        // Binds to loopback on port 0, so the system picks a free port, and server.url then yields
        // addresses with that port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // In the payload, the Java text \' turns into an escaped double quote once writeControls
        // swaps quotes, so the POST payload decodes to {"on":true}.
        TestSupport.writeControls("[{'name':'Status','url':'" + server.url("/status") + "','type':'GET',"
                + "'payloadType':'text/plain','payload':'ignored'},"
                + "{'name':'Lamp on','url':'" + server.url("/lamp") + "','type':'POST','headers':{'X-Token':'abc'},"
                + "'payloadType':'application/json; charset=utf-8','payload':'{\\'on\\':true}','showResponse':true}]");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private MainActivity launchAndPick(int position) throws Exception {
        // setup() takes the activity through create, start and resume; the selection's callback
        // and fragment transaction only run once awaitMain idles the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spinner_controls)).setSelection(position);
        awaitMain(() -> true);
        return activity;
    }

    @Test
    public void listsControlsAndShowsThePickedOne() throws Exception {
        MainActivity activity = launchAndPick(1);

        Spinner spinner = activity.findViewById(R.id.spinner_controls);
        // File order is kept: Status at 0, Lamp on at 1.
        assertEquals(2, spinner.getCount());
        assertEquals("Status", spinner.getItemAtPosition(0));
        assertEquals("Lamp on", spinner.getItemAtPosition(1));
        assertEquals("Lamp on", ((TextView) activity.findViewById(R.id.text_name)).getText().toString());
        assertEquals("Lamp on", activity.getTitle().toString());
    }

    @Test
    public void playPostsTheControlAndShowsTheResponse() throws Exception {
        server.enqueue(new MockResponse().setBody("lamp is on"));
        launchAndPick(1).findViewById(R.id.image_play).performClick();

        // Waits up to five seconds for the request; the Content-Type must equal the stored
        // payloadType exactly.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST /lamp HTTP/1.1", request.getRequestLine());
        assertEquals("{\"on\":true}", request.getBody().readUtf8());
        assertEquals("application/json; charset=utf-8", request.getHeader("Content-Type"));
        assertEquals("abc", request.getHeader("X-Token"));
        // Lamp on has showResponse true, so the response body is expected as a toast.
        awaitMain(() -> "lamp is on".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void responseArrivingAfterLeavingTheControlStillShows() throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Holds the response until the test has switched the spinner back to Status, which
                // replaces the fragment that sent the request.
                left.await();
                return new MockResponse().setBody("lamp is on");
            }
        });
        MainActivity activity = launchAndPick(1);
        activity.findViewById(R.id.image_play).performClick();
        ((Spinner) activity.findViewById(R.id.spinner_controls)).setSelection(0);
        awaitMain(() -> true);
        left.countDown();

        // The toast must still appear after the sending fragment is gone.
        awaitMain(() -> "lamp is on".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void playSendsAGetWithoutBody() throws Exception {
        server.enqueue(new MockResponse());
        launchAndPick(0).findViewById(R.id.image_play).performClick();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET /status HTTP/1.1", request.getRequestLine());
        // Status stores a payloadType and payload, yet a GET must carry neither a body nor a
        // Content-Type.
        assertEquals(0, request.getBodySize());
        assertEquals(null, request.getHeader("Content-Type"));
    }

    @Test
    public void unreachableServerShowsFailure() throws Exception {
        MainActivity activity = launchAndPick(1);
        // Shutting the server after launch makes the connection fail, which must end in the
        // failure message.
        server.shutdown();
        activity.findViewById(R.id.image_play).performClick();

        String failed = activity.getString(R.string.err_msg_failed);
        awaitMain(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }
}
