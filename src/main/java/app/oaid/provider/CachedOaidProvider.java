/*
 * Answers OAID requests from one Oaid loader, created and loaded on the first call with a context;
 * later calls reuse it and its cached load result, reported before any value is read.
 */
package app.oaid.provider;

import android.content.Context;

import app.oaid.api.OaidProvider;
import app.oaid.sdk.Oaid;
import app.oaid.util.Safe;

public class CachedOaidProvider implements OaidProvider {
    public Oaid loader;
    public boolean initialized = false;
    public boolean supported = false;

    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }
        // Load only once and remember whether loading succeeded
        if (!initialized) {
            loader = new Oaid();
            // Any result but 1 leaves it unsupported; loading is not retried.
            supported = loader.load(context, null) == 1;
            initialized = true;
        }
        Safe.reportSupport("getOAID", "isSupported", supported);
        if (supported && loader.isSupported()) {
            return loader.getOaidValue();
        }
        return null;
    }
}
