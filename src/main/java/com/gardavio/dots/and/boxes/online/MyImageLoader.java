/*
 * Shows a picture for a url in one or more image views, looking first in a memory map, then in a
 * file in a cache folder, then downloading it over HTTP or HTTPS. DisplayImage sets each view at
 * once (cached picture or loading image) and runs GetBitmap on the AsyncTask thread pool. Back on
 * the UI thread, it applies the result only to views still mapped to that url in ViewUrls, then
 * calls the DisplayImage_Done hook. clearCache and InsertIntoCache change the memory map and the
 * files together.
 */
package com.gardavio.dots.and.boxes.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows user pictures: from memory, from the files in the cache folder, or fetched from their
 * url in the background. Member names stay clear of the fields that MainActivity's anonymous
 * subclass reads from MainActivity.
 */
public class MyImageLoader {

    /**
     * Holds one file per url, named by the url's hashCode, so two urls with equal hash codes share
     * a file.
     */
    private final File CacheFolder;
    /**
     * Resource ids: LoadingImage is shown while a lookup runs and the memory map has no picture;
     * DefaultImage is shown when the lookup yields null.
     */
    private final int LoadingImage, DefaultImage;
    /**
     * Synchronized because GetBitmap writes it from pool threads while DisplayImage reads it on
     * the UI thread; entries stay until clearCache removes them.
     */
    private final Map<String, Bitmap> MemoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    // The url each view shows last, so a recycled list row keeps the picture of its new url
    private final Map<ImageView, String> ViewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /**
     * mkdirs' result is ignored; an existing folder is kept as it is.
     */
    public MyImageLoader(Context context, String folderName, int loadingImage, int defaultImage) {
        CacheFolder = new File(context.getCacheDir(), folderName);
        CacheFolder.mkdirs();
        LoadingImage = loadingImage;
        DefaultImage = defaultImage;
    }

    /**
     * The background lookup runs even when the memory map already has the picture; it then returns
     * at once and still leads to DisplayImage_Done, whose id is passed through unchanged and may
     * be null.
     */
    public void DisplayImage(final String url, final Integer id, final ImageView... views) {
        for (ImageView view : views) {
            ViewUrls.put(view, url);
            Bitmap bitmap = MemoryCache.get(url);
            if (bitmap != null) view.setImageBitmap(bitmap);
            else view.setImageResource(LoadingImage);
        }
        // The thread pool lets several loads run side by side instead of one after another.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... unused) {
                return GetBitmap(url);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                for (ImageView view : views) {
                    // Drops the result for views given a new url meanwhile: a row shows url A and
                    // is reused for B before A finishes, so ViewUrls holds B and A's picture is
                    // not applied.
                    if (!url.equals(ViewUrls.get(view))) continue;
                    if (bitmap != null) view.setImageBitmap(bitmap);
                    else view.setImageResource(DefaultImage);
                }
                // Runs once per DisplayImage call, whether or not a picture was found.
                DisplayImage_Done(id);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Called on the UI thread once the views given to DisplayImage show their picture
    protected void DisplayImage_Done(Integer ID) {
    }

    /**
     * A null url empties the whole memory map and folder; any other url removes only its own entry
     * and file.
     */
    public void clearCache(String url) {
        if (url == null) {
            MemoryCache.clear();
            File[] files = CacheFolder.listFiles();
            // listFiles gives null when the folder is missing or unreadable.
            if (files != null) for (File file : files) file.delete();
        } else {
            MemoryCache.remove(url);
            CacheFile(url).delete();
        }
    }

    /**
     * Failures are only printed. A copied file that does not decode stays on disk without a memory
     * entry, and GetBitmap later deletes it when its own decode fails.
     */
    public void InsertIntoCache(String url, String filePath) {
        try {
            Copy(new FileInputStream(filePath), new FileOutputStream(CacheFile(url)));
            Bitmap bitmap = BitmapFactory.decodeFile(CacheFile(url).getPath());
            if (bitmap != null) MemoryCache.put(url, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File CacheFile(String url) {
        // The name is the decimal hash and may be negative, as in "-12345".
        return new File(CacheFolder, String.valueOf(url.hashCode()));
    }

    /**
     * Without a file, a url that is not http or https gives null, and the views show DefaultImage.
     */
    private Bitmap GetBitmap(String url) {
        Bitmap bitmap = MemoryCache.get(url);
        if (bitmap != null) return bitmap;
        File file = CacheFile(url);
        try {
            if (!file.exists()) {
                if (!url.startsWith("http://") && !url.startsWith("https://")) return null;
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // A connect or read that takes longer than 15 s throws, and the catch below
                // deletes any partly written file.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // The output file is created only after a 200 answer, so other answers leave no
                // file behind.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                Copy(connection.getInputStream(), new FileOutputStream(file));
            }
            bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) MemoryCache.put(url, bitmap);
            else file.delete();
            return bitmap;
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    /**
     * Closes both streams even when reading or writing fails, so callers must not use them
     * afterwards.
     */
    private static void Copy(InputStream in, OutputStream out) throws Exception {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
        } finally {
            in.close();
            out.close();
        }
    }
}
