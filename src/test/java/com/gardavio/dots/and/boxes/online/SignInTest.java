/*
 * Drives MainActivity's sign-in and new-account screens against the in-process GameServer. Each
 * outcome is checked three ways: the screen shown, the latest toast, and GameServer.online(), the
 * names the server holds as signed in. account() creates a registered account by posting straight
 * to the registration page rather than through the UI, so sign-in tests start from a known server
 * state. proceedAs() and create() fill the two forms, which are only reached after Play online.
 * The later tests depend on credentials saved in the Settings preferences carrying over to another
 * device; that is what drives the automatic sign-in and the takeover of a session.
 */
package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;

import stubs.GameServer;

/** Jobs 8, 9, 10: signing in as a guest, as a registered player, and making an account. */
public class SignInTest extends AppTestBase {

    /** An account at the stand-in, sent as the app's new-account form sends it. */
    private void account(String name, String pass) {
        // Every field is wrapped on both sides by its MyNetwork sign, because the server reads a
        // field as the text between the first two occurrences of that sign. The password is sent
        // as MyOther.md5 of the plain text, and the e-mail is a fixed address of valid form.
        new MyDataExchanger().Post_Start("http://gamehost.example/jcs2/register.php", MyNetwork.UserNameS + name + MyNetwork.UserNameS
            + MyNetwork.PassS + new MyOther().md5(pass) + MyNetwork.PassS + MyNetwork.EmailS + "a@b.org" + MyNetwork.EmailS, null);
        // The caller signs in with this account straight after, so step() is run before returning
        // so that the posted request is done by then.
        step();
    }

    private void proceedAs(MainActivity activity, String name, String pass) {
        // radio1 has to be picked before typing: the second test shows that radio0 disables both
        // fields and radio1 enables them.
        click(activity, R.id.radio1);
        ((EditText) activity.findViewById(R.id.EditText_UserName)).setText(name);
        ((EditText) activity.findViewById(R.id.EditText_Pass)).setText(pass);
        // Proceed sends whatever the two fields hold; callers wait for the outcome afterwards
        // rather than asserting at once.
        click(activity, "Proceed");
    }

    private void openSignIn(MainActivity activity) {
        click(activity, "Play online");
        // The sign-in screen is the RelativeLayout_PlayOline layout; it need not be up right after
        // the tap, hence the wait.
        waitFor("the sign-in screen", () -> shown(activity, R.id.RelativeLayout_PlayOline));
    }

    @Test
    public void guestSignsInAndMayNotDoWhatNeedsAnAccount() {
        MainActivity activity = launch();
        signInAsGuest(activity);
        // A guest gets a generated name, "guest" followed by digits, which the server counts up
        // from 1 for each guest sign-in.
        assertTrue(activity.UserName.matches("guest[0-9]+"));
        assertEquals(activity.UserName, ((TextView) activity.findViewById(R.id.TextView_WelcomeUser)).getText().toString());
        // Exactly one name is online, the guest's, so signing in left no second session behind.
        assertEquals(List.of(activity.UserName), GameServer.online());
        // A guest is refused Photo: the toast is R.string.Ymbr and the MyPhoto dialog stays
        // closed.
        click(activity, "Photo");
        assertEquals(activity.getString(R.string.Ymbr), lastToast());
        assertFalse(activity.MyPhoto.isShowing());
    }

    @Test
    public void registeredPlayerSignsInIsRememberedAndAWrongPasswordIsRefused() {
        account("alice", "secret1");
        MainActivity activity = launch();
        openSignIn(activity);
        EditText user = activity.findViewById(R.id.EditText_UserName), pass = activity.findViewById(R.id.EditText_Pass);
        // radio1 turns the name and password fields on and radio0 turns both off again; each pair
        // is checked together.
        click(activity, R.id.radio1);
        assertTrue(user.isEnabled() && pass.isEnabled());
        click(activity, R.id.radio0);
        assertFalse(user.isEnabled() || pass.isEnabled());

        // A wrong password gets R.string.tuopueii as a toast, keeps the sign-in screen up and
        // leaves nobody online.
        proceedAs(activity, "alice", "wrong11");
        waitFor("the refusal", () -> activity.getString(R.string.tuopueii).equals(lastToast()));
        assertTrue(shown(activity, R.id.RelativeLayout_PlayOline));
        assertTrue(GameServer.online().isEmpty());

        proceedAs(activity, "alice", "secret1");
        // With the right password the lobby, RelativeLayout_LoggedIn, appears and this account is
        // the only one online.
        waitFor("the lobby", () -> shown(activity, R.id.RelativeLayout_LoggedIn));
        assertEquals(List.of("alice"), GameServer.online());
        // The app keeps the name under U and the password under P in the Settings preferences, the
        // password as typed rather than the md5 form that account() sent.
        SharedPreferences saved = activity.getSharedPreferences("Settings", 0);
        assertEquals("alice", saved.getString("U", ""));
        assertEquals("secret1", saved.getString("P", ""));

        // the next start signs in by itself with what was saved
        pass(500);
        // Back from the lobby signs out; the test waits for the server's online list to empty, so
        // no session is left over for the next launch.
        click(activity, "Back");
        waitFor("the sign-out", () -> GameServer.online().isEmpty());
        assertTrue(shown(activity, R.id.RelativeLayout_main));
        // newDevice() leaves the saved Settings in place, which the automatic sign-in below
        // depends on.
        newDevice();
        MainActivity next = launch();
        click(next, "Play online");
        // Play online skips the sign-in form and lands in the lobby under the saved name.
        waitFor("the lobby", () -> shown(next, R.id.RelativeLayout_LoggedIn));
        assertEquals("alice", next.UserName);
        assertEquals(List.of("alice"), GameServer.online());
    }

    /**
     * Fills the four new-account fields, taps Create account and waits until the latest toast is
     * the string shows. The wait's label is that string's text, so a timeout names the message
     * that never came.
     */
    private void create(MainActivity activity, String name, String pass, String confirm, String email, int shows) {
        ((EditText) activity.findViewById(R.id.EditText_NewUser)).setText(name);
        ((EditText) activity.findViewById(R.id.EditText_NewPass)).setText(pass);
        ((EditText) activity.findViewById(R.id.EditText_NewPassConfirm)).setText(confirm);
        ((EditText) activity.findViewById(R.id.EditText_NewEmail)).setText(email);
        click(activity, "Create account");
        waitFor(activity.getString(shows), () -> activity.getString(shows).equals(lastToast()));
    }

    @Test
    public void newAccountRefusalsAreShownAndSuccessSignsIn() {
        MainActivity activity = launch();
        openSignIn(activity);
        click(activity, "New account");
        // Each call below differs from a valid form in one way and expects its own toast; here the
        // name has only three characters.
        create(activity, "ab1", "secret1", "secret1", "c@x.org", R.string.imoclanh);
        // A three-digit password.
        create(activity, "carol", "123", "123", "c@x.org", R.string.pmcasc);
        // A confirmation that differs from the password.
        create(activity, "carol", "secret1", "secret2", "c@x.org", R.string.tpyedm);
        // An e-mail with no '@'.
        create(activity, "carol", "secret1", "secret1", "carol", R.string.teainv);
        // A name of the form guest plus digits, which GameServer.register answers as taken.
        create(activity, "guest7", "secret1", "secret1", "c@x.org", R.string.tihabt);
        // With the server stopped the request gets no answer, giving R.string.aeopta. start()
        // brings the server back with its accounts kept.
        GameServer.stop();
        create(activity, "carol", "secret1", "secret1", "c@x.org", R.string.aeopta);
        GameServer.start();
        // A valid form with a capitalised name succeeds. GameServer.register stores names in lower
        // case, so the player signs in as the lower-case name.
        create(activity, "Carol", "secret1", "secret1", "c@x.org", R.string.cyhsrs);
        waitFor("the lobby", () -> shown(activity, R.id.RelativeLayout_LoggedIn));
        assertEquals("carol", activity.UserName);
        assertEquals(List.of("carol"), GameServer.online());
        // After success, the sign-in name field holds the new name and the new-user field is
        // emptied.
        assertEquals("carol", ((EditText) activity.findViewById(R.id.EditText_UserName)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.EditText_NewUser)).getText().toString());
        assertEquals("carol", activity.getSharedPreferences("Settings", 0).getString("U", ""));
    }

    /** Job 24: a second sign-in of the same player elsewhere ends the first session. */
    @Test
    public void signingInElsewhereEndsTheFirstSession() {
        account("alice", "secret1");
        MainActivity first = launch();
        openSignIn(first);
        proceedAs(first, "alice", "secret1");
        waitFor("the lobby", () -> shown(first, R.id.RelativeLayout_LoggedIn));
        // The second device starts with the credentials the first one saved, so Play online signs
        // it in without the form.
        newDevice();
        MainActivity second = launch();
        click(second, "Play online");
        // Signing the same account in again ends the first session. The first device learns of it,
        // returns to the main menu and leaves the login page (On_Login_Page false).
        waitFor("the first session's end", () -> shown(first, R.id.RelativeLayout_main) && !first.On_Login_Page);
        // The latest toast, shown after the second device's sign-in, is the first device's
        // R.string.yshes.
        assertEquals(first.getString(R.string.yshes), lastToast());
        assertTrue(shown(second, R.id.RelativeLayout_LoggedIn));
        // The name appears once: the new session took the old one's place under the same name.
        assertEquals(List.of("alice"), GameServer.online());
    }
}
