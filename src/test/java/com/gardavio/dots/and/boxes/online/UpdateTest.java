/*
 * Exercises the update path MainActivity takes when the intro reply names an update file. One test
 * serves a 250000-byte file and follows it through the update screen, the download into the app's
 * private folder and the install intent. The other names an address that cannot be reached and
 * expects the error text and no intent.
 */
package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;

/** Job 3: the server names an update file; the update screen downloads it and asks to install it. */
public class UpdateTest extends AppTestBase {

    @Test
    public void updateScreenDownloadsTheFileAndAsksToInstallIt() {
        // A relative path, where GameServer serves updateSize generated bytes.
        server.update = "files/dabo7.apk";
        server.updateSize = 250000;
        MainActivity activity = launch();
        assertTrue(shown(activity, R.id.RelativeLayout_Update));
        // The reply's [size] is 250000 rounded up to whole thousands, 250, and the screen shows it
        // as 0.25MB.
        assertEquals("Total: 0.25MB", ((TextView) activity.findViewById(R.id.textView_FileSize)).getText().toString());
        waitFor("the download", () -> ((ProgressBar) activity.findViewById(R.id.progressBar_Update)).getProgress() == 100);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // kept in the app's own folder, not on shared storage
        File apk = new File(activity.getDir("dotsboxes_tmp", 0), "update.apk");
        // The install intent points at the downloaded file in the private dotsboxes_tmp folder.
        assertEquals(apk.getPath(), install.getData().getPath());
        // All 250000 bytes were written.
        assertEquals(250000, apk.length());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "dotsboxes_tmp/update.apk").exists());
        assertTrue(shown(activity, R.id.textView_UpdateInProgress));
        assertFalse(shown(activity, R.id.TextView_erroronupdate));
    }

    @Test
    public void failedDownloadShowsTheError() {
        // The .invalid top-level name never resolves, so the download must fail.
        server.update = "http://nohost.invalid/dabo7.apk";
        MainActivity activity = launch();
        waitFor("the error", () -> shown(activity, R.id.TextView_erroronupdate));
        assertFalse(shown(activity, R.id.textView_UpdateInProgress));
        // No install is asked for after a failed download.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
