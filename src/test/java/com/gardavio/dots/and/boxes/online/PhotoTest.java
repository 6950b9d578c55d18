package com.gardavio.dots.and.boxes.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.junit.Test;

/** Job 16 and issue 3: my photo, and the pictures of the people in the lists (MyImageLoader). */
public class PhotoTest extends PeopleTestBase {

    /** Job 16; with issue 3's loader: the loading image, then the default picture and the done call
     *  when the stand-in has none, and a picture the stand-in serves reaching another person's row. */
    @Test
    public void photoIsTakenOrPickedUploadedShownToAllAndRemoved() throws Exception {
        account("annie");
        account("bobby");
        MainActivity gus = guest();
        MainActivity ann = signIn("annie");
        assertEquals(R.drawable.userloading, image(ann, R.id.imageView_Profile));
        ann.ButtonChangePhoto(null); // "Photo", before the loader is done
        assertEquals(ann.lucppw, lastToast());
        waitFor("the done call for my picture", () -> ann.MyCurrentPicHasBeenLoaded);
        step();
        assertEquals(R.drawable.user, image(ann, R.id.imageView_Profile)); // none on the stand-in
        assertEquals(R.drawable.user, image(ann, R.id.ImageView_game_mypic));

        click(ann, "Photo");
        assertTrue(ann.MyPhoto.isShowing());
        click(ann.MyPhoto, "Take photo");
        answer(ann, MediaStore.ACTION_IMAGE_CAPTURE);
        click(ann.MyPhoto, "Gallery");
        answer(ann, Intent.ACTION_PICK);
        click(ann.MyPhoto, "Save");
        waitFor("the upload", () -> !ann.MyPhoto.isShowing());
        byte[] jpg = pictures().get("annie");
        assertTrue(jpg.length > 2 && jpg[0] == (byte) 0xFF && jpg[1] == (byte) 0xD8);
        assertTrue(picture(ann.ivme1) && picture(ann.ivme2) && picture(ann.ivme3));
        assertTrue(picture(row(ann, 0).findViewById(R.id.image1)));
        for (File f : new File(gus.getCacheDir(), "dotsboxes_tmp").listFiles()) f.delete(); // guest1's device has its own
        ImageView annieAtGus = row(gus, 1).findViewById(R.id.image1);
        waitFor("annie's picture at guest1", () -> picture(annieAtGus));

        click(ann, "Photo");
        click(ann.MyPhoto, "Remove");
        click(ann.MyPhoto, "Save");
        waitFor("the removal", () -> !ann.MyPhoto.isShowing());
        assertFalse(pictures().containsKey("annie"));
        assertEquals(R.drawable.user, image(ann, R.id.imageView_Profile));

        server.pic = "no";
        MainActivity bob = signIn("bobby");
        click(bob, "Photo");
        assertEquals(bob.utfid, lastToast());
    }

    /** The camera or gallery started writes a picture at EXTRA_OUTPUT and returns: the camera
     *  with no data (as when given EXTRA_OUTPUT), the gallery with the picture's uri. */
    private void answer(MainActivity a, String action) throws IOException {
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(action, asked.getAction());
        Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        ImageView shown = a.MyPhoto.findViewById(R.id.imageView_Profile);
        Object before = shown.getDrawable();
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, action.equals(Intent.ACTION_PICK) ? new Intent().setData(out) : null);
        step();
        assertNotSame(before, shown.getDrawable()); // the dialog shows the new picture
        assertTrue(shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getDescription().contains(out.getPath()));
    }

    @SuppressWarnings("unchecked")
    private Map<String, byte[]> pictures() throws ReflectiveOperationException {
        return (Map<String, byte[]>) serverState("pictures");
    }

    /** Whether the view shows a picture (a bitmap not from the app's resources). */
    private static boolean picture(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && resource(view) == -1;
    }
}
