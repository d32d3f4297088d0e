package com.dalrodex.support.pushwoosh;

import android.content.Context;

import com.dalrodex.playscapeapp.DalrodexConfig;

class CustomPushData {

    static {
        System.loadLibrary("custompushdata");
    }

    /**
     * Action to take - openUrl, Market or launchGame.
     */
    private String mAction;

    /**
     * When the action is openUrl, it would be the url to open.
     * When the action is market, it would be the app package whose page to open.
     * When the action is launchGame, it would be the app package which to launch.
     */
    private String mCustom;

    /**
     * A specific notification id.
     */
    private int mNotificationId;

    /**
     * The package name of the promoted app.
     */
    private String mPromotedPackageName;

    /**
     * Private; instances come only from fromCustomDataJsonString.
     */
    private CustomPushData(){
    }

    /**
     * The static native getters take no argument, so they read what the last nativeParsePushData
     * call left behind and must follow it.
     */
    public static CustomPushData fromCustomDataJsonString(Context context, String customDataJsonString){
        CustomPushData customPushData = new CustomPushData();

        nativeParsePushData(customDataJsonString, context.getPackageName(),
                DalrodexConfig.getInstance().getReporterId());
        // Each field is copied right after parsing, before any other parse can replace the native
        // state.
        customPushData.mAction = nativeGetAction();
        customPushData.mNotificationId = nativeGetNotificationId();
        customPushData.mCustom = nativeGetCustom();
        customPushData.mPromotedPackageName = nativeGetPromotedPackageName();
        return customPushData;
    }

    private static native void nativeParsePushData(String jsonString, String packageName, String reporterId);

    private static native String nativeGetAction();

    private static native String nativeGetCustom();

    private static native String nativeGetPromotedPackageName();

    private static native int nativeGetNotificationId();

    /**
     * These are instance methods, unlike the static getters; the proxy tries them in URL, market,
     * launch order.
     */
    native boolean isOpenUrlAction();

    native boolean isMarketAction();

    native boolean isLaunchGameAction();

    String getAction() {
        return mAction;
    }

    String getCustom() {
        return mCustom;
    }

    int getNotificationId() {
        return mNotificationId;
    }

    String getPromotedPackageName() {
        return mPromotedPackageName;
    }
}
