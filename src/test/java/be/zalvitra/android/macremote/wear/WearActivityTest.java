/*
 * Exercises the watch screen together with the phone's ListenerService: each test writes the
 * phone's controls.json, launches WearActivity and checks the shown name, the requests the local
 * server records and the toasts. Later tests rewrite the file after launch and expect that to
 * change which stored control, if any, a play press runs.
 */
package be.zalvitra.android.macremote.wear;

import static be.zalvitra.android.macremote.TestSupport.awaitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import be.zalvitra.android.macremote.MainApplication;
import be.zalvitra.android.macremote.R;
import be.zalvitra.android.macremote.TestSupport;
import be.zalvitra.android.macremote.data.JsonManager;
import be.zalvitra.android.macremote.event.HttpControlEvent;
import be.zalvitra.android.macremote.service.ListenerService;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WearActivityTest {

    private final MockWebServer server = new MockWebServer();
    private ServiceController<ListenerService> service;
    private WearActivity activity;
    private TextView name;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // create() runs onCreate, so the service is running for the whole test; tearDown's destroy
        // ends that.
        service = Robolectric.buildService(ListenerService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        server.shutdown();
    }

    private String control(String name, String path, String headers, boolean showResponse) {
        return "{'name':'" + name + "','url':'" + server.url(path) + "','type':'GET','headers':" + headers
                + ",'showResponse':" + showResponse + "}";
    }

    private void launchAndAwaitList(String first) throws Exception {
        activity = Robolectric.buildActivity(WearActivity.class).setup().get();
        name = activity.findViewById(R.id.text);
        // The name appears only after work reaches the main thread, so this polls until the first
        // control shows.
        awaitMain(() -> first.equals(name.getText().toString()));
    }

    private void awaitToast(String text) throws Exception {
        awaitMain(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listsControlsAndStepsThroughThem() throws Exception {
        TestSupport.writeControls("[" + control("A", "/a", null, false) + "," + control("B", "/b", null, false)
                + "," + control("C", "/c", null, false) + "]");
        launchAndAwaitList("A");

        name.performClick();
        assertEquals("B", name.getText().toString());
        name.performClick();
        assertEquals("C", name.getText().toString());
        // Each click moves to the next control and the third wraps from C back to A.
        name.performClick();
        assertEquals("A", name.getText().toString());
    }

    @Test
    public void playRunsTheControlAndShowsTheResponse() throws Exception {
        server.enqueue(new MockResponse().setBody("door open"));
        TestSupport.writeControls("[" + control("Door", "/door", "{'X-Key':'1'}", true) + "]");
        launchAndAwaitList("Door");

        activity.findViewById(R.id.play).performClick();
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET /door HTTP/1.1", request.getRequestLine());
        assertEquals("1", request.getHeader("X-Key"));
        // showResponse is true here, so the body shows as a toast.
        awaitToast("door open");
    }

    @Test
    public void phoneWithoutControlsAnswersNotConfigured() throws Exception {
        // No file is written, so the phone has no controls and is expected to answer with the
        // not-configured message.
        activity = Robolectric.buildActivity(WearActivity.class).setup().get();
        awaitToast(activity.getString(R.string.err_app_not_configured));
    }

    @Test
    public void commandMatchingNoStoredControlFails() throws Exception {
        TestSupport.writeControls("[" + control("Door", "/door", null, true) + "]");
        launchAndAwaitList("Door");
        // The watch still shows Door with /door, but the stored copy now points at /gate, so
        // nothing matches, no request is sent and the failure message shows.
        TestSupport.writeControls("[" + control("Door", "/gate", null, true) + "]");

        activity.findViewById(R.id.play).performClick();
        awaitToast(activity.getString(R.string.err_msg_failed));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void commandRunsFirstStoredControlEqualOnRequestIgnoringNameAndShowResponse() throws Exception {
        server.enqueue(new MockResponse().setBody("ran"));
        TestSupport.writeControls("[" + control("Door", "/door", "{'X-Key':'1'}", false) + "]");
        launchAndAwaitList("Door");
        // Other key differs only in its header and is skipped; Renamed differs only in name and
        // showResponse and is the one expected to run.
        TestSupport.writeControls("[" + control("Other key", "/door", "{'X-Key':'2'}", false) + ","
                + control("Renamed", "/door", "{'X-Key':'1'}", true) + "]");

        activity.findViewById(R.id.play).performClick();
        assertEquals("1", server.takeRequest(5, TimeUnit.SECONDS).getHeader("X-Key"));
        // The toast is expected although the watch's copy had showResponse false; Renamed has it
        // true.
        awaitToast("ran");
    }

    @Test
    public void controlEventOnTheBusRunsTheControl() throws Exception {
        server.enqueue(new MockResponse());
        TestSupport.writeControls("[" + control("Door", "/door", null, false) + "]");
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

        // No activity is launched: the event is posted straight on the application's bus with the
        // stored control, and a request is expected to reach the server.
        app.getBus().post(new HttpControlEvent(JsonManager.getInstance(app).getAllItems().get(0)));
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
    }
}
