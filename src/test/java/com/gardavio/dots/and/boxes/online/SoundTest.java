package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowVibrator;

/** Job 25: sounds and vibration, as each device's settings allow. */
public class SoundTest extends TwoPlayers {

    private final Map<MainActivity, MediaPlayer> heard = new HashMap<>();

    /** The raw sound this device started since the last call, 0 for none. */
    private int sound(MainActivity p) {
        MediaPlayer mp = p.myother.mp;
        return mp == null || heard.put(p, mp) == mp ? 0 : shadowOf(mp).getSourceResId();
    }

    /** How long the device was last asked to vibrate since the last call, 0 for not at all. */
    private long vibration() {
        long ms = shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
        ShadowVibrator.reset();
        return ms;
    }

    @Test
    public void movesInvitationsMessagesAndWinsSoundAndVibrateAsTheSettingsAllow() {
        a = device();
        click(a, "Settings");
        click(a, "Sounds");
        click(a, "Vibration");
        click(a, "Back");
        signInAsGuest(a); // a without sound or vibration, b with both
        b = guest();
        meet(a, b);
        invite(a, b, 1);
        waitForInvites(b, 1);
        assertEquals(R.raw.invite, sound(b));
        assertEquals(60, vibration());
        accept(b);
        waitFor("both boards connected", () -> a.ConnectToOpponent && b.ConnectToOpponent);

        draw(1, 1);
        assertEquals(R.raw.draw, sound(b));
        assertEquals(50, vibration());
        draw(2, 1);
        assertEquals(R.raw.draw, sound(b));
        assertEquals(0, vibration()); // own move: no vibration, and none at a

        sendPrivate(a, "hi");
        waitFor("the message", () -> shown(b, R.id.RelativeLayout_UserMSG));
        assertEquals(R.raw.privatemsg, sound(b));

        a.onBackPressed();
        click(a.Exit_dialog.findViewById(R.id.button1));
        waitFor("b's win", () -> b.GameResult.isShowing());
        pass(1000);
        assertEquals(R.raw.clapping, sound(b));
        assertNull(a.myother.mp);
        assertEquals(0, vibration());
    }
}
