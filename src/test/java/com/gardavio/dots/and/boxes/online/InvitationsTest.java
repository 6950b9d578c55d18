/*
 * Follows one invitation at the receiving end. A request makes the invites button shake and adds a
 * row to the Invite dialog. Rejecting it clears the row and tells the inviter. A second request
 * that nobody answers disappears on its own after 25 seconds.
 */
package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

/** Job 18: the invitations a player receives (ButtonStatus). */
public class InvitationsTest extends TwoPlayers {

    @Test
    public void aRequestShowsAsARowUntilRejectedOrExpired() {
        twoGuests();
        invite(a, b, 2);
        waitForInvites(b, 1);
        // A non-empty animation list on the shadow shows the shake was started.
        assertFalse(shadowOf((View) b.findViewById(R.id.button11)).getAnimations().isEmpty()); // it shook
        click(b, R.id.button11);
        assertTrue(b.Invite.isShowing());
        assertTrue(b.Invite.findViewById(R.id.RelativeLayout_r0).isShown());
        assertEquals(a.UserName, text(b.Invite, R.id.TextView_u0));

        // Reject all clears the counter and hides row 0. The inviter gets the same refusal notice
        // as for a single refusal.
        click(b.Invite.findViewById(R.id.Button_RejectAll));
        assertEquals("Invites: 0", text(b, R.id.button11));
        assertEquals(View.GONE, b.Invite.findViewById(R.id.RelativeLayout_r0).getVisibility());
        waitFor("the answer", () -> !a.Progress_Send_Invite.isShowing());
        assertToast(a, R.string.yiirst);

        // a's opponent profile is still open, so the same button sends a new request.
        click(a.OpponentProfile.findViewById(R.id.Button_Invite));
        waitForInvites(b, 1);
        seconds(24);
        // After 24 s the row is still shown; the next second removes it.
        assertTrue(b.Invite.findViewById(R.id.RelativeLayout_r0).isShown());
        seconds(1); // unanswered for 25 s
        assertEquals("Invites: 0", text(b, R.id.button11));
        assertFalse(b.Invite.findViewById(R.id.RelativeLayout_r0).isShown());
    }
}
