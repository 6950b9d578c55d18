package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;

/** Job 17: inviting another player from the profile. */
public class InviteTest extends TwoPlayers {

    @Test
    public void theRequestIsSentAndWaitedForUntilWithdrawnRefusedOrUnanswered() {
        twoGuests();
        invite(a, b, 1);
        assertTrue(a.Progress_Send_Invite.isShowing());
        waitForInvites(b, 1); // b has the request, bet 0 on a 3 x 3 grid
        assertEquals(a.UserName, text(b.Invite, R.id.TextView_u0));
        assertEquals("0", text(b.Invite, R.id.TextView_b0));
        assertEquals(R.drawable.playrule3, shadowOf(((ImageView) b.Invite.findViewById(R.id.ImageView_g0)).getDrawable()).getCreatedFromResId());

        a.Progress_Send_Invite.onBackPressed(); // withdrawn
        waitForInvites(b, 0);

        click(a.OpponentProfile.findViewById(R.id.Button_Invite));
        waitForInvites(b, 1);
        click(b, R.id.button11);
        click(b.Invite.findViewById(R.id.Button_r0)); // refused
        waitFor("the answer", () -> !a.Progress_Send_Invite.isShowing());
        assertToast(a, R.string.yiirst);

        click(a.OpponentProfile.findViewById(R.id.Button_Invite));
        seconds(49);
        assertTrue(a.Progress_Send_Invite.isShowing());
        seconds(1); // no answer in 50 s
        assertFalse(a.Progress_Send_Invite.isShowing());
        assertToast(a, R.string.nr);
    }

    @Test
    public void eachCheckBeforeSendingAnswersAndSendsNothing() {
        a = registered("alice");
        b = registered("bobby");
        meet(a, b);
        openProfile(a, "bobby");
        click(a.OpponentProfile.findViewById(R.id.Button_Invite));
        assertToast(a, R.string.ymstgs); // bobby lets the inviter choose the grid size, none chosen

        click(a.OpponentProfile.findViewById(R.id.imageView_BlockUser));
        click(a.OpponentProfile.findViewById(R.id.Button_Invite));
        assertToast(a, R.string.tpiiybl);
        click(a.OpponentProfile.findViewById(R.id.imageView_BlockUser)); // unblocked

        tapRow(b, 0); // bobby lets the inviter choose the bet too
        click(b.MyProfile.findViewById(R.id.button_bet_left));
        click(b.MyProfile.findViewById(R.id.Button_Close));
        waitFor("bobby's rule at alice", () -> a.fillMaps_people.get(row(a, "bobby")).get("Cell 5").equals(" "));
        invite(a, b, 1);
        assertToast(a, R.string.tvmbd);

        // bobby has 100 points, as past wins would have left on the server, and asks a bet of 50
        b.mynetwork.SWay_SetAchievements(null, null, 100, null, null, "50_0_", null, 1);
        waitFor("bobby's bet at alice", () -> a.fillMaps_people.get(row(a, "bobby")).get("Cell 5").equals("50"));
        invite(a, b, 1);
        assertToast(a, R.string.Ydheptp);

        MainActivity c = guest(); // alice plays c, and bobby finds her busy
        meet(a, c);
        invite(c, a, 1);
        waitForInvites(a, 1);
        accept(a);
        waitFor("alice busy at bobby", () -> row(b, "alice") > 0 && b.fillMaps_people.get(row(b, "alice")).get("Is Busy").equals("1"));
        invite(b, a, 1);
        assertToast(b, R.string.tpipn);
        assertFalse(a.Progress_Send_Invite.isShowing() || b.Progress_Send_Invite.isShowing());
        assertEquals("Invites: 0", text(b, R.id.button11));
    }
}
