/*
 * Carries what the back-side export needs (the editor activity, the target folder, the file name
 * and the listener to notify) and starts a BackSaveTask with it once the photo editor reports that
 * a bitmap is ready.
 */
package com.brilevik.cardmaker.Digital_c_activities;

import android.graphics.Bitmap;

import ja.burhanrashid52.photoeditor.OnSaveBitmap;
import ja.burhanrashid52.photoeditor.PhotoEditor;

/**
 * Starts the back-side save when onBitmapReady is called. The bitmap argument is unused:
 * BackSaveTask renders parentViewBack itself.
 */
public class BackSaveCallback implements OnSaveBitmap {
    public final Digital_c_CardEditorActivity activity;
    public final String dirPath;
    public final String fileName;
    /**
     * Receives onSuccess with dirPath or onFailure with the exception when BackSaveTask finishes.
     */
    public final PhotoEditor.OnSaveListener doneCallback;

    public BackSaveCallback(Digital_c_CardEditorActivity activity, String dirPath, String fileName,
                      PhotoEditor.OnSaveListener doneCallback) {
        this.activity = activity;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.doneCallback = doneCallback;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // execute runs onPreExecute on the calling thread before the file work moves to a
        // background thread, so this must be called on the main thread.
        new BackSaveTask(this).execute();
    }
}
