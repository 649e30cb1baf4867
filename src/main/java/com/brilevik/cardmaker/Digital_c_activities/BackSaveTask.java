/*
 * Writes the card's back face as a PNG named back_ plus the file name into dirPath, then reports
 * the outcome. The work is split across threads: onPreExecute hides the back borders and drops the
 * old drawing cache, doInBackground creates the folder, captures the view and compresses it into
 * the file, and onPostExecute hands null or the caught exception to the callback's listener.
 */
package com.brilevik.cardmaker.Digital_c_activities;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.brilevik.cardmaker.Digital_c_editor.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;

public class BackSaveTask extends AsyncTask<String, String, Exception> {
    public final BackSaveCallback callback;

    public BackSaveTask(BackSaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public Exception doInBackground(String... strings) {
        File myDir = new File(callback.dirPath);
        // The result of mkdirs is not checked; if the folder is still missing, the
        // FileOutputStream constructor throws and that exception becomes the task result.
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        // try-with-resources closes the stream again after the explicit close below, which has no
        // further effect on a FileOutputStream.
        try (FileOutputStream fos = new FileOutputStream(new File(myDir, "back_" + callback.fileName))) {
            // When parentViewBack is null, an empty back file is left and the save still counts as
            // success. The face is captured on the main thread.
            if (callback.activity.parentViewBack != null) {
                // PNG is lossless, so compress ignores the quality value of 100.
                BitmapUtils.captureDrawingCache(callback.activity.parentViewBack)
                        .compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            fos.flush();
            fos.close();
            Log.d("", "Card Saved Successfully");
            // A null result is what onPostExecute treats as success.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("", "Failed to save File");
            // The exception is returned rather than thrown so onPostExecute can pass it to
            // onFailure on the main thread.
            return e;
        }
    }

    @Override
    public void onPostExecute(Exception e) {
        super.onPostExecute(e);
        if (e == null) {
            // Reports the folder, not the full path of the written file.
            callback.doneCallback.onSuccess(callback.dirPath);
        } else {
            callback.doneCallback.onFailure(e);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        callback.activity.hideBackBorders();
        // Disabling the drawing cache discards any earlier cache, so the capture in doInBackground
        // shows the view without its borders.
        callback.activity.parentViewBack.setDrawingCacheEnabled(false);
    }
}
