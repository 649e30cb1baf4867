package com.brilevik.cardmaker.Digital_c_activities;

import android.graphics.Bitmap;

import ja.burhanrashid52.photoeditor.f_2;
import ja.burhanrashid52.photoeditor.g_2;

/**
 * Starts the back-side save when a(Bitmap) is called. The bitmap argument is unused: BackSaveTask
 * renders parentViewBack itself.
 */
public class BackSaveCallback implements f_2 {
    public final Digital_c_CardEditorActivity activity;
    public final String dirPath;
    public final String fileName;
    public final g_2 doneCallback;

    public BackSaveCallback(Digital_c_CardEditorActivity activity, String dirPath, String fileName,
                      g_2 doneCallback) {
        this.activity = activity;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.doneCallback = doneCallback;
    }

    @Override
    public void a(Bitmap bitmap) {
        new BackSaveTask(this).execute();
    }
}
