// Stand-in for the Wear message link of Google Play services (not the real API): a result that
// is ready when asked for.
package com.google.android.gms.common.api;

public interface PendingResult<R> {

    R await();
}
