/*
 * Loads one image into an ImageView, trying a locally cached copy first. doInBackground takes the
 * file name after the last "/" of the given path and reads it from the cache directory, with
 * "thumbs/" optionally inserted. On a cache miss it downloads the file from the same remote
 * directory, with the same optional segment. It can then write the download into the cache.
 * onPostExecute runs on the main thread: it shows the content layout, hides the progress layout
 * and sets the bitmap, rounding its corners if asked.
 */
package com.obnora.tasks;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnora.util.ImageHelper;
import com.obnora.util.Utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class LoadImagesAsyncTask extends AsyncTask<String, String, Bitmap> {

    private boolean saveInTempDirectory = true;

    /**
     * Either "thumbs/" or "". It is inserted into both the cache path and the remote URL, so
     * thumbnails and full images are cached apart.
     */
    private String thumbNailPath = "";

    private ImageView imageView;

    private LinearLayout view;

    private String cachePath;

    private LinearLayout progressBarLayout;

    /**
     * Corner radius; any value of 0 or below, including the default -1, leaves the bitmap
     * unrounded.
     */
    private int cornerPixel = -1;

    private int drawable;

    private Activity context;

    public LoadImagesAsyncTask(LinearLayout linearLayout, ImageView imageView,
            LinearLayout progressBarLayout, String cachePath, Activity context) {
        this.view = linearLayout;
        this.progressBarLayout = progressBarLayout;
        this.imageView = imageView;
        this.cachePath = cachePath;
        this.context = context;
    }

    public void setCornerPixel(int cornerPixel) {
        this.cornerPixel = cornerPixel;
    }

    public void saveInTempDirectory(boolean value) {
        this.saveInTempDirectory = value;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public void isThumbImage(boolean value) {
        thumbNailPath = (value == true) ? "thumbs/" : "";
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... imgPath) {
        Bitmap bmpTemp = null;

        try {
            if (imgPath != null && imgPath.length > 0 && imgPath[0] != null
                    && !imgPath[0].equals("")) {
                // For example, "dir/a.png" in thumb mode with cachePath "C" checks
                // "C/thumbs/a.png" first.
                String name[] = imgPath[0].split("/");
                // Get bitmap from temp directory
                String filepath = cachePath + "/" + thumbNailPath
                        + name[name.length - 1];
                File file = new File(filepath);
                // A cache hit skips the network entirely.
                if (file.exists()) {
                    InputStream in = context.getContentResolver().openInputStream(
                            Uri.fromFile(new File(filepath)));
                    bmpTemp = BitmapFactory.decodeStream(in);
                    in.close();
                } else {

                    String url = imgPath[0];

                    // This keeps everything up to and including the last "/", so the same example
                    // fetches "dir/thumbs/a.png".
                    String urlText = url.substring(0, url.lastIndexOf("/") + 1);
                    urlText = urlText + thumbNailPath + name[name.length - 1];
                    // Get bitmap from remote
                    InputStream in = new URL(urlText).openConnection().getInputStream();
                    bmpTemp = BitmapFactory.decodeStream(in);
                    in.close();

                    // The cached copy uses the same name the lookup above checks, so the next load
                    // of this path is a cache hit.
                    if (saveInTempDirectory == true) {
                        // Save image in temp directory
                        Utility.saveImageInPath(bmpTemp, cachePath + "/"
                                + thumbNailPath + name[name.length - 1]);
                    }
                }
            }
        } catch (IOException e) {
            // After an IOException the method returns whatever was decoded before the failure,
            // usually null.
            Log.e("ObnoRaSDK_LoadImagesAsyncTask", e.getMessage(), e);
        }

        return bmpTemp;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        // The layouts are toggled whatever the result, so a failed load still hides the progress
        // layout.
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        if (progressBarLayout != null) {

            progressBarLayout.setVisibility(View.GONE);

        }

        // A null result leaves the ImageView showing its current content.
        if (result != null) {

            Bitmap bmp = result;

            if (cornerPixel > 0) {
                bmp = ImageHelper.getRoundedCornerBitmap(result, cornerPixel);
            }

            imageView.setImageBitmap(bmp);
        }

    }
}
