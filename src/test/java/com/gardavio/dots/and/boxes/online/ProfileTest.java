package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.GameServer;

/** Jobs 13, 14 and 15: my profile, my block and favourites lists, another player's profile. */
public class ProfileTest extends PeopleTestBase {

    /**
     * Matches the whole text: a four-digit year, month, day, hours and minutes.
     */
    static final String DATE = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"; // as the stand-in gives dates

    /** Job 13. */
    @Test
    public void myProfileShowsMyStatsAndSavesMyRules() {
        account("annie", "won", 4, "lost", 2, "score", 60, "stars", 1);
        account("bobby", "score", 90);
        MainActivity gus = guest();
        // A guest opening their own row gets a profile whose bet buttons refuse with the Ymbr
        // toast instead of changing the bet.
        tapRow(gus, 0);
        click(gus.MyProfile.findViewById(R.id.button_bet_right));
        assertEquals(gus.Ymbr, lastToast());
        click(gus.MyProfile.findViewById(R.id.Button_Close));

        MainActivity ann = signIn("annie");
        tapRow(ann, 0);
        Dialog p = ann.MyProfile;
        assertTrue(p.isShowing());
        // Rank arrives later from the server; annie is 2 because bobby's 90 points outrank her 60.
        waitFor("rank and joined-on from the server", () -> text(p, R.id.textView_Rank).equals("2"));
        assertEquals("4", text(p, R.id.textView_Won));
        assertEquals("2", text(p, R.id.textView_Lost));
        assertEquals("60", text(p, R.id.TextView_Score2));
        assertEquals("Unknown", text(p, R.id.TextView_Country));
        assertTrue(text(p, R.id.TextView_registeredon).matches(DATE));

        // Pressing left first selects any bet, which is shown by its own image.
        click(p.findViewById(R.id.button_bet_left));
        assertTrue(p.findViewById(R.id.image_betany).getVisibility() == View.VISIBLE); // any bet
        for (int i = 0; i < 4; i++) click(p.findViewById(R.id.button_bet_right)); // 0, 25, 50, then 100 is too many points
        // The fourth press would need 100 points while annie has 60, so it is refused with Ydhep
        // and the value stays at 50.
        assertEquals(ann.Ydhep, lastToast());
        assertEquals("50", text(p, R.id.textView_value));
        click(p.findViewById(R.id.button_game_left)); // any -> 6
        click(p.findViewById(R.id.button_game_left)); // 5
        assertEquals(R.drawable.playrule5, image(p, R.id.image_game));
        click(p.findViewById(R.id.Button_Close));

        // Closing the dialog pushes the rules to her own row at once, to the server as "50_5_"
        // (bet, then game rule), and to annie's row on guest1's device.
        assertEquals("50", text(row(ann, 0), R.id.item5));
        assertEquals(R.drawable.playrule5, image(row(ann, 0), R.id.image4));
        waitFor("the rules saved", () -> "50_5_".equals(accountField("annie", "rchar")));
        waitFor("annie's rules at guest1", () -> text(row(gus, 1), R.id.item5).equals("50"));
        assertEquals(R.drawable.playrule5, image(row(gus, 1), R.id.image4));
    }

    /** Job 14. */
    @Test
    public void blockAndFavouriteListsDeleteSelectedNamesAndKeepTheChange() {
        account("annie", "priv", "\u203cbobby\u203c\u203ccarol\u203c\u205edave\u205e\u205eerin\u205e");
        MainActivity ann = signIn("annie");
        tapRow(ann, 0);
        Dialog list = ann.block_favorites_dialog;
        click(ann.MyProfile.findViewById(R.id.imageView_BlockList));
        assertEquals(Arrays.asList("bobby", "carol"), names(list));
        // Deleting asks for confirmation; once every name is deleted the list dialog closes, and
        // reopening the empty block list only shows the Yblie toast.
        click(list.findViewById(R.id.Button_SelectAll));
        click(list.findViewById(R.id.Button_DeleteSelected));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(list.isShowing());
        click(ann.MyProfile.findViewById(R.id.imageView_BlockList));
        assertEquals(ann.Yblie, lastToast());

        click(ann.MyProfile.findViewById(R.id.ImageView_FavoritesList));
        assertEquals(Arrays.asList("dave", "erin"), names(list));
        // Ticks only erin's box, found by its text, so dave survives the deletion.
        click(list, "erin");
        click(list.findViewById(R.id.Button_DeleteSelected));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("dave"), names(list));
        // The saved priv keeps only the remaining favourite, and the block markers are gone.
        waitFor("the lists saved", () -> "\u205edave\u205e".equals(accountField("annie", "priv")));

        click(list.findViewById(R.id.Button_Close));
        click(ann.MyProfile.findViewById(R.id.Button_Close));
        click(ann, "Back");
        waitFor("signed out", () -> shown(ann, R.id.RelativeLayout_main) && !GameServer.online().contains("annie"));
        click(ann, "Play online"); // signs in again with the saved name and password
        waitFor("the lobby again", () -> shown(ann, R.id.RelativeLayout_LoggedIn));
        // After signing in afresh the lists come from the server, so the deletions must have been
        // saved and not just applied on the device.
        tapRow(ann, 0);
        click(ann.MyProfile.findViewById(R.id.imageView_BlockList));
        assertEquals(ann.Yblie, lastToast());
        click(ann.MyProfile.findViewById(R.id.ImageView_FavoritesList));
        assertEquals(Arrays.asList("dave"), names(list));
    }

    /** Job 15. */
    @Test
    public void otherProfileShowsServerStatsAndBlocksFavouritesAndReports() {
        account("annie");
        account("bobby", "won", 7, "lost", 3, "score", 90, "stars", 2);
        account("A"); // the players' reports go to "A"
        MainActivity admin = signIn("A");
        signIn("bobby");
        guest();
        MainActivity ann = signIn("annie");
        Dialog p = ann.OpponentProfile;
        // The row index depends on the list's order, so it is looked up by name rather than
        // assumed.
        int bob = rows(ann).indexOf("bobby");
        tapRow(ann, bob);
        assertTrue(p.isShowing());
        assertEquals("bobby", text(p, R.id.textView_MyUserName));
        assertEquals("90", text(p, R.id.TextView_Score));
        waitFor("bobby's stats from the server", () -> text(p, R.id.textView_Won).equals("7"));
        assertEquals("3", text(p, R.id.textView_Lost));
        assertEquals("1", text(p, R.id.textView_Rank));
        assertTrue(text(p, R.id.TextView_registeredon).matches(DATE));
        assertTrue(text(p, R.id.TextView_Lastlogin).matches(DATE));

        click(p.findViewById(R.id.imageView_BlockUser));
        assertEquals(R.drawable.state_block, image(p, R.id.ImageView_State));
        assertEquals(R.drawable.state_block, image(row(ann, bob), R.id.image_state));
        // Blocking bobby writes his name between the block markers into priv.
        waitFor("the block saved", () -> "\u203cbobby\u203c".equals(accountField("annie", "priv")));
        click(p.findViewById(R.id.imageView_FavoriteUser));
        assertEquals(R.drawable.state_favorite, image(p, R.id.ImageView_State));
        // Making him a favourite afterwards replaces the block entry rather than adding to it.
        waitFor("the favourite saved", () -> "\u205ebobby\u205e".equals(accountField("annie", "priv")));

        click(p.findViewById(R.id.imageView_Report));
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ann.ayswrtu, shadowOf(question).getMessage().toString());
        click(question.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor("the report at A", () -> Arrays.asList(admin.mynetwork.fetchit_ReceivedLogs).contains("Report By User: bobby"));
        // A second report of the same player is refused with the yhartu toast and opens no new
        // question.
        click(p.findViewById(R.id.imageView_Report));
        assertEquals(ann.yhartu, lastToast());
        assertEquals(question, ShadowAlertDialog.getLatestAlertDialog());
        click(p.findViewById(R.id.Button_Close));

        int gus = rows(ann).indexOf("guest1");
        tapRow(ann, gus);
        assertEquals(View.INVISIBLE, p.findViewById(R.id.imageView_FavoriteUser).getVisibility()); // no favourite guests
        // Blocking a guest asks for confirmation first, and 500 ms later priv still holds only
        // bobby's favourite entry.
        click(p.findViewById(R.id.imageView_BlockUser));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(R.drawable.state_block, image(row(ann, gus), R.id.image_state));
        pass(500);
        assertEquals("\u205ebobby\u205e", accountField("annie", "priv")); // for this session only
    }

    /** The names the block or favourites list dialog shows. */
    private static List<String> names(Dialog list) {
        // Collects the texts of the visible check boxes in the container; hidden children are left
        // out of the result.
        ViewGroup box = list.findViewById(R.id.RelativeLayout_Container);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++)
            if (box.getChildAt(i).getVisibility() == View.VISIBLE) names.add(((CheckBox) box.getChildAt(i)).getText().toString());
        return names;
    }
}
