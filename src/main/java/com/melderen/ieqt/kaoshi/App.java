/*
 * Keeps the running Application and its context in static fields set in onCreate, so code without
 * a Context can reach them. onCreate also starts LitePal and sets the backend base URL before any
 * activity runs. The path helpers return folders for downloads, cache and PDFs and create them
 * when needed.
 */
package com.melderen.ieqt.kaoshi;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.common.lib.core.data.ServerConfig;

import org.litepal.LitePal;

import java.io.File;

public class App extends Application {
    public static App instance;
    public static Context context;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        LitePal.initialize(this);
        // The system property wins when it is set; otherwise the string resource is used.
        ServerConfig.BASE_URL = System.getProperty("app.server.url", getString(R.string.server_base_url));
    }

    public String getDownloadPath() {
        // Both download getters return the same folder.
        return getDownloadDir();
    }

    public String getDownloadDir() {
        // getExternalFilesDir can return null when external storage is unavailable, and dir then
        // falls back to an internal folder with the same name.
        return dir(getExternalFilesDir("download"), "download");
    }

    public String getCachePath() {
        return getCacheDir().getAbsolutePath();
    }

    public String getPdfDir() {
        return dir(getExternalFilesDir("pdf"), "pdf");
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    private String dir(File external, String name) {
        File dir = external != null ? external : new File(getFilesDir(), name);
        // Runs on every call so the folder exists. Its result is ignored because an existing
        // folder also returns false.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
