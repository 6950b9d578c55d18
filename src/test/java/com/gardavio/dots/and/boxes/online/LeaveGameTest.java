/*
 * Covers the ways a game ends because a player leaves. Pressing back and confirming counts as a
 * loss for the leaver and a win for the opponent. Withdrawing a request after it was accepted
 * sends the accepter back to the lobby. A server-side session expiry ends a game, and it also
 * cancels a game that was accepted but not yet connected.
 */
package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import stubs.GameServer;

/** Job 21: leaving a game. */
public class LeaveGameTest extends TwoPlayers {

    @Test
    public void backAsksThenLosesAndTheOpponentWins() {
        startGame(3);
        // One move so the game is under way before a leaves.
        draw(1, 1);
        a.onBackPressed();
        assertTrue(a.Exit_dialog.isShowing());
        assertEquals(a.getString(R.string.ywltgiuq), text(a.Exit_dialog, R.id.textView1));
        click(a.Exit_dialog.findViewById(R.id.button1)); // Yes
        assertEquals(a.getString(R.string.yltg), text(a.GameResult, R.id.textView_Title));
        // The loss shows in a's own profile at once, without waiting for the server.
        assertEquals("1", text(a.MyProfile, R.id.textView_Lost));
        waitFor("b's result", () -> b.GameResult.isShowing());
        assertEquals(b.getString(R.string.ywtga), text(b.GameResult, R.id.textView_Title));
        assertEquals("1", text(b.MyProfile, R.id.textView_Won));
        assertEquals("0", text(b, R.id.TextView_Score)); // won at bet 0 before a full board or 30 s: no point

        // a withdraws a new request just after b accepted it
        click(a.GameResult.findViewById(R.id.Button_Close));
        click(b.GameResult.findViewById(R.id.Button_Close));
        invite(a, b, 1);
        waitForInvites(b, 1);
        accept(b);
        // IAmBusy shows b has accepted and is waiting for a's board to connect.
        waitFor("b waiting for a", () -> b.IAmBusy);
        // Withdrawing now cancels the game b has already opened, with its own notice for b.
        a.Progress_Send_Invite.onBackPressed();
        waitFor("the cancel", () -> !b.On_Game_Page);
        assertToast(b, R.string.ohctg);
        assertTrue(shown(b, R.id.RelativeLayout_LoggedIn));
        assertFalse(a.On_Game_Page);
    }

    @Test
    public void anOpponentLeavingTheLobbyEndsTheGame() {
        startGame(3);
        // The server drops b's session as if the app had stopped, and a is given the win.
        GameServer.expireSession(b.UserName); // b's app is gone mid-game
        waitFor("a's result", () -> a.GameResult.isShowing());
        assertEquals(a.getString(R.string.ywtga), text(a.GameResult, R.id.textView_Title));

        // before the game connected
        signInAsGuest(b);
        meet(a, b);
        invite(a, b, 1);
        waitForInvites(b, 1);
        accept(b);
        waitFor("b waiting for a", () -> b.IAmBusy);
        // This time a's session expires after b accepted but before the boards connected.
        GameServer.expireSession(a.UserName);
        waitFor("the cancel", () -> !b.On_Game_Page);
        assertToast(b, R.string.nrart);
    }
}
