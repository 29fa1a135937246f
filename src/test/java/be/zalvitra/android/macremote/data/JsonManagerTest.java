/*
 * Checks that JsonManager turns a controls.json written with writeControls into HttpControl
 * objects, that toJson writes them back in a form Gson reads the same way, and that a missing file
 * yields an empty list.
 */
package be.zalvitra.android.macremote.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import be.zalvitra.android.macremote.TestSupport;
import be.zalvitra.android.macremote.common.Constants;
import be.zalvitra.android.macremote.model.HttpControl;
import be.zalvitra.android.macremote.model.RequestType;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonManagerTest {

    @Test
    public void readsStoredControlsAndWritesThemBack() throws Exception {
        // The first control leaves out headers, payloadType, payload and showResponse, so Gson
        // leaves them null and false.
        TestSupport.writeControls("[{'name':'Status','url':'http://127.0.0.1:1/status','type':'GET'},"
                + "{'name':'Lamp on','url':'http://127.0.0.1:1/lamp','type':'POST','headers':{'X-Token':'abc'},"
                + "'payloadType':'application/json','payload':'{\\'on\\':true}','showResponse':true}]");
        JsonManager manager = JsonManager.getInstance(RuntimeEnvironment.getApplication());

        List<HttpControl> items = manager.getAllItems();
        assertEquals(2, items.size());
        HttpControl get = items.get(0);
        assertEquals("Status", get.getName());
        assertEquals("http://127.0.0.1:1/status", get.getUrl());
        assertEquals(RequestType.GET, get.getType());
        assertNull(get.getHeaders());
        assertNull(get.getPayload());
        assertFalse(get.isShowResponse());
        assertPost(items.get(1));

        // Round trip: a fresh Gson parsing toJson's output with the same list type must give the
        // same two controls.
        List<HttpControl> back = new Gson().fromJson(manager.toJson(items), Constants.HTTP_CONTROL_TYPE);
        assertEquals(2, back.size());
        assertEquals("Status", back.get(0).getName());
        assertPost(back.get(1));
    }

    /**
     * Shared by the read and the round trip so both check every field of the POST control.
     */
    private static void assertPost(HttpControl post) {
        assertEquals("Lamp on", post.getName());
        assertEquals("http://127.0.0.1:1/lamp", post.getUrl());
        assertEquals(RequestType.POST, post.getType());
        assertEquals(Collections.singletonMap("X-Token", "abc"), post.getHeaders());
        assertEquals("application/json", post.getPayloadType());
        assertEquals("{\"on\":true}", post.getPayload());
        assertTrue(post.isShowResponse());
    }

    @Test
    public void noFileMeansNoControls() {
        // No file is written here, so getAllItems takes its no-file branch and returns a new empty
        // list rather than null.
        assertTrue(JsonManager.getInstance(RuntimeEnvironment.getApplication()).getAllItems().isEmpty());
    }
}
