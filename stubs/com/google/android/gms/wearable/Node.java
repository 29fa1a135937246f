// Stand-in for the Wear message link of Google Play services (not the real API): one end of the link.
package com.google.android.gms.wearable;

public class Node {

    private final String id;

    Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
