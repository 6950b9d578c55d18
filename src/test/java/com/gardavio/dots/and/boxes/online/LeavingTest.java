/*
 * Covers leaving and losing the connection. Back from the lobby signs out at the server and
 * empties the people list; back from the menu opens the exit dialog, and only its Yes finishes the
 * activity. When the server stops, the app keeps the lobby and retries until the session time-out
 * ends it. The last two tests cancel the guest sign-in at two moments, before the server answers
 * and after it, and expect no sign-in to remain either way.
 */
package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.GameServer;

/** Jobs 23 and 24: back and exit, and connection trouble. */
public class LeavingTest extends AppTestBase {

    @Test
    public void backSignsOutOfTheLobbyAndAsksBeforeQuitting() {
        MainActivity activity = launch();
        signInAsGuest(activity);
        // Half a second of steps fills the people list from the server before the test leaves the
        // lobby.
        pass(500);
        assertFalse(activity.fillMaps_people.isEmpty());
        click(activity, "Back");
        // the people list is told of its emptied rows at once, before any layout pass
        assertEquals(0, ((ListView) activity.findViewById(R.id.listView_people)).getCount());
        // The server's list of people online empties once it has handled the sign-out.
        waitFor("the exit at the server", () -> GameServer.online().isEmpty());
        assertTrue(shown(activity, R.id.RelativeLayout_PlayOline));
        assertFalse(shown(activity, R.id.RelativeLayout_LoggedIn));
        assertTrue(activity.fillMaps_people.isEmpty());
        pass(500);
        activity.onBackPressed();
        waitFor("the menu", () -> shown(activity, R.id.RelativeLayout_main));
        pass(500);
        activity.onBackPressed();
        assertTrue(activity.Exit_dialog.isShowing());
        // Searches the dialog's own view tree, since the activity's window does not contain the
        // dialog's buttons.
        click(activity.Exit_dialog.getWindow().getDecorView(), "No");
        assertFalse(activity.Exit_dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(activity.Exit_dialog.getWindow().getDecorView(), "Yes");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lostConnectionIsRetriedAndEndsAfterTheSessionTimeOut() {
        // A 10 s session time-out: after 9 s without the server, the lobby is still shown, and the
        // session ends after that.
        server.sessionTimeOut = 10;
        MainActivity activity = launch();
        signInAsGuest(activity);
        // With the server down, the app shows a notice but stays in the lobby.
        GameServer.stop();
        waitFor("the notice", () -> activity.getString(R.string.cwlttrc).equals(lastToast()));
        assertTrue(shown(activity, R.id.RelativeLayout_LoggedIn));
        GameServer.start();
        // ConnectionLost_ turns false once the app can listen again after the restart.
        waitFor("listening again", () -> !activity.mynetwork.ConnectionLost_);
        assertTrue(shown(activity, R.id.RelativeLayout_LoggedIn));

        GameServer.stop();
        waitFor("the lost connection", () -> activity.mynetwork.ConnectionLost_);
        pass(9000);
        assertTrue(shown(activity, R.id.RelativeLayout_LoggedIn));
        waitFor("the end of the session", () -> activity.getString(R.string.yshes).equals(lastToast()));
        waitFor("the menu", () -> shown(activity, R.id.RelativeLayout_main));
    }

    @Test
    public void cancellingTheSignInDialogStopsTheSignIn() {
        MainActivity activity = launch();
        openGuestSignIn(activity);
        ArrayList<View> proceed = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(proceed, "Proceed", View.FIND_VIEWS_WITH_TEXT);
        // performClick runs no step, unlike click, so the sign-in request has not reached the
        // server when the dialog is cancelled.
        proceed.get(0).performClick();
        Dialog signingIn = ShadowDialog.getLatestDialog();
        assertTrue(signingIn.isShowing());
        signingIn.onBackPressed(); // cancelled before the server answered
        pass(2000);
        assertFalse(signingIn.isShowing());
        assertTrue(shown(activity, R.id.RelativeLayout_PlayOline));
        assertFalse(shown(activity, R.id.RelativeLayout_LoggedIn));
        // No session was ever created at the server.
        assertTrue(GameServer.online().isEmpty());
    }

    @Test
    public void cancellingTheSignInWhileItsAnswerIsReadStopsTheSignIn() {
        MainActivity activity = launch();
        openGuestSignIn(activity);
        // click steps after clicking, so the server has answered and registered the guest, as the
        // size of 1 shows.
        click(activity, "Proceed"); // the server has answered; reading its answer is queued
        assertEquals(1, GameServer.online().size());
        Dialog signingIn = ShadowDialog.getLatestDialog();
        signingIn.onBackPressed();
        pass(2000);
        assertFalse(signingIn.isShowing());
        assertTrue(shown(activity, R.id.RelativeLayout_PlayOline));
        assertFalse(shown(activity, R.id.RelativeLayout_LoggedIn));
        // The app signs the session out again, so the server ends with no one online.
        assertTrue(GameServer.online().isEmpty());
    }
}
