/*
 * SaveOptionsBuilder.build returns a new SaveCallback on each call, and the class holds no fields,
 * so every instance is alike.
 */
package com.brilevik.cardmaker.Digital_c_editor;

/**
 * Options for saving a card face; the saves take the defaults.
 */
public class SaveCallback {

    public static class SaveOptionsBuilder {
        public SaveCallback build() {
            return new SaveCallback();
        }
    }
}
