// Stand-in for the Wear message link of Google Play services (not the real API): one delivered message.
package com.google.android.gms.wearable;

public class MessageEvent {

    private final String path;
    private final String sourceNodeId;

    MessageEvent(String path, String sourceNodeId) {
        this.path = path;
        this.sourceNodeId = sourceNodeId;
    }

    public String getPath() {
        return path;
    }

    public String getSourceNodeId() {
        return sourceNodeId;
    }
}
