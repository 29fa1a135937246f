package be.zalvitra.android.macremote;

import android.app.Application;

import com.squareup.otto.Bus;

/**
 * Holds the one Otto bus of the app.
 */
public class MainApplication extends Application {

    private final Bus bus = new Bus();

    public Bus getBus() {
        return bus;
    }
}
