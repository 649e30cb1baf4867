package com.brilevik.cardmaker.Digital_c_activities;

import android.graphics.Bitmap;

import com.brilevik.cardmaker.Digital_c_editor.SaveCallback;

import ja.burhanrashid52.photoeditor.OnSaveBitmap;
import ja.burhanrashid52.photoeditor.PhotoEditor;

/**
 * Starts the front-side save when onBitmapReady is called. The bitmap argument is unused:
 * FrontSaveTask renders the activity's parentView itself. The fields carry through unchanged to
 * the back export.
 */
public class FrontSaveCallback implements OnSaveBitmap {
    public final Digital_c_CardEditorActivity activity;
    public final String dirPath;
    public final String fileName;
    public final SaveCallback saveCallback;
    public final PhotoEditor.OnSaveListener doneCallback;

    public FrontSaveCallback(Digital_c_CardEditorActivity activity, String dirPath, String fileName,
                      SaveCallback saveCallback, PhotoEditor.OnSaveListener doneCallback) {
        this.activity = activity;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.saveCallback = saveCallback;
        this.doneCallback = doneCallback;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // A new task is required on each call, because an AsyncTask instance can only be executed
        // once.
        new FrontSaveTask(this).execute();
    }
}
