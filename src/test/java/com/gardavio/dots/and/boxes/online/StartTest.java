package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: splash, main menu, and the intro connection's id, country and flags. */
public class StartTest extends AppTestBase {

    @Test
    public void startShowsTheMenuAndTakesTheIntroConnection() {
        server.country = "Iceland";
        server.pchat = "no";
        server.timeZone = "3600";
        MainActivity activity = launch();
        assertTrue(shown(activity, R.id.RelativeLayout_main));
        assertFalse(activity.MyId.equals("0"));
        assertEquals("Iceland", activity.Country);
        assertEquals(Integer.valueOf(3600), activity.TimeZone);
        assertTrue(activity.ChatIsEnabled);
        assertFalse(activity.PrivateChatIsEnabled);
        assertTrue(activity.UsersPictureUrl.endsWith("/pic/"));
    }
}
