/*
 * Stand-in for the channel SDK's channel settings (not rebuilt here): a plain channel with no
 * parent channel and no extra settings.
 */
package com.quicksdk;

public class Extend {

    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getParentChannelType() {
        return 0;
    }

    public int getChannelType() {
        return 0;
    }

    public String getExtrasConfig(String key) {
        return "";
    }
}
