/*
 * Checks the lobby's people list and the public chat on several devices. PeopleTestBase provides
 * the helpers that create accounts, sign them in and read rows and images. The first test shows
 * the list's order rules: the viewer comes first, busy players sink to the end, changed free rows
 * move up, and players whose bet exceeds their points or is not a bet step are left out. The
 * second sends chat lines both ways and checks the layout height the chat frame's buttons set.
 */
package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Jobs 11 and 12: the people online in the lobby, and the public chat. */
public class LobbyTest extends PeopleTestBase {

    /** Job 11. Scores, stars and the busy flag change as the app's game code sends them. */
    @Test
    public void lobbyListsPeopleInOrderAndFollowsTheirChanges() {
        // Fields stored with the account at the server before anyone signs in: points, stars and
        // the rule string.
        account("bobby", "score", 120, "stars", 2, "rchar", "100_4_");
        account("carol", "score", 100, "rchar", "250_0_"); // a bet above her points
        account("annie");
        MainActivity bob = signIn("bobby");
        MainActivity carol = signIn("carol");
        MainActivity gus = guest();
        gus.mynetwork.SWay_SetMyPublicDatas(null, null, null, null, 1, 0); // busy
        // Lets the busy flag reach the server before annie signs in.
        step();
        MainActivity ann = signIn("annie");

        // carol counts among the 4 online but is not listed, since her bet of 250 exceeds her 100
        // points.
        assertEquals(Arrays.asList("annie", "bobby", "guest1"), rows(ann));
        assertEquals("Online: 4", text(ann, R.id.textView_NumberOfOnlinePeople));
        View b = row(ann, 1);
        assertEquals("120", text(b, R.id.item4));
        assertEquals("100", text(b, R.id.item5));
        assertEquals(R.drawable.star2, image(b, R.id.image2));
        assertEquals(R.drawable.playrule4, image(b, R.id.image4));
        // Row 2 is guest1, drawn with the busy frame.
        assertEquals(R.drawable.frameforpic_busy, image(row(ann, 2), R.id.image3));

        gus.mynetwork.SWay_SetMyPublicDatas(null, null, null, null, 0, 0);
        waitFor("guest1 free", () -> rows(ann).equals(Arrays.asList("annie", "guest1", "bobby")));
        bob.mynetwork.SWay_SetAchievements(null, null, 300, 3, null, null, null, 1);
        waitFor("bobby's new score", () -> text(row(ann, 1), R.id.item4).equals("300")); // a changed free row moves up
        assertEquals(R.drawable.star3, image(row(ann, 1), R.id.image2));
        carol.mynetwork.SWay_SetAchievements(null, null, null, null, null, "50_3_", null, 1);
        // A 50 bet is within carol's 100 points, so she is listed, and as a changed free row she
        // moves up.
        waitFor("carol with a fair bet", () -> rows(ann).equals(Arrays.asList("annie", "carol", "bobby", "guest1")));
        bob.mynetwork.SWay_SetMyPublicDatas(null, null, null, null, 1, 0);
        waitFor("bobby busy, last", () -> rows(ann).equals(Arrays.asList("annie", "carol", "guest1", "bobby")));
        bob.mynetwork.SWay_SetAchievements(null, null, null, null, null, "30_4_", null, 1); // not a bet step
        waitFor("bobby left out", () -> rows(ann).equals(Arrays.asList("annie", "carol", "guest1")));

        MainActivity dan = guest();
        waitFor("guest2 joined", () -> rows(ann).contains("guest2") && text(ann, R.id.textView_NumberOfOnlinePeople).equals("Online: 5"));
        click(dan, "Back");
        waitFor("guest2 left", () -> !rows(ann).contains("guest2") && text(ann, R.id.textView_NumberOfOnlinePeople).equals("Online: 4"));
    }

    /** Job 12. */
    @Test
    public void publicChatReachesOthersAndItsFrameResizes() {
        MainActivity ann = guest();
        MainActivity bob = guest();
        type(ann, R.id.editText_chat, "hello all");
        click(ann, "Send");
        // Own lines show at once, in the cells for own lines.
        assertEquals(Arrays.asList("me guest1: hello all"), chat(ann));
        // The send button stays disabled for a while after sending; after the 2 s pass below it is
        // enabled again.
        assertFalse(ann.findViewById(R.id.button_chat).isEnabled());
        waitFor("guest1's line at guest2", () -> chat(bob).equals(Arrays.asList("guest1: hello all")));
        type(bob, R.id.editText_chat, "hi");
        bob.<EditText>findViewById(R.id.editText_chat).onEditorAction(EditorInfo.IME_ACTION_SEND); // the keyboard's send
        // The chat list holds the newest line first.
        waitFor("guest2's line at guest1", () -> chat(ann).equals(Arrays.asList("guest2: hi", "me guest1: hello all")));
        pass(2000);
        assertTrue(ann.findViewById(R.id.button_chat).isEnabled());

        int normal = height(ann, R.id.relativeLayout6);
        click(ann, "Maximize");
        // -1 is LayoutParams.MATCH_PARENT. A second Maximize restores the normal height.
        assertEquals(-1, height(ann, R.id.relativeLayout6));
        click(ann, "Maximize");
        assertEquals(normal, height(ann, R.id.relativeLayout6));
        click(ann, "Minimize");
        // Minimize sets the height to 0, and Show chat brings back the normal height.
        assertEquals(0, height(ann, R.id.relativeLayout6));
        click(ann, "Show chat");
        assertEquals(normal, height(ann, R.id.relativeLayout6));
        ann.Buttonhideinfo(null); // the game board's "Info" button
        assertEquals(0, height(ann, R.id.relativeLayout8));
        ann.Buttonhideinfo(null);
        // -2 is LayoutParams.WRAP_CONTENT; the Info button switches between it and 0.
        assertEquals(-2, height(ann, R.id.relativeLayout8));

        // With the server's chat setting at "no", a newly signed-in device starts with the chat
        // frame at height 0.
        server.chat = "no";
        MainActivity carl = guest();
        assertEquals(0, height(carl, R.id.relativeLayout6));
    }

    private static int height(MainActivity a, int id) {
        // Reads the layout parameters, not the measured size, so it returns the -1 and -2
        // constants as they are set.
        return a.findViewById(id).getLayoutParams().height;
    }

    /** The chat lines, newest first, as "name: text"; my own lines (in the cells for them) as "me name: text". */
    private static List<String> chat(MainActivity a) {
        ListView list = a.findViewById(R.id.listView_Chat);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built afresh through the adapter, with no view to reuse. Own lines fill
            // the copy cells, so an empty item1_copy marks someone else's line.
            View r = list.getAdapter().getView(i, null, list);
            lines.add(text(r, R.id.item1_copy).isEmpty() ? text(r, R.id.item1) + " " + text(r, R.id.item2)
                : "me " + text(r, R.id.item1_copy) + " " + text(r, R.id.item2_copy));
        }
        return lines;
    }
}
