package be.zalvitra.android.macremote.event;

/**
 * Event related to Otto
 *
 */
public class UpdateAvailableControlsEvent {

    /**
     * Carries no data; posting it on the bus is the whole signal.
     */
    public UpdateAvailableControlsEvent() {
    }

}
