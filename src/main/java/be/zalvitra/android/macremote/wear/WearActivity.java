/*
 * Runs a watch-side remote that asks the paired device for a list of controls, shows one control
 * name at a time, and sends the chosen control back as JSON. On create it sends a list request,
 * and the reply arrives in onMessageReceived, where it is parsed into allControls and the first
 * name is shown. Tapping the text steps currentIndex through the list, wrapping to the start, and
 * the play button sends the control at currentIndex. Every message carries its payload in the
 * path, after a prefix from Constants that marks its kind.
 */
package be.zalvitra.android.macremote.wear;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import be.zalvitra.android.macremote.R;
import be.zalvitra.android.macremote.common.Constants;
import be.zalvitra.android.macremote.model.HttpControl;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WearActivity extends Activity implements MessageApi.MessageListener {

    private static final String TAG = WearActivity.class.getSimpleName();
    private static final long CONNECTION_TIME_OUT_MS = 1000;

    private GoogleApiClient client;

    private View stub;
    private TextView mTextView;
    private List<HttpControl> allControls = new ArrayList<HttpControl>();
    /**
     * -1 means nothing is selected yet, so the play button sends nothing until a list has arrived
     * and an index has been set.
     */
    private int currentIndex = -1;

    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        stub = findViewById(R.id.watch_view_stub);
        mTextView = stub.findViewById(R.id.text);
        mTextView.setText(R.string.app_name);

        findViewById(R.id.play).setOnClickListener(onClickListener);
        mTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateIndex();
            }
        });
        // Asks for the control list; the reply is handled in onMessageReceived.
        sendMessage(Constants.WEAR_COMMAND_LIST);

        Toast.makeText(getApplication(), R.string.info_toggle_app, Toast.LENGTH_SHORT).show();
    }

    /**
     * Integer.MIN_VALUE means "advance by one". With 3 controls at index 2, currentIndex becomes
     * -1 and the pre-increment shows item 0. A desired index at or past the size falls back to 0,
     * so 5 with 3 controls shows item 0. A null or empty list leaves the index and the text as
     * they were.
     */
    private void updateIndex(int desiredIndex) {
        if (allControls != null && !allControls.isEmpty()) {
            if (desiredIndex != Integer.MIN_VALUE) {
                if (desiredIndex >= allControls.size()) {
                    Log.d(TAG, "index to high, move to first item instead");
                    desiredIndex = 0;
                }
                this.currentIndex = desiredIndex;
                mTextView.setText(allControls.get(currentIndex).getName());
            } else {
                if (currentIndex >= allControls.size() - 1){
                    currentIndex = -1;
                }
                mTextView.setText(allControls.get(++currentIndex).getName());
            }
        }
    }

    private void updateIndex() {
        updateIndex(Integer.MIN_VALUE);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The bounds check skips the -1 start value and an index that is out of range for the
            // current list.
            if (currentIndex >= 0 &&
                    allControls != null &&
                    currentIndex < allControls.size()) {
                HttpControl command = allControls.get(currentIndex);
                // The path is the command prefix followed by the Gson JSON of the selected
                // control.
                WearActivity.this.sendMessage(Constants.WEAR_COMMAND_APPCOMMAND + gson.toJson(command));
            }
        }
    };

    /**
     * One lazily built client holds the listener registration. Each send uses its own client, so
     * disconnecting after a send cannot drop the listener.
     */
    private GoogleApiClient getGoogleApiClient(Context context) {
        if (client == null) {
            client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        }
        return client;
    }

    private void sendMessage(final String message) {
        final GoogleApiClient client = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // blocking calls, so kept off the UI thread
                client.blockingConnect(CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS);

                NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(client).await();
                List<Node> nodesList = nodes.getNodes();
                // Only the first connected node gets the message; with no nodes, nothing is sent.
                if (nodesList.size() > 0) {
                    String nodeId = nodesList.get(0).getId();
                    if (nodeId != null) {

                        // This should be called on background thread, otherwise throws RuntimeException
                        client.blockingConnect(CONNECTION_TIME_OUT_MS, TimeUnit.MILLISECONDS);

                        // The payload travels in the message path, and no data bytes are sent. The
                        // send is awaited so that disconnecting cannot cancel it.
                        Wearable.MessageApi.sendMessage(client, nodeId, message, null).await();
                        client.disconnect();
                    }
                }
                client.disconnect();
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The shared client is connected and the listener added here, and both are undone in
        // onStop, so replies are received only while the activity is started.
        getGoogleApiClient(getApplicationContext()).connect();
        Wearable.MessageApi.addListener(getGoogleApiClient(getApplicationContext()), this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is removed before the shared client is disconnected, the reverse of the
        // order in onStart.
        Wearable.MessageApi.removeListener(getGoogleApiClient(getApplicationContext()), this);
        getGoogleApiClient(getApplicationContext()).disconnect();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // The whole payload is read from the path, matching the sender, which puts its data there.
        final String message = messageEvent.getPath();

        // Views and allControls are also used by the click handlers on the UI thread, so the
        // parsing and updates are posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (message != null && message.startsWith(Constants.WEAR_COMMAND_LIST)) {
                    // replace removes every occurrence of the prefix, not only the leading one,
                    // before the rest is parsed as a list of controls. updateIndex(0) then shows
                    // the first name.
                    allControls = gson.fromJson(message.replace(Constants.WEAR_COMMAND_LIST, ""), Constants.HTTP_CONTROL_TYPE);
                    updateIndex(0);
                } else if (message != null && message.startsWith(Constants.WEAR_COMMAND_MESSAGE)) {
                    // The toast shows the text that remains after the message prefix is removed.
                    Toast.makeText(getApplication(), message.replace(Constants.WEAR_COMMAND_MESSAGE, ""), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(TAG, "received bad prefixed message: " + message);
                }
            }
        });
    }
}
