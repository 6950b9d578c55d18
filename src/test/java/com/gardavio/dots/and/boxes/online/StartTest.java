/*
 * Covers the intro connection MainActivity makes at launch. It checks the values the server hands
 * back (id, country, time zone, chat flags, picture folder) and a start on a device that reports
 * no mobile network. It also covers a tap on Play online while that connection is still pending,
 * and a start with the server down followed by a retry. Server settings are changed before launch
 * because the reply to that first request is built from them.
 */
package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.GameServer;

/** Job 1: splash, main menu, and the intro connection's id, country and flags. */
public class StartTest extends AppTestBase {

    @Test
    public void startShowsTheMenuAndTakesTheIntroConnection() {
        // Set before launch so the intro reply carries them; chat keeps its default "yes", so only
        // private chat should end up off.
        server.country = "Iceland";
        server.pchat = "no";
        server.timeZone = "3600";
        MainActivity activity = launch();
        assertTrue(shown(activity, R.id.RelativeLayout_main));
        // The server numbers new device ids from 1, so an id taken from the reply is never "0".
        assertFalse(activity.MyId.equals("0"));
        assertEquals("Iceland", activity.Country);
        // The [TimeZone] text 3600 ends up as the Integer 3600.
        assertEquals(Integer.valueOf(3600), activity.TimeZone);
        assertTrue(activity.ChatIsEnabled);
        assertFalse(activity.PrivateChatIsEnabled);
        // pic keeps its default folder name, so the picture address ends in /pic/.
        assertTrue(activity.UsersPictureUrl.endsWith("/pic/"));
    }

    @Test
    public void aDeviceWithoutMobileNetworkStarts() {
        // Mobile network info is removed, so start-up must cope with getNetworkInfo giving null
        // for that type.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
            .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        MainActivity activity = launch();
        assertTrue(shown(activity, R.id.RelativeLayout_main));
    }

    @Test
    public void playOnlineBeforeTheConnectionIsBackWaitsThenGoesOn() {
        // Built and idled by hand, so the intro connection is still unanswered when Play online is
        // tapped.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // menu up, no answer yet
        ArrayList<View> button = new ArrayList<>();
        // The button is found by its text among the window's views and clicked directly, with no
        // looper step between the click and reading the dialog.
        activity.getWindow().getDecorView().findViewsWithText(button, "Play online", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        // The newest dialog is expected to be the waiting ProgressDialog, with R.string.ctspw as
        // its message.
        ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ctspw), shadowOf(waiting).getMessage());
        waitFor("the sign-in screen", () -> shown(activity, R.id.RelativeLayout_PlayOline));
        // Once the connection answers, the sign-in screen appears and the waiting dialog is gone.
        assertFalse(waiting.isShowing());
    }

    @Test
    public void noServerIsReportedAndPlayOnlineTriesAgain() {
        // Stopped before the activity is built, so the intro connection fails; the wait is for
        // GettingIntroConnection to clear with the menu still up.
        GameServer.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the failed intro connection", () -> !activity.GettingIntroConnection && shown(activity, R.id.RelativeLayout_main));
        click(activity, "Play online");
        // The expected toast is two strings joined by a newline.
        String message = activity.getString(R.string.cfstr) + "\n" + activity.getString(R.string.pcyic);
        waitFor("the message", () -> message.equals(lastToast()));
        assertTrue(shown(activity, R.id.RelativeLayout_main));
        GameServer.start();
        // After start(), the second tap retries the connection and reaches the sign-in screen,
        // with an id now set.
        click(activity, "Play online");
        waitFor("the sign-in screen", () -> shown(activity, R.id.RelativeLayout_PlayOline));
        assertFalse(activity.MyId.equals(""));
    }
}
