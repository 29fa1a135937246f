// Stand-in for the Wear message link of Google Play services (not the real API): a message to the
// phone goes to the running WearableListenerService on the sender's thread, one to the watch goes
// to the added listeners on the main thread.
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageApi {

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

    public void addListener(GoogleApiClient client, MessageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
        listeners.remove(listener);
    }

    public PendingResult<Void> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        WearableListenerService service = WearableListenerService.running;
        if (Wearable.PHONE.getId().equals(nodeId) && service != null) {
            service.onMessageReceived(new MessageEvent(path, Wearable.WATCH.getId()));
        } else if (Wearable.WATCH.getId().equals(nodeId)) {
            final MessageEvent event = new MessageEvent(path, Wearable.PHONE.getId());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (MessageListener listener : listeners) {
                        listener.onMessageReceived(event);
                    }
                }
            });
        }
        return new PendingResult<Void>() {
            @Override
            public Void await() {
                return null;
            }
        };
    }
}
