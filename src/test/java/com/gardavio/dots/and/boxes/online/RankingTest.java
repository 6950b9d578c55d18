/*
 * Seeds 25 ranked accounts and checks the ranking screen a user can open before signing in. It
 * expects a progress dialog while connecting and a first page of 20 rows sorted by score plus a
 * loading row. The second page is fetched only when the list is scrolled to that loading row.
 */
package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Job 22: the ranking of the registered players, 20 a page, before signing in. */
public class RankingTest extends PeopleTestBase {

    @Test
    public void rankingListsPlayersByScoreAndLoadsTheNextPageAtTheEnd() {
        // Player i gets score 10i, i wins, 30 - i losses and i mod 6 stars, so player125 leads
        // with 250 points, 25 won, 5 lost and 1 star.
        for (int i = 1; i <= 25; i++) account("player" + (100 + i), "score", 10 * i, "won", i, "lost", 30 - i, "stars", i % 6);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger, as on a phone
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("", a.MyId); // the intro connection is not back yet
        click(a, "Ranking");
        assertEquals(a.ctspw, shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        waitFor("the ranking screen", () -> shown(a, R.id.RelativeLayout_Ranking));
        ListView list = a.findViewById(R.id.listView_Ranking);
        waitFor("the first page", () -> list.getAdapter().getCount() == 20 + 1); // and the loading row
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(first, R.id.textView_Pos));
        assertEquals("player125", text(first, R.id.item1));
        assertEquals("250", text(first, R.id.item4));
        assertEquals("25", text(first, R.id.textView_Won));
        assertEquals("5", text(first, R.id.textView_Lost));
        assertEquals(R.drawable.star1, image(first, R.id.image2));
        // Row 19 closes the first page with player106 at 60 points.
        assertEquals("player106", text(list.getAdapter().getView(19, null, list), R.id.item1));
        pass(1000);
        // A second of waiting without scrolling loads nothing more.
        assertEquals(21, list.getAdapter().getCount());

        // Selecting the loading row at index 20 counts as reaching the end and triggers the next
        // page, whose last entry is player101 at place 25.
        list.setSelection(20); // scrolled to the end
        waitFor("the second page", () -> list.getAdapter().getCount() == 25 + 1);
        View last = list.getAdapter().getView(24, null, list);
        assertEquals("25", text(last, R.id.textView_Pos));
        assertEquals("player101", text(last, R.id.item1));
    }
}
