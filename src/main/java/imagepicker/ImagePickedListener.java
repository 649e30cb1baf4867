/*
 * Receives the file Uri of an image the picker has cropped and stored.
 */
package imagepicker;

import android.net.Uri;

public interface ImagePickedListener {
    void onImagePicked(Uri uri);
}
