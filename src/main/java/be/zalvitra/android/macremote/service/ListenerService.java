/*
 * Answers messages from a paired Wear device and runs HTTP controls for it. Each incoming message
 * path is a command prefix from Constants followed by data: a list request is answered with all
 * configured controls as JSON, and an appcommand carries a control as JSON, which runs only if it
 * matches a configured control. Controls posted as HttpControlEvent on the application bus are run
 * the same way. Every answer goes back through reply as a message path to the node stored in
 * nodeId.
 */
package be.zalvitra.android.macremote.service;

import android.util.Log;

import be.zalvitra.android.macremote.MainApplication;
import be.zalvitra.android.macremote.R;
import be.zalvitra.android.macremote.common.Constants;
import be.zalvitra.android.macremote.data.JsonManager;
import be.zalvitra.android.macremote.event.HttpControlEvent;
import be.zalvitra.android.macremote.model.HttpControl;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ListenerService extends WearableListenerService {

    /**
     * Set on each received message and read by reply when its thread runs, so replies go to the
     * node of the most recent message.
     */
    private String nodeId;
    private JsonManager jsonManager;
    private Gson gson = new Gson();

    // Max wait/timeout for sending messages to Wear
    private static final long MSG_CONNECTION_TIME_OUT_MS = 1000;

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Stored before handling so that a reply triggered by this message goes to its sender.
        nodeId = messageEvent.getSourceNodeId();

        handleIncomingMessage(messageEvent.getPath());
    }

    @Override
    public void onCreate() {
        // Registration lasts for the service's lifetime so onControlEvent receives bus events;
        // onDestroy unregisters.
        super.onCreate();
        ((MainApplication) getApplication()).getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainApplication) getApplication()).getBus().unregister(this);
    }

    private void handleIncomingMessage(final String message) {
        Log.d(ListenerService.class.getSimpleName(), "Received message: " + message);
        if (message != null) {
            // Load all http controls
            jsonManager = JsonManager.getInstance(getApplicationContext());

            // * Return a list of all http controls
            // * Execute an http control given as json

            List<HttpControl> allControls = jsonManager.getAllItems();
            // Checked before the command, so an unconfigured app answers any path with the
            // not-configured message; when controls exist, a path with no known prefix gets no
            // reply.
            if (allControls == null || allControls.isEmpty()) {
                // -- App isn't configured yet
                reply(Constants.WEAR_COMMAND_MESSAGE + getString(R.string.err_app_not_configured));
            } else if (message.startsWith(Constants.WEAR_COMMAND_LIST)) {
                // -- Return list of controls
                String jsonMessage = jsonManager.toJson(allControls);
                // The reply path is "/list/" followed directly by the JSON array of all controls.
                reply(Constants.WEAR_COMMAND_LIST + jsonMessage);
            } else if (message != null && message.startsWith(Constants.WEAR_COMMAND_APPCOMMAND)) {
                // Execute http control
                HttpControl requested = gson.fromJson(message.replace(Constants.WEAR_COMMAND_APPCOMMAND, ""), HttpControl.class);
                // replace strips every occurrence of the appcommand prefix to leave the JSON; the
                // parsed control only selects a stored one, and the stored one is what runs.
                HttpControl control = requested != null ? findConfiguredControl(requested, allControls) : null;
                if (control != null) {
                    execute(control);
                } else {
                    reply(Constants.WEAR_COMMAND_MESSAGE + getString(R.string.err_msg_failed));
                }
            }
        }
    }

    /**
     * Returns the first stored control whose url, type, headers, payload type and payload all
     * equal the requested ones; other fields, such as the show-response flag, come from the stored
     * control. Null entries are skipped.
     */
    private HttpControl findConfiguredControl(HttpControl requested, List<HttpControl> controls) {
        for (HttpControl candidate : controls) {
            if (candidate != null
                    && sameValue(candidate.getUrl(), requested.getUrl())
                    && candidate.getType() == requested.getType()
                    && sameValue(candidate.getHeaders(), requested.getHeaders())
                    && sameValue(candidate.getPayloadType(), requested.getPayloadType())
                    && sameValue(candidate.getPayload(), requested.getPayload())) {
                return candidate;
            }
        }
        return null;
    }

    private static boolean sameValue(Object a, Object b) {
        // Two nulls count as equal; a null and a non-null never do.
        return a == null ? b == null : a.equals(b);
    }

    private void reply(final String message) {
        Log.d(ListenerService.class.getSimpleName(), "Sending message reply: " + message);
        // A new thread is used because blockingConnect and await both block.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // A fresh client is built for each reply and disconnected once the send has
                // completed.
                GoogleApiClient client = new GoogleApiClient.Builder(getApplicationContext()).addApi(Wearable.API).build();
                client.blockingConnect(MSG_CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS);
                // The whole reply travels as the message path, with null data. The send is awaited
                // so that disconnecting cannot cancel it.
                Wearable.MessageApi.sendMessage(client, nodeId, message, null).await();
                client.disconnect();
            }
        });
        thread.start();
    }

    /**
     * Handle an event for executing a control.
     *
     * @param event the event containing an HttpControl.
     */
    @Subscribe
    public void onControlEvent(HttpControlEvent event) {
        // Events without an item are ignored.
        if (event != null && event.getItem() != null) {
            execute(event.getItem());
        }
    }

    private void execute(final HttpControl control) {
        try {

            HttpUtil.performHttpRequest(control.getUrl(), control.getType(), control.getHeaders(), control.getPayloadType(), control.getPayload(), new Callback() {
                @Override
                public void onFailure(Request request, IOException err) {
                    // Called on OkHttp's thread; reply starts its own thread, so no handoff is
                    // needed.
                    reply(Constants.WEAR_COMMAND_MESSAGE + getString(R.string.err_msg_failed));
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Non-success statuses close the body and throw; no reply is sent for them
                    // here.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("Unexpected code " + response);
                    }

                    // With show-response set, the whole body text goes back to Wear after the
                    // message prefix; otherwise the body is only closed to release the connection.
                    if (control.isShowResponse()) {
                        // Show results
                        reply(Constants.WEAR_COMMAND_MESSAGE + response.body().string());
                    } else {
                        response.body().close();
                    }
                }
            });


        } catch (IOException e) {
            // An IOException thrown by performHttpRequest itself is reported to Wear the same way
            // as onFailure.
            reply(Constants.WEAR_COMMAND_MESSAGE + getString(R.string.err_msg_failed));
        }
    }
}
