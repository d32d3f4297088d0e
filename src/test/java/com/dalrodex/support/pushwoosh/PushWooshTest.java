/*
 * Robolectric tests of the push flow. A receive broadcast to the app package should log a
 * displayed event, and a tap should make the proxy activity start the matching activity, then log
 * a clicked event and finish. The action in the custom data picks market, openUrl or launchGame
 * handling. Tests read events and debug lines back from ShadowLog by tag, and Robolectric resets
 * those logs between tests.
 */
package com.dalrodex.support.pushwoosh;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Log;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushWooshTest {

    private static final String APP = "com.dalrodex.support.pushwoosh";
    /**
     * The first %s is the action and the second is the custom value. Every expected event string
     * repeats the promoted package p and the notification id 42.
     */
    private static final String DATA =
            "{\"action\": \"%s\", \"custom\": \"%s\", \"promotedPackageName\": \"p\", \"notificationId\": 42}";

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Returns only the message text of each entry logged under the tag, in logging order.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(toList());
    }

    /** Gives a package a launcher activity, as an installed game has. */
    private void install(String packageName) throws Exception {
        ComponentName launcher = new ComponentName(packageName, "Main");
        // Adding both the activity and a MAIN/LAUNCHER filter makes the package launchable. The
        // last test shows that launchGame starts nothing for a package without them.
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private void push(String customData, String icon) {
        // The custom data goes in extra u and the icon name in extra i. setPackage limits delivery
        // to this app.
        mApp.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(APP)
                .putExtra("u", customData).putExtra("i", icon));
        // Idling the main looper runs the receivers before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the notification; gives what the proxy started. */
    private static Intent tap(String pushReceiveEvent) {
        // The proxy takes the payload from the PUSH_RECEIVE_EVENT extra and must finish at once.
        // getNextStartedActivity gives null when nothing was started.
        Activity proxy = Robolectric.buildActivity(PushWooshProxyActivity.class,
                new Intent(APP + ".MESSAGE").putExtra("PUSH_RECEIVE_EVENT", pushReceiveEvent)).create().get();
        assertTrue(proxy.isFinishing());
        return shadowOf(proxy).getNextStartedActivity();
    }

    private static Intent tap(String action, String custom) throws Exception {
        // The custom data is itself a JSON string nested under u, with the icon push_icon.
        return tap(new JSONObject().put("u", String.format(DATA, action, custom)).put("i", "push_icon").toString());
    }

    @Test
    public void parsesTheCustomData() {
        CustomPushData data = CustomPushData.fromCustomDataJsonString(mApp,
                String.format(DATA, "Market", "a \\\"b\\\" \\\\ http:\\/\\/c"));
        // Action matching ignores case, so Market counts as a market action.
        assertTrue(data.isMarketAction() && !data.isOpenUrlAction() && !data.isLaunchGameAction());
        assertEquals("a \"b\" \\ http://c", data.getCustom());
        assertEquals("p", data.getPromotedPackageName());
        assertEquals(42, data.getNotificationId());
        // Empty, non-JSON and truncated input all fall back to empty action and custom, the app's
        // own package and id 0. This holds even when the truncated text names an action.
        for (String json : new String[] {"{}", "", "no json", "{\"action\": \"market\", \"notificationId\": 4"}) {
            data = CustomPushData.fromCustomDataJsonString(mApp, json);
            assertEquals("", data.getAction() + data.getCustom());
            assertEquals(APP, data.getPromotedPackageName());
            assertEquals(0, data.getNotificationId());
        }
    }

    @Test
    public void aPushIsDisplayed() {
        push(String.format(DATA, "market", "g"), "push_icon");
        // The event has the form PS2/event/promoted package/icon/action/notification id/PW.
        assertEquals(List.of("PS2/notification_displayed/p/push_icon/market/42/PW"), logs("RemoteLogger"));
    }

    @Test
    public void anUnknownOrMissingIconIsDefaultAndNoCustomDataNoEvent() {
        String data = String.format(DATA, "market", "g");
        push(data, "no_such_icon");
        push(data, null);
        push(null, "push_icon");
        String event = "PS2/notification_displayed/p/default/market/42/PW";
        // Only two events are logged. An unknown or missing icon becomes default, and a push
        // without custom data logs nothing.
        assertEquals(List.of(event, event), logs("RemoteLogger"));
    }

    @Test
    public void aNotificationIsTapped() throws Exception {
        Intent started = tap("openUrl", "https://example.com/page");
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/page", started.getDataString());
        assertEquals(List.of("PS2/notification_clicked/p/push_icon/openUrl/42/PW"), logs("RemoteLogger"));
    }

    @Test
    public void anInvalidUrlOrAPushThatIsNoJsonOpensTheApp() throws Exception {
        // Installing the app itself gives the open-the-app fallback something to start.
        install(APP);
        assertEquals(APP, tap("openUrl", "not a url").getComponent().getPackageName());
        assertEquals(APP, tap("no json").getComponent().getPackageName());
        // Across both taps only one clicked event is logged.
        assertEquals(1, logs("RemoteLogger").size());
    }

    @Test
    public void marketOpensTheStorePageWithTheReferrer() throws Exception {
        // Making the Dalrodex tag loggable at debug level lets the market debug line be recorded.
        ShadowLog.setLoggable("Dalrodex", Log.DEBUG);
        // The link holds package g and a percent-encoded referrer with the campaign, the PW medium
        // and notification id 42.
        String url = "market://details?id=g&referrer=utm_source%3Dsample_reporter_notification"
                + "%26utm_campaign%3Dnotification%26utm_medium%3Dnotification_PW%26utm_content%3D42";
        assertEquals(url, tap("market", "g").getDataString());
        assertEquals(List.of("Market action will be launched with the following url: " + url), logs("Dalrodex"));
    }

    @Test
    public void launchGameStartsOnlyAnInstalledGameAndAnUnknownActionNothing() throws Exception {
        install("com.game");
        assertEquals("com.game", tap("launchGame", "com.game").getComponent().getPackageName());
        // An uninstalled game and an unknown action both start nothing, and only the unknown
        // action logs a warning under the proxy's tag.
        assertNull(tap("launchGame", "com.missing"));
        assertNull(tap("dance", "g"));
        assertEquals(List.of("Invalid action given to push woosh: dance"), logs("PushWooshProxyActivity"));
    }
}
