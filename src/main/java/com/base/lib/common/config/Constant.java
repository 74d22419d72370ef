/*
 * Holds one process-wide mutable flag, false until something sets it at run time.
 */
package com.base.lib.common.config;

/** Pay-page flags. */
public class Constant {
    public static boolean IS_UNLOCK = false;
}
