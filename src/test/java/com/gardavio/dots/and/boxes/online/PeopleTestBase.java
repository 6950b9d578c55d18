package com.gardavio.dots.and.boxes.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/** Helpers for tests with several people signed in, each on a device of their own. */
public abstract class PeopleTestBase extends AppTestBase {

    /** A new device whose user signs in with an account the stand-in has (password secret1). */
    protected MainActivity signIn(String name) {
        MainActivity a = device();
        click(a, "Play online");
        waitFor("the sign-in screen", () -> shown(a, R.id.RelativeLayout_PlayOline));
        click(a, R.id.radio1);
        type(a, R.id.EditText_UserName, name);
        type(a, R.id.EditText_Pass, "secret1");
        click(a, "Proceed");
        waitFor("the lobby of " + name, () -> shown(a, R.id.RelativeLayout_LoggedIn) && name.equals(a.UserName));
        return a;
    }

    /** An account already on the stand-in (password secret1), as earlier games left it:
     *  pairs of field and value, e.g. "score", 60, "priv", "...". */
    protected void account(String name, Object... fields) {
        try {
            Constructor<?> c = Class.forName("stubs.GameServer$Account").getDeclaredConstructor(String.class, boolean.class);
            c.setAccessible(true);
            Object account = c.newInstance(name, false);
            set(account, "pass", new MyOther().md5("secret1"));
            for (int i = 0; i < fields.length; i += 2) set(account, (String) fields[i], fields[i + 1]);
            accounts().put(name.toLowerCase(), account);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field of a stand-in account ("priv", "rchar", "score"...). */
    protected Object accountField(String name, String field) {
        try {
            Object account = accounts().get(name.toLowerCase());
            Field f = account.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(account);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> accounts() throws ReflectiveOperationException {
        return (Map<String, Object>) serverState("accounts");
    }

    /** A field of the stand-in's state ("accounts", "pictures"...). */
    protected Object serverState(String field) throws ReflectiveOperationException {
        Field f = server.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(server);
    }

    private static void set(Object o, String field, Object value) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    protected static void type(MainActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Row i of the people list as the list draws it. */
    protected static View row(MainActivity a, int i) {
        ListView list = a.findViewById(R.id.listView_people);
        return list.getAdapter().getView(i, null, list);
    }

    /** The image of view id in an activity, a dialog or a view. */
    protected static int image(Object in, int id) {
        return resource((ImageView) view(in, id));
    }

    protected void click(Dialog d, String text) {
        click(d.getWindow().getDecorView(), text);
    }

    /** The resource the image view shows: 0 for none, -1 for a picture not from the resources. */
    protected static int resource(ImageView view) {
        Drawable d = view.getDrawable();
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    /** The names the people list shows, top down (my own row shows my name in a cell of its own). */
    protected static List<String> rows(MainActivity a) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ((ListView) a.findViewById(R.id.listView_people)).getAdapter().getCount(); i++)
            names.add(text(row(a, i), R.id.item1) + text(row(a, i), R.id.item1_copy));
        return names;
    }
}
