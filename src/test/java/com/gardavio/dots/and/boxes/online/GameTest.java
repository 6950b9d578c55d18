/*
 * Plays online games between the two devices set up by TwoPlayers, through its helpers that start
 * a game, draw lines on both boards in turn and hold a message back. Line numbers pack a row and a
 * column into one value: 43 means row 4, column 3, as passed to draw(line / 10, line % 10). The
 * first test checks turns, out-of-order delivery, box scoring, results and the won and lost counts
 * stored on the server. The second runs the turn timer out. The third follows a bet through a tie
 * and through a win by leaving.
 */
package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;

/** Job 19: the online game between two devices. */
public class GameTest extends TwoPlayers {

    @Test
    public void bothBoardsDrawTheSameLinesInOrderUntilAllBoxesAreTaken() {
        // The argument picks the grid size: 3 gives a 3 x 3 board, and 4 a 4 x 4 one in the timer
        // test.
        startGame(3);
        for (MainActivity p : new MainActivity[] {a, b}) { // the agreed 3 x 3 board
            assertTrue(shown(p, R.id.RelativeLayout_GameBoard));
            // View id 64 exists on a 3 x 3 board; 81 would be a row past its edge.
            assertNotNull(p.GameContainer.findViewById(64));
            assertNull(p.GameContainer.findViewById(81));
        }
        assertTrue(a.MyTurn);
        click(b.GameContainer.findViewById(11)); // not b's turn
        assertEquals(b.getString(R.string.isotr), lastToast());
        // An undrawn line reads 0 in GameArray and a drawn one 1, so b's refused tap left the
        // array untouched.
        assertEquals(0, (int) b.GameArray[1][1]);
        draw(1, 1);
        draw(2, 1);
        draw(2, 2);
        // b closes box 1: it scores and keeps the turn; its message is slow and the next move overtakes it
        PausedExecutorService late = tapHeldBack(b, 3, 1);
        assertEquals("1", text(b, R.id.textView_Game_mycell));
        assertTrue(b.MyTurn);
        click(b.GameContainer.findViewById(51));
        // a has received the second move but has not applied it, because it waits for the first
        // move in sequence.
        waitFor("the second move at a", () -> a.OpponentMoveSequenceArray[1] != null);
        assertEquals(0, (int) a.GameArray[5][1]);
        late.runAll();
        waitFor("both moves at a", () -> a.GameArray[5][1] == 1);
        assertEquals(1, (int) a.GameArray[3][1]);
        assertEquals("1", text(a, R.id.textView_Game_opcell));
        assertNotNull(a.GameContainer.findViewById(319));
        // b's move 51 closed no box, so the turn passed to a.
        assertTrue(a.MyTurn);
        // boxes closed on every side of a line, and two at once
        for (int line : new int[] {43, 44, 72, 41, 24, 33, 61, 71, 52, 23, 62, 63, 53, 12, 32, 73, 13, 64, 42})
            draw(line / 10, line % 10);
        // a took 7 boxes, b 2
        waitFor("both results", () -> a.GameResult.isShowing() && b.GameResult.isShowing());
        // b's opponent cell shows a's 7 boxes; with b's 2 that makes the 9 boxes of the board.
        assertEquals("7", text(b, R.id.textView_Game_opcell));
        assertEquals(a.getString(R.string.ywtga), text(a.GameResult, R.id.textView_Title));
        assertEquals(b.getString(R.string.yltg), text(b.GameResult, R.id.textView_Title));
        assertEquals("1", text(a, R.id.TextView_Score)); // a full board won at bet 0 earns a point
        assertEquals("1", text(a.MyProfile, R.id.textView_Won));
        assertEquals("1", text(b.MyProfile, R.id.textView_Lost));
        assertTrue(shown(b, R.id.RelativeLayout_LoggedIn));
        click(b.GameResult.findViewById(R.id.Button_Close));
        // The profile is read back from the server, so it shows what a's result stored there.
        openProfile(b, a.UserName); // what the server now has for a
        assertEquals("1", text(b.OpponentProfile, R.id.textView_Won));
        assertEquals("0", text(b.OpponentProfile, R.id.textView_Lost));
    }

    @Test
    public void theTurnTimerCountsDownAndRunningOutLosesTheGame() {
        startGame(4);
        // The turn timer starts at 50 seconds. a moves first, so it is a's time that runs out.
        assertEquals("50", text(a, R.id.textView_timercount));
        seconds(1);
        assertEquals("49", text(a, R.id.textView_timercount));
        seconds(50);
        waitFor("both results", () -> a.GameResult.isShowing() && b.GameResult.isShowing());
        assertEquals(a.getString(R.string.yltg), text(a.GameResult, R.id.textView_Title));
        assertEquals(b.getString(R.string.ywtga), text(b.GameResult, R.id.textView_Title));
        assertEquals("1", text(b, R.id.TextView_Score)); // won at bet 0 after 30 s of play: a point
    }

    @Test
    public void theBetIsPaidAtTheStartReturnedOnATieAndTakenByTheWinner() {
        // The rule string holds a bet and a grid size: "25_4_" is a bet of 25 on a 4 x 4 grid, and
        // "0_0_" asks for no bet.
        a = rich("alice", "0_0_");
        b = rich("bobby", "25_4_");
        meet(a, b);
        invite(a, b, 0); // bobby's rule: bet 25 on a 4 x 4 grid
        waitForInvites(b, 1);
        accept(b);
        waitFor("both boards connected", () -> a.ConnectToOpponent && b.ConnectToOpponent);
        // Both players start with 100 points and pay the 25 bet when the boards connect: 100 - 25
        // = 75.
        assertEquals("75", text(a, R.id.TextView_Game_myscore));
        assertEquals("75", text(b, R.id.TextView_Game_myscore));
        for (int line : new int[] {45, 51, 64, 11, 21, 31, 91, 44, 22, 14, 53, 34, 52, 85, 71, 25, 13, 93, 12, 41,
                                   63, 72, 54, 65, 33, 81, 74, 43, 61, 92, 62, 73, 24, 82, 32, 42, 83, 84, 23, 94})
            draw(line / 10, line % 10);
        // The 40 moves fill the 4 x 4 board with each side taking 8 of the 16 boxes.
        waitFor("both results", () -> a.GameResult.isShowing() && b.GameResult.isShowing()); // 8 boxes each
        assertEquals(a.getString(R.string.tgits), text(a.GameResult, R.id.textView_Title));
        assertEquals(b.getString(R.string.tgits), text(b.GameResult, R.id.textView_Title));
        // The tie returns each bet: 75 + 25 = 100.
        assertEquals("100", text(a, R.id.TextView_Score));
        assertEquals("100", text(b, R.id.TextView_Score));

        click(a.GameResult.findViewById(R.id.Button_Close));
        click(b.GameResult.findViewById(R.id.Button_Close));
        invite(a, b, 0);
        waitForInvites(b, 1);
        accept(b);
        waitFor("both boards connected", () -> a.ConnectToOpponent && b.ConnectToOpponent);
        // Leaving a running game loses it, so a wins both bets: 100 - 25 + 50 = 125, while b keeps
        // 100 - 25 = 75.
        b.onBackPressed();
        click(b.Exit_dialog.findViewById(R.id.button1));
        waitFor("a's win", () -> a.GameResult.isShowing());
        assertEquals("125", text(a, R.id.TextView_Score));
        assertEquals("75", text(b, R.id.TextView_Score));
        // Scores in the other player's people list come from the server, so both sides are waited
        // for.
        waitFor("the scores at the other side", () -> // from the server
            b.fillMaps_people.get(row(b, "alice")).get("Cell 4").equals("125") && a.fillMaps_people.get(row(a, "bobby")).get("Cell 4").equals("75"));
    }
}
