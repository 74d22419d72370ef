/*
 * Builds and caches one DeviceInfo record from a stored token plus the app's package and version
 * names, stamped with the creation time and an Adler-32 checksum. getInstance creates it once
 * through createInfo and returns the cached value after that. If the context is null or no token
 * is found, it returns null and the next call tries again.
 */
package app.cache.store.info.device;

import android.content.Context;

import java.util.zip.Adler32;

import app.sdk.core.common.util.AppInfoUtil;
import app.sdk.core.common.util.TextHelper;

public class DeviceInfoProvider {
    /**
     * Stays null until createInfo returns a record, so failed attempts are retried on a later
     * getInstance call.
     */
    public static DeviceInfo instance;
    /**
     * createInfo locks on this object, apart from the class monitor that getInstance holds.
     */
    public static final Object lock = new Object();

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        if (context != null) {
            instance = createInfo(context);
        }
        return instance;
    }

    // Adler-32 over the concatenated info fields; 0 when there is nothing to hash.
    public static long computeChecksum(DeviceInfo info) {
        if (info != null) {
            String input = String.format(
                    "%s%s%s%s%s",
                    info.getPackageName(),
                    info.getAppId(),
                    info.getTimestamp(),
                    info.getVersionName(),
                    info.getToken()
            );

            if (!TextHelper.isEmpty(input)) {
                Adler32 adler = new Adler32();
                adler.reset();
                adler.update(input.getBytes());
                return adler.getValue();
            }
        }
        return 0L;
    }

    public static DeviceInfo createInfo(Context context) {
        if (context != null) {
            synchronized (lock) {
                String token = TokenStore.from(context).readToken();
                if (!TextHelper.isEmpty(token)) {
                    // Only one trailing newline is removed, so "abc\n\n" becomes "abc\n".
                    if (token.endsWith("\n")) {
                        token = token.substring(0, token.length() - 1);
                    }

                    DeviceInfo info = new DeviceInfo();
                    long currentTime = System.currentTimeMillis();
                    String packageName = AppInfoUtil.getPackageName(context);
                    String versionName = AppInfoUtil.getVersionName(context);
                    info.setPackageName(packageName);
                    // The app id is set to the package name.
                    info.setAppId(packageName);
                    info.setTimestamp(currentTime);
                    info.setVersionName(versionName);
                    info.setToken(token);
                    // The checksum runs after all five hashed fields are set, so it covers their
                    // final values, including the timestamp.
                    long checksum = computeChecksum(info);
                    info.setChecksum(checksum);
                    return info;
                }
            }
        }
        return null;
    }
}
