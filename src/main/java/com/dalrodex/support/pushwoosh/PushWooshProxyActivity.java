/*
 * Handles a tap on a push notification. It reads the push payload from the launching intent, logs
 * a click analytics event, and then opens a URL, a store page or an app before finishing itself.
 * When the payload is missing or is not valid JSON, it starts this app's own launch activity
 * instead. CustomPushData parses the custom-data string inside the payload, and its action checks
 * decide which branch routeActions takes.
 */
package com.dalrodex.support.pushwoosh;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.mominis.logger.RemoteLogger;
import com.dalrodex.playscapeapp.DalrodexConfig;
import com.dalrodex.utils.AndroidUtils;
import com.dalrodex.utils.L;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * If the custom data doesn't exist in the push notification we expect to find, we will launch the app
 * activity
 */
public class PushWooshProxyActivity extends Activity {

    /**
     * Intent extra holding the whole push payload as a JSON string.
     */
    private static final String PUSH_BUNDLED_EXTRA_KEY = "PUSH_RECEIVE_EVENT";

    private CustomPushData mCustomPushData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();

        final String pushData = intent.getStringExtra(PUSH_BUNDLED_EXTRA_KEY);

        // If parsing fails, customData stays null, and control goes to the plain app launch below.
        JSONObject customData = null;
        try {
            customData = new JSONObject(pushData);
        } catch (JSONException ignore) {}

        if (null != customData) {

            final String customPushDataJson = customData.optString(Common.CUSTOM_DATA_KEY);
            // optString gives an empty string for an absent key, so a missing icon is logged as
            // default.
            final String customIcon = customData.optString(Common.ICON_KEY);
            mCustomPushData = CustomPushData.fromCustomDataJsonString(this, customPushDataJson);

            RemoteLogger.getFactory().getRemoteLogger()
                    .logAnalytics("PS2/notification_clicked/%s/%s/%s/%d/PW",
                            mCustomPushData.getPromotedPackageName(),
                            "".equals(customIcon) ? "default" : customIcon,
                            mCustomPushData.getAction(),
                            mCustomPushData.getNotificationId());

            routeActions();

        } else {

            final Intent appLaunchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(appLaunchIntent);
        }

        // The activity closes after handing off, whichever branch ran.
        finish();
    }

    /**
     * Builds at most one intent from the parsed action and starts it only if one was built.
     */
    private void routeActions() {

        Intent actionIntent = null;

        if (mCustomPushData.isOpenUrlAction()) {

            final String url = mCustomPushData.getCustom();
            // An invalid URL falls back to launching this app rather than opening a view intent.
            if (AndroidUtils.isValidURL(url)) {
                actionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else {
                actionIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            }
        } else if (mCustomPushData.isMarketAction()) {

            String reporterId = DalrodexConfig.getInstance().getReporterId();

            // Example: reporter id r1 and notification id 7 give
            // utm_source=r1_notification&utm_campaign=notification&utm_medium=notification_PW&utm_content=7.
            // That whole string is then URL-encoded so it can travel as a single value.
            String referrer = "utm_source=" + reporterId + "_notification" +
                    "&utm_campaign=notification" +
                    "&utm_medium=notification_PW" +
                    "&utm_content=" + mCustomPushData.getNotificationId();
            referrer = URLEncoder.encode(referrer);

            final String marketUrl = AndroidUtils.getMarketUrl(
                    this, mCustomPushData.getCustom(), referrer);

            if (L.isEnabled()) {
                L.d("Market action will be launched with the following url: %s", marketUrl);
            }

            actionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        } else if (mCustomPushData.isLaunchGameAction()) {

            // getLaunchIntentForPackage returns null when that package has no launch activity, for
            // example when it is not installed, and then nothing is started.
            actionIntent =
                    getPackageManager().getLaunchIntentForPackage(mCustomPushData.getCustom());

        } else {
            // Unknown actions are only logged.
            RemoteLogger.log(Log.INFO, getClass().getSimpleName(), "Invalid action given to push woosh: " +
                    mCustomPushData.getAction());
        }

        if (null != actionIntent) {
            startActivity(actionIntent);
        }
    }
}
