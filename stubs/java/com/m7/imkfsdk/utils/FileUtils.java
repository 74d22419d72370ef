package com.m7.imkfsdk.utils;

import java.io.File;

/** STAND-IN for 7moor's kefu SDK file helper (com.m7.imkfsdk, not served here). */
public class FileUtils {

    /** True when a file or directory exists at path. */
    public static boolean isExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }
}
