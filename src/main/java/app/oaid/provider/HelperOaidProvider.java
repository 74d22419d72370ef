/*
 * Fetches the OAID through HelperOaid's static calls, checking and reporting support afresh on
 * every call; a null context or a negative support check yields null.
 */
package app.oaid.provider;

import android.content.Context;

import app.oaid.api.OaidProvider;
import app.oaid.helper.HelperOaid;
import app.oaid.util.Safe;

public class HelperOaidProvider implements OaidProvider {
    @Override
    public String getOaid(Context context) {
        if (context == null) {
            return null;
        }
        boolean supported = HelperOaid.isSupported();
        Safe.reportSupport("getOAID", "isSupported", supported);
        if (!supported) {
            return null;
        }
        return HelperOaid.getOaid(context);
    }
}
