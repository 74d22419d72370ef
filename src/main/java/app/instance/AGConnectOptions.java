package app.instance;

import android.content.Context;

/**
 * AGConnectInstance option interface.
 */
public interface AGConnectOptions {

    /**
     * Returns {@link Context} belongs to this {@link AGConnectOptions}.
     *
     * @return Context.
     */
    Context getContext();

    /**
     * Returns region information of current {@link AGConnectOptions}.
     *
     * @return Region string.
     */
    String getRegion();

    /**
     * Returns related {@link Core} instance.
     *
     * @return {@link Core} instance.
     */
    Core getCore();

    /**
     * Returns the value of the fields base on session.
     *
     * @param session Session of the fields.
     * @return String of the fields.
     */
    String getConfigValue(String session);
}
