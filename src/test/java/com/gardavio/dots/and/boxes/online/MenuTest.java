/*
 * Drives the main menu through the shared launch, click and wait helpers. One test toggles two
 * settings and reads them back after a new launch. One opens About and returns to the menu. The
 * last checks the intents that Share and Rate start, registering resolvable activities on the
 * package manager step by step so the same Rate button is seen choosing the web link and then the
 * market link.
 */
package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;

import org.junit.Test;

/** Jobs 5, 6 and 7 on the main menu: settings, about, share and rate. */
public class MenuTest extends AppTestBase {

    /**
     * The share text and both rate links are built around this package id.
     */
    static final String PKG = "com.gardavio.dots.and.boxes.online";

    @Test
    public void settingsAreSavedAndRestoredAtTheNextStart() {
        MainActivity activity = launch();
        click(activity, "Settings");
        waitFor("the settings", () -> shown(activity, R.id.RelativeLayout_settings));
        // One click each turns sound and vibration off, while the notify box is left alone, so it
        // must come back checked after the new launch.
        click(activity, R.id.checkBox_Sound);
        click(activity, R.id.checkBox_Vibration);
        newDevice();
        MainActivity again = launch();
        assertFalse(((CheckBox) again.findViewById(R.id.checkBox_Sound)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.checkBox_Vibration)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox_NotifyNewVersion)).isChecked());
    }

    @Test
    public void aboutScreenAndBack() {
        MainActivity activity = launch();
        click(activity, "About");
        waitFor("the about screen", () -> shown(activity, R.id.RelativeLayout_About));
        assertFalse(shown(activity, R.id.RelativeLayout_main));
        // Checks that the About layout actually holds a view showing the app's name string, not
        // only that the layout is visible.
        assertNotNull(find(view(activity, R.id.RelativeLayout_About), activity.getString(R.string.app_name)));
        click(activity, "Back");
        waitFor("the menu", () -> shown(activity, R.id.RelativeLayout_main));
        assertFalse(shown(activity, R.id.RelativeLayout_About));
    }

    @Test
    public void shareSendsTheTextAndRateOpensTheStoreOrTheWeb() {
        MainActivity activity = launch();
        click(activity, "Share");
        // Share starts a chooser rather than the send intent itself, so the send intent has to be
        // read from the chooser's EXTRA_INTENT extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PKG));

        // A device with a browser and no store app: the market link finds no activity
        shadowOf(activity.getApplication()).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + PKG), market = Uri.parse("market://details?id=" + PKG);
        // With activity checking on, starting an intent that nothing resolves fails; only the
        // browser is registered here, so Rate must fall back to the http link.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), app("browser"));
        click(activity, "Rate");
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
        // Once a store app resolves the market uri, the same button prefers that link over the web
        // one.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), app("store"));
        click(activity, "Rate");
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getData());
    }

    /**
     * Builds the smallest ResolveInfo the shadow package manager can hand back for an intent: a
     * package name plus an activity class name derived from it, e.g. "store" and "store.Main".
     */
    static ResolveInfo app(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = name;
        info.activityInfo.name = name + ".Main";
        return info;
    }
}
