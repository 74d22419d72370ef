package app.instance;

import android.content.Context;
import android.util.Log;
import app.connect.instance.impl.InstanceFactory.InstanceCore;

/**
 * AGConnectInstance base class.
 */
public abstract class AGConnectInstance {

    /**
     * Returns the {@link AGConnectInstance} provided by {@link InstanceCore}.
     *
     * @return AGCInstance instance.
     */
    public static AGConnectInstance getInstance() {
        // Pure delegation, with no check here that initialize was called first.
        return InstanceCore.getInstance();
    }

    /**
     * Returns the {@link AGConnectInstance} base on given {@link AGConnectOptions}.
     *
     * @return AGCInstance instance.
     */
    public static AGConnectInstance getInstance(AGConnectOptions designatedOptions) {
        // Which instance these options map to is decided entirely by InstanceCore; this class
        // holds no state of its own.
        return InstanceCore.getInstance(designatedOptions);
    }

    /**
     * Initialize the {@link AGConnectInstance} with the given context.
     *
     * This is equal to call {@link InstanceCore#initialize(Context)}
     *
     * @param context Incoming context
     */
    public static void initialize(Context context) {
        // The log line is written before delegating, so it appears even when
        // InstanceCore.initialize throws.
        Log.i("AGConnectInstance", "AGConnectInstance#initialize");
        InstanceCore.initialize(context);
    }

    /**
     * Returns {@link Context} belongs to this {@link AGConnectInstance}.
     *
     * @return Context
     */
    public abstract Context getContext();

    /**
     * Returns {@link AGConnectOptions} belongs to this {@link AGConnectInstance}.
     *
     * @return {@link AGConnectOptions}
     */
    public abstract AGConnectOptions getOptions();
}
