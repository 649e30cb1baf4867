/*
 * Takes an image from the system chooser to a cropped PNG file owned by the app. choose either
 * asks for the read permission or opens the chooser. The host must forward
 * onRequestPermissionsResult and onActivityResult here, and these pick up by matching the private
 * request codes. The image is decoded, cut by cropToAspectRatio and written under picked_images in
 * the files dir, and its file is remembered in imageFile before the listener gets its Uri. When a
 * fragment is given, requests go through it, so its results arrive at the fragment.
 */
package imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick an image with the system chooser. The picked image is cut to the aspect ratio
 * around its centre and written to a new file of the picker's own, whose Uri goes to the listener.
 * The host activity hands its activity and permission results on to this picker.
 */
public class ImagePicker {
    /**
     * Private request codes that let the two result methods ignore results meant for other
     * requests.
     */
    private static final int PICK_IMAGE_REQUEST = 7401;
    private static final int READ_PERMISSION_REQUEST = 7402;

    private final Activity activity;
    private final Fragment fragment;
    private final ImagePickedListener listener;
    /**
     * Defaults to 1:1, a square crop, until setAspectRatio changes it.
     */
    private int aspectX = 1, aspectY = 1;
    private File imageFile;

    public ImagePicker(Activity activity, Fragment fragment, ImagePickedListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    public ImagePicker setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    /**
     * Opens the chooser. With askPermission, below API 33 the storage read permission is asked for
     * first when it is missing, and onRequestPermissionsResult opens the chooser once granted.
     */
    public void choose(boolean askPermission) {
        // From API 33 the storage read permission is not requested, and the chooser opens
        // directly.
        if (askPermission && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            if (fragment != null) {
                fragment.requestPermissions(permissions, READ_PERMISSION_REQUEST);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, READ_PERMISSION_REQUEST);
            }
            return;
        }
        Intent chooser = Intent.createChooser(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), "Select Image");
        if (fragment != null) {
            fragment.startActivityForResult(chooser, PICK_IMAGE_REQUEST);
        } else {
            activity.startActivityForResult(chooser, PICK_IMAGE_REQUEST);
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Only the first result is checked, since one permission is requested. A denial leaves the
        // chooser closed.
        if (requestCode == READ_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            choose(false);
        }
    }

    /**
     * Takes the chooser's result; other requests, a cancel or an unreadable image are ignored.
     */
    public void onActivityResult(int resultCode, int requestCode, Intent data) {
        if (requestCode != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        // A FileNotFoundException from openInputStream and any write failure land in the catch,
        // and the listener is then not called.
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            Bitmap picked = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data that is not an image, and nothing is stored then.
            if (picked == null) {
                return;
            }
            File dir = new File(activity.getFilesDir(), "picked_images");
            dir.mkdirs();
            // createTempFile picks a new unique name each time, so every pick gets its own file
            // and earlier files are kept.
            File file = File.createTempFile("image_", ".png", dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                cropToAspectRatio(picked).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Set before the callback, so the listener can already read getImageFile.
            imageFile = file;
            listener.onImagePicked(Uri.fromFile(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The largest centred part of the bitmap with the picker's aspect ratio.
     */
    private Bitmap cropToAspectRatio(Bitmap bitmap) {
        int width = bitmap.getWidth();
        // Fits the full width first and falls back to the full height. For 80x40 at 1:1, a height
        // of 80 exceeds 40, so the crop is 40x40, cut from x 20, y 0. Integer division rounds the
        // other side down.
        int height = width * aspectY / aspectX;
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = height * aspectX / aspectY;
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
    }

    public File getImageFile() {
        return imageFile;
    }
}
