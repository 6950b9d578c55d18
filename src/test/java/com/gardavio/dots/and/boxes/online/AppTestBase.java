package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.GameServer;

/**
 * Runs the app in Robolectric against the stand-in game server. Background work (the app's
 * AsyncTasks) runs on the test thread in {@link #step()}, so a run is the same every time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected GameServer server;
    private PausedExecutorService background;

    @Before
    public void startHost() {
        server = GameServer.start();
        GameServer.reset();
        server.listenHold = 100;
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // What a device knows of the app's raw sounds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // A device with its storage in place
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        newDevice();
    }

    @After
    public void stopHost() {
        background.shutdownNow();
        GameServer.start();
    }

    /** MyNetwork's static fields as a new process of the app has them. */
    protected static void newDevice() {
        MyNetwork.ErrorOnConnection_ = true;
        MyNetwork.OnUrl_ = "";
        MyNetwork.GeneralHttpClient = null;
    }

    /** A new device: MyNetwork's statics and the saved settings as a fresh install has them; launched. */
    protected MainActivity device() {
        newDevice();
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit().clear().commit();
        return launch();
    }

    /** A new device whose user signs in as a guest. */
    protected MainActivity guest() {
        MainActivity activity = device();
        signInAsGuest(activity);
        return activity;
    }

    /** Launches the app and waits for the main menu and the intro connection. */
    protected MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the intro connection", () -> !activity.MyId.equals(""));
        waitFor("the main menu", () -> shown(activity, R.id.RelativeLayout_main));
        return activity;
    }

    /** Runs the queued background work, then lets 100 ms pass on the UI thread. */
    protected void step() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            if (condition.getAsBoolean()) return;
            step();
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the given time pass, with the background work it brings. */
    protected void pass(long millis) {
        for (long t = 0; t < millis; t += 100) step();
    }

    protected static boolean shown(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    protected void click(MainActivity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Clicks the shown view of the activity (or of a dialog's root) that carries this text. */
    protected void click(View root, String text) {
        View view = find(root, text);
        if (view == null) fail("no shown view says " + text);
        click(view);
    }

    protected void click(MainActivity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    protected void click(View view) {
        step();
        view.performClick();
        step();
    }

    protected static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps row i of the people list. */
    protected void tapRow(MainActivity activity, int i) {
        ListView list = activity.findViewById(R.id.listView_people);
        step();
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        step();
    }

    /** The text of view id in an activity, a dialog or a view. */
    protected static String text(Object in, int id) {
        return ((TextView) view(in, id)).getText().toString();
    }

    protected static View view(Object in, int id) {
        return in instanceof Dialog ? ((Dialog) in).findViewById(id)
            : in instanceof MainActivity ? ((MainActivity) in).findViewById(id) : ((View) in).findViewById(id);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs in as a guest from the main menu and waits for the lobby. */
    protected void signInAsGuest(MainActivity activity) {
        openGuestSignIn(activity);
        click(activity, "Proceed");
        waitFor("the lobby", () -> shown(activity, R.id.RelativeLayout_LoggedIn));
    }

    /** Opens the sign-in screen from the main menu and picks the guest choice. */
    protected void openGuestSignIn(MainActivity activity) {
        click(activity, "Play online");
        waitFor("the sign-in screen", () -> shown(activity, R.id.RelativeLayout_PlayOline));
        click(activity, R.id.radio0);
    }
}
