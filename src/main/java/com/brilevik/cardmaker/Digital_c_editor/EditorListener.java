/*
 * Callbacks for changes to the items on a card face. TouchListener raises onViewChangeStarted when
 * a touch goes down and onViewChanged when it lifts, both with the view's ViewType tag.
 */
package com.brilevik.cardmaker.Digital_c_editor;

import android.view.View;

import ja.burhanrashid52.photoeditor.ViewType;

/**
 * Reports what happens to the views on the card faces.
 */
public interface EditorListener {
    void onViewRemoved(int views);

    void onViewRemoved(ViewType type, int position);

    void onTextEdited(View view, String text, int colorCode);

    void onViewChanged(View view, ViewType type);

    void onViewChangeStarted(ViewType type);

    void onViewAdded(ViewType type, int views);
}
