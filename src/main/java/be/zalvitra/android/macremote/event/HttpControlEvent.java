package be.zalvitra.android.macremote.event;

import be.zalvitra.android.macremote.model.HttpControl;

/**
 * Event related to Otto: posting it on the bus has the running ListenerService execute the control.
 */
public class HttpControlEvent {

    private final HttpControl item;

    public HttpControlEvent(HttpControl item) {
        this.item = item;
    }

    public HttpControl getItem() {
        return item;
    }
}
