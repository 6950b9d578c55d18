/*
 * Checks private chat between the two players of a game started through the TwoPlayers helpers. A
 * message sent by a lands in both chat lists and in b's message bar. That bar hides on demand or
 * after a timeout, and b's chat list expands and collapses with the Chat button.
 */
package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

/** Job 20: private chat between the two players of a game. */
public class PrivateChatTest extends TwoPlayers {

    @Test
    public void aMessageReachesTheOpponentsMessageBarAndBothLists() {
        startGame(3);
        sendPrivate(a, "good luck");
        // The sender's own messages go into cells 3 and 4 of its list, while received ones land in
        // cells 1 and 2.
        assertEquals(a.UserName + ":", a.fillMaps_privatechat.get(0).get("Cell 3"));
        assertEquals("good luck", a.fillMaps_privatechat.get(0).get("Cell 4"));
        waitFor("the message bar", () -> shown(b, R.id.RelativeLayout_UserMSG));
        assertEquals(a.UserName + ": ", text(b, R.id.textView_opuserchat));
        assertEquals("good luck", text(b, R.id.textView_opuserchatmsg));
        assertEquals(a.UserName + ":", b.fillMaps_privatechat.get(0).get("Cell 1"));
        assertEquals("good luck", b.fillMaps_privatechat.get(0).get("Cell 2"));
        click(b, "Hide");
        assertFalse(shown(b, R.id.RelativeLayout_UserMSG));

        pass(2000);
        sendPrivate(a, "again");
        waitFor("the second message", () -> shown(b, R.id.RelativeLayout_UserMSG));
        // The bar is still shown 5 s after the second message, so its timeout is longer than that.
        pass(5000);
        assertTrue(shown(b, R.id.RelativeLayout_UserMSG));
        pass(1000); // gone after 6 s
        assertFalse(shown(b, R.id.RelativeLayout_UserMSG));

        View list = b.findViewById(R.id.ListView_privatechat), chatBar = b.findViewById(R.id.RelativeLayout15);
        assertEquals(0, list.getHeight()); // collapsed, it leaves the board in sight
        click(b, "Chat");
        // Opened, the list's height equals the chat bar's top; e.g. a bar starting at 600 px gives
        // a 600 px tall list.
        assertEquals(chatBar.getTop(), list.getHeight()); // open, from the board's top down to the chat bar
        assertEquals(2, ((android.widget.ListView) list).getAdapter().getCount());
        click(b, "Chat");
        assertEquals(0, list.getHeight());
    }
}
