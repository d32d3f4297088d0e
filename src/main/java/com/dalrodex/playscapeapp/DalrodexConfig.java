/*
 * Keeps a single shared instance that loads the dalrodex resource bundle once, when the class is
 * initialized, and serves its reporterId entry.
 */
package com.dalrodex.playscapeapp;

import java.util.ResourceBundle;

/**
 * The app's settings, read from dalrodex.properties.
 */
public final class DalrodexConfig {

    private static final DalrodexConfig sInstance = new DalrodexConfig();

    /**
     * ResourceBundle.getBundle throws MissingResourceException if no dalrodex bundle is found,
     * which fails class initialization.
     */
    private final ResourceBundle mSettings = ResourceBundle.getBundle("dalrodex");

    public static DalrodexConfig getInstance() {
        return sInstance;
    }

    public String getReporterId() {
        return mSettings.getString("reporterId");
    }
}
