/*
 * Listens for a push broadcast and records a notification_displayed analytics event for it. It
 * logs only intents that carry the custom-data extra. The icon extra is reported as default unless
 * it names an existing drawable in this app.
 */
package com.dalrodex.support.pushwoosh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mominis.logger.RemoteLogger;

public class PushWooshReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (null != intent) {

            String customIcon = intent.getStringExtra(Common.ICON_KEY);
            String customPushDataJson = intent.getStringExtra(Common.CUSTOM_DATA_KEY);

            // Broadcasts without custom data are ignored without logging.
            if (null != customPushDataJson) {

                if (null == customIcon || !iconExists(context, customIcon)) {
                    customIcon = "default";
                }

                final CustomPushData customPushData =
                        CustomPushData.fromCustomDataJsonString(context, customPushDataJson);

                RemoteLogger.getFactory().getRemoteLogger()
                        .logAnalytics("PS2/notification_displayed/%s/%s/%s/%d/PW",
                                customPushData.getPromotedPackageName(),
                                customIcon,
                                customPushData.getAction(),
                                customPushData.getNotificationId());

            }

        }
    }

    /**
     * getIdentifier returns 0 when no drawable of that name exists in this package, so 0 means the
     * icon is absent.
     */
    private boolean iconExists(Context context, String customIcon){
        final int iconId = context.getResources()
                .getIdentifier(customIcon ,"drawable", context.getPackageName());
        return (0 != iconId);
    }
}
