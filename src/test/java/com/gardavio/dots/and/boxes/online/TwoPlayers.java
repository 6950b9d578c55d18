package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Players on their own devices, signed in to the stand-in: the set-up the invitation and game tests share. */
public abstract class TwoPlayers extends AppTestBase {

    protected MainActivity a, b;

    /** Each step waits on every device's listen; a shorter hold keeps the many steps of a game quick. */
    @Before
    public void shortListens() {
        server.listenHold = 10;
    }

    /** A new device that creates this account through New account, which signs it in. */
    protected MainActivity registered(String name) {
        MainActivity p = device();
        click(p, "Play online");
        waitFor("the sign-in screen", () -> shown(p, R.id.RelativeLayout_PlayOline));
        click(p, "New account");
        ((EditText) p.findViewById(R.id.EditText_NewUser)).setText(name);
        ((EditText) p.findViewById(R.id.EditText_NewPass)).setText("secret1");
        ((EditText) p.findViewById(R.id.EditText_NewPassConfirm)).setText("secret1");
        ((EditText) p.findViewById(R.id.EditText_NewEmail)).setText(name + "@example.com");
        click(p, "Create account");
        waitFor("the lobby", () -> shown(p, R.id.RelativeLayout_LoggedIn));
        return p;
    }

    /** A registered player with 100 points, as past wins would have left them on the server, and this bet/grid rule. */
    protected MainActivity rich(String name, String rule) {
        MainActivity p = registered(name);
        p.mynetwork.SWay_SetAchievements(null, null, 100, null, null, rule, null, 1);
        step();
        p.onBackPressed(); // signs out, and in again with the saved account
        click(p, "Play online");
        waitFor("the lobby with 100 points", () -> shown(p, R.id.RelativeLayout_LoggedIn) && text(p, R.id.TextView_Score).equals("100"));
        return p;
    }

    protected void twoGuests() {
        a = guest();
        b = guest();
        meet(a, b);
    }

    protected void meet(MainActivity p, MainActivity q) {
        waitFor("each player in the other's list", () -> row(p, q.UserName) > 0 && row(q, p.UserName) > 0);
    }

    protected static int row(MainActivity on, String user) {
        for (int i = 0; i < on.fillMaps_people.size(); i++)
            if (user.equals(on.fillMaps_people.get(i).get("Cell 1"))) return i;
        return -1;
    }

    /** Taps the user's row in the lobby and waits for the profile's stats from the server. */
    protected void openProfile(MainActivity on, String user) {
        if (on.OpponentProfile.isShowing()) click(on.OpponentProfile.findViewById(R.id.Button_Close));
        tapRow(on, row(on, user));
        waitFor("the profile's stats", () -> !text(on.OpponentProfile, R.id.textView_Won).equals("-"));
    }

    /** Opens the profile, picks the grid size by that many taps on ">" (0 = none) and taps Invite. */
    protected void invite(MainActivity from, MainActivity to, int gridSteps) {
        openProfile(from, to.UserName);
        for (int i = 0; i < gridSteps; i++) click(from.OpponentProfile.findViewById(R.id.button_game_right));
        click(from.OpponentProfile.findViewById(R.id.Button_Invite));
    }

    protected void waitForInvites(MainActivity on, int n) {
        waitFor(n + " invitations", () -> text(on, R.id.button11).equals("Invites: " + n));
    }

    /** Opens the invitation list and accepts the first row. */
    protected void accept(MainActivity p) {
        click(p, R.id.button11);
        click(p.Invite.findViewById(R.id.Button_a0));
    }

    /** Two guests; a invites b to a game of this grid size and b accepts; returns when both boards are connected. */
    protected void startGame(int size) {
        twoGuests();
        invite(a, b, size - 2);
        waitForInvites(b, 1);
        accept(b);
        waitFor("both boards connected", () -> a.ConnectToOpponent && b.ConnectToOpponent);
    }

    /** The player whose turn it is touches the line at row y, column x; waits for the other board to draw it. */
    protected MainActivity draw(int y, int x) {
        MainActivity me = a.MyTurn ? a : b, other = me == a ? b : a;
        touch(me, me.GameContainer.findViewById(y * 10 + x));
        waitFor("line " + y + x + " on the other board", () -> other.GameArray[y][x] == 1);
        return me;
    }

    /** A finger's tap at the middle of the view's place in the window: it reaches whatever is drawn on top there. */
    protected void touch(MainActivity on, View view) {
        step();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        on.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        on.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        step();
    }

    /** Taps the line; what the tap sends is held back (a slow network) until the returned queue is run. */
    protected PausedExecutorService tapHeldBack(MainActivity me, int y, int x) {
        step();
        Executor normal = ReflectionHelpers.getStaticField(ShadowPausedAsyncTask.class, "executorOverride");
        PausedExecutorService late = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(late);
        me.GameContainer.findViewById(y * 10 + x).performClick();
        ShadowPausedAsyncTask.overrideExecutor(normal);
        return late;
    }

    protected void sendPrivate(MainActivity from, String message) {
        ((EditText) from.findViewById(R.id.editText_chat_private)).setText(message);
        click(from, R.id.Button03);
    }

    /** Lets whole seconds pass with a listen each second: long waits at a tenth of pass()'s steps. */
    protected void seconds(int n) {
        for (int i = 0; i < n; i++) {
            step();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        }
    }

    /** The latest toast is this device's and says this. */
    protected static void assertToast(MainActivity on, int string) {
        assertSame(on.toast, ShadowToast.getLatestToast());
        assertEquals(on.getString(string), lastToast());
    }
}
