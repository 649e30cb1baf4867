package com.brilevik.cardmaker.Digital_c_activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.brilevik.cardmaker.Digital_c_editor.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the front side as "front_" + fileName, a PNG at quality 100, into dirPath. On success it
 * passes the same dirPath, fileName and callbacks on to exportBackFile, which chains the back-side
 * save.
 */
public class FrontSaveTask extends AsyncTask<String, String, Exception> {
    public final FrontSaveCallback callback;

    public FrontSaveTask(FrontSaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public Exception doInBackground(String... strings) {
        // If the directory cannot be created, the FileOutputStream below throws. The exception is
        // then returned and reaches onPostExecute.
        File myDir = new File(callback.dirPath);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(new File(myDir, "front_" + callback.fileName))) {
            // When parentView is null, an empty file is still created and null is returned, so the
            // back export still runs. The face is captured on the main thread.
            if (callback.activity.parentView != null) {
                BitmapUtils.captureDrawingCache(callback.activity.parentView)
                        .compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            fos.flush();
            fos.close();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("", "Failed to save File");
            return e;
        }
    }

    @Override
    public void onPostExecute(Exception e) {
        super.onPostExecute(e);
        // Only success moves on to the back side. A failure is reported to doneCallback.
        if (e == null) {
            // Below Android 13 the back side is only exported once storage permission is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                    ContextCompat.checkSelfPermission(callback.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                callback.activity.exportBackFile(callback.dirPath, callback.fileName,
                        callback.saveCallback, callback.doneCallback);
            }
        } else {
            e.printStackTrace();
            callback.doneCallback.onFailure(e);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so the borders are hidden before the
        // drawing cache is captured.
        callback.activity.hideFrontBorders();
        // Turning the cache off discards any earlier cache, so the capture in doInBackground
        // shows the view without borders.
        callback.activity.parentView.setDrawingCacheEnabled(false);
    }
}
