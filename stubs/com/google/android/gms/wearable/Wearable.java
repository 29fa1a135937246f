// Stand-in for the Wear message link of Google Play services (not the real API): it links two
// nodes in this process, the phone and the watch.
package com.google.android.gms.wearable;

public class Wearable {

    static final Node PHONE = new Node("phone");
    static final Node WATCH = new Node("watch");

    public static final Object API = new Object();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();
}
