/*
 * Keeps one shared AdPreloader, created when the class loads and reached through getInstance,
 * whose preload returns at once.
 */
package lib.base.common.core.config;

/** Loads ads ahead of the screens that show them. */
public class AdPreloader {
    private static final AdPreloader instance = new AdPreloader();

    public static AdPreloader getInstance() {
        return instance;
    }

    /** The ad SDK here serves no ads, so there is nothing to load ahead. */
    public void preload() {
    }
}
