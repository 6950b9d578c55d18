/*
 * Checks the message dialog the app opens from server notices. A forced message is parsed tag by
 * tag into a title and styled lines with links. A new-version message appears only while its
 * settings box is checked. Both tests set the server's message fields before launch and then
 * inspect the latest dialog.
 */
package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: a notice from the server opens the message dialog that MyNetwork.HandleMessageForm builds. */
public class NoticeTest extends AppTestBase {

    @Test
    public void forceMessageOpensTheMessageDialogBuiltFromItsTags() {
        // Each li element is one line: t marks the title, c and b center and bolden, co, s and m
        // set colour, size in dp and the four margins, and u and du turn the line into a link.
        server.forceMessage = "<li><t>News</li><li><c><b>Big match</li>"
            + "<li><co>#FF0000</co><s>20</s><m>5,6,7,8</m>Red line</li>"
            + "<li><u>http://example.com/a</u>Read more</li><li><du>http://example.com/b</du>Go</li>";
        server.newVersionMessage = "<li>New version</li>"; // a force message goes first
        MainActivity activity = launch();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("News", ((TextView) d.findViewById(R.id.titlebar)).getText().toString());
        // The body lines are looked up by the ids the dialog gives them in order, the bold line
        // first and the red line next.
        TextView bold = d.findViewById(2000000), red = d.findViewById(2000001);
        assertEquals("Big match", bold.getText().toString());
        assertEquals(Gravity.CENTER, bold.getGravity());
        assertEquals(Typeface.BOLD, bold.getTypeface().getStyle());
        assertEquals("Red line", red.getText().toString());
        assertEquals(Color.RED, red.getCurrentTextColor());
        // The s tag is a size in dp, so the pixel size is 20 times the display density, e.g. 40 at
        // density 2, allowed to be off by half a pixel.
        assertEquals(20 * activity.getResources().getDisplayMetrics().density, red.getTextSize(), 0.5);
        RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) red.getLayoutParams();
        assertEquals("5,6,7,8", m.leftMargin + "," + m.topMargin + "," + m.rightMargin + "," + m.bottomMargin);

        click(d.getWindow().getDecorView(), "Read more");
        assertEquals("http://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
        // A u link opens its address and leaves the dialog open, while the du link below also
        // closes it.
        assertTrue(d.isShowing());
        click(d.getWindow().getDecorView(), "Go");
        Intent go = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, go.getAction());
        assertEquals("http://example.com/b", go.getDataString());
        assertFalse(d.isShowing());
    }

    @Test
    public void newVersionMessageOnlyWhileNotifyIsChecked() {
        server.newVersionMessage = "<li><t>Version 7 is out</li>";
        MainActivity activity = launch();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Version 7 is out", ((TextView) d.findViewById(R.id.titlebar)).getText().toString());
        click(d.getWindow().getDecorView(), "Close");
        assertFalse(d.isShowing());

        click(activity, "Settings");
        click(activity, R.id.checkBox_NotifyNewVersion);
        newDevice();
        MainActivity again = launch();
        assertFalse(((CheckBox) again.findViewById(R.id.checkBox_NotifyNewVersion)).isChecked());
        // No new dialog was created on this launch, because the latest dialog is still the closed
        // version notice.
        assertSame(d, ShadowDialog.getLatestDialog());
    }
}
