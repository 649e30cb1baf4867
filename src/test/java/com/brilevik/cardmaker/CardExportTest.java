/*
 * Drives the card editor's export paths under Robolectric with native graphics, so rendered
 * bitmaps have real pixels to compare. It covers previewing both faces, saving them as PNG files,
 * sharing them, and listing, previewing, sharing and deleting saved cards on the saved-cards
 * screen. Every test starts from TestSupport.setUp and an editor from TestSupport.openEditor(2),
 * and TestSupport.tearDown runs afterwards. The helpers walk the same dialog chain a user does, so
 * ShadowDialog.getLatestDialog is read again after each click that shows a new dialog.
 */
package com.brilevik.cardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilevik.cardmaker.Digital_c_activities.Digital_c_CardEditorActivity;
import com.brilevik.cardmaker.Digital_c_activities.Digital_c_SavedCardsActivity;
import com.brilevik.cardmaker.Digital_c_activities.Digital_c_SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardExportTest {
    /**
     * Editor under test, built fresh for every test in setUp.
     */
    private Digital_c_CardEditorActivity editor;

    @Before
    public void setUp() {
        TestSupport.setUp();
        editor = TestSupport.openEditor(2);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    /** Save dialog, image button, then the file-name dialog, which is returned. */
    private Dialog openFileNameDialog() {
        TestSupport.click(editor.findViewById(R.id.save_card));
        // The image button belongs to the save dialog, so it must be looked up in the latest
        // dialog right after the first click, before any other dialog appears.
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.save_card_image));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fills and confirms the file-name dialog; the tests then expect front_card_<name>.png and
     * back_card_<name>.png in the cards folder.
     */
    private void saveImageAs(String name) {
        Dialog dialog = openFileNameDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        TestSupport.click(dialog.findViewById(R.id.save_file_name));
    }

    private static List<Uri> sharedUris(Activity activity) {
        // getNextStartedActivity returns the next queued start and removes it, so each call reads
        // a newer share. The share must be a chooser wrapping ACTION_SEND_MULTIPLE, whose
        // EXTRA_STREAM lists the files.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        return send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void previewShowsBothFaces() {
        TestSupport.click(editor.findViewById(R.id.preview_card));
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        // Both previews are read as BitmapDrawables, so the cast fails if the dialog shows any
        // other kind of drawable.
        Bitmap front = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.front_preview)).getDrawable()).getBitmap();
        Bitmap back = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.back_preview)).getDrawable()).getBitmap();
        View face = TestSupport.face(editor, true);
        // The rendered faces must keep the size of the on-screen front face view.
        assertEquals(face.getWidth(), front.getWidth());
        assertEquals(face.getHeight(), front.getHeight());
        assertEquals(face.getWidth(), back.getWidth());
        // Samples each face 20 pixels in from its top-right corner; equal colours there would mean
        // the back preview copies the front.
        assertNotEquals(front.getPixel(front.getWidth() - 20, 20), back.getPixel(back.getWidth() - 20, 20));

        // Saving from the preview closes it and goes straight to the file-name dialog, whose fixed
        // extension reads .png.
        TestSupport.click(preview.findViewById(R.id.save_preview));
        assertFalse(preview.isShowing());
        assertEquals(".png", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.file_extension)).getText().toString());
    }

    @Test
    public void emptyNameIsRefusedAndBackLeavesNoProgress() {
        Dialog dialog = openFileNameDialog();
        // The name field is still empty, so confirming must be refused with a toast while the
        // dialog stays open.
        TestSupport.click(dialog.findViewById(R.id.save_file_name));
        assertEquals("Enter file name before saving", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Backing out of the name dialog must not leave the progress overlay showing, as it would
        // if saving had begun.
        dialog.onBackPressed();
        TestSupport.settle();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, editor.findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void savingWritesBothFacesAndShares() {
        // Sharing is refused until the card has been saved as an image.
        TestSupport.click(editor.findViewById(R.id.share_card_bottom));
        assertEquals("Save Image Before Sharing", ShadowToast.getTextOfLatestToast());

        saveImageAs("acme");
        assertEquals("Card Saved", ShadowToast.getTextOfLatestToast());
        File front = new File(TestSupport.cardsFolder(), "front_card_acme.png");
        File back = new File(TestSupport.cardsFolder(), "back_card_acme.png");
        Bitmap frontImage = BitmapFactory.decodeFile(front.getPath());
        Bitmap backImage = BitmapFactory.decodeFile(back.getPath());
        View face = TestSupport.face(editor, true);
        assertEquals(face.getWidth(), frontImage.getWidth());
        assertEquals(face.getHeight(), frontImage.getHeight());
        assertEquals(face.getWidth(), backImage.getWidth());
        assertEquals(View.GONE, editor.findViewById(R.id.progress_layout).getVisibility());
        // The share lists the front file first and the back file second.
        List<Uri> saved = sharedUris(editor);
        assertEquals(2, saved.size());
        assertTrue(saved.get(0).toString().endsWith("front_card_acme.png"));
        assertTrue(saved.get(1).toString().endsWith("back_card_acme.png"));

        // A second share reuses the saved files without asking to save again, so its URIs equal
        // the first share's.
        TestSupport.click(editor.findViewById(R.id.share_card_bottom));
        assertEquals(saved, sharedUris(editor));

        // The name is offered again next time.
        assertEquals("acme", ((EditText) openFileNameDialog().findViewById(R.id.file_name)).getText().toString());

        // Once saved as a template too, there is nothing left to save.
        TestSupport.click(editor.findViewById(R.id.save_card));
        // The template button sits in the same save dialog as the image button.
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.save_card_template));
        // With both the image and the template saved, the save button only reports that the card
        // is already saved.
        TestSupport.click(editor.findViewById(R.id.save_card));
        assertEquals("Card already Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWithItemsAsksAndExitLeaves() {
        // Back on the editor opens an exit dialog rather than finishing, and that dialog's
        // save-image button leads on to the file-name dialog.
        editor.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        TestSupport.click(exit.findViewById(R.id.save_card_image));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.file_name));

        // A second back shows the exit dialog again, and its exit button finishes the editor.
        editor.onBackPressed();
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.exit_editing));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void savedCardsListPreviewShareAndDelete() {
        // Two cards are saved so that deleting one can be checked against the other still being on
        // disk.
        saveImageAs("acme");
        saveImageAs("beta");

        Digital_c_SplashActivity splash = Robolectric.buildActivity(Digital_c_SplashActivity.class).setup().get();
        // The click only queues an intent; the saved-cards screen is built from that intent, so it
        // receives exactly what the splash sent.
        splash.findViewById(R.id.saved_cards).performClick();
        Digital_c_SavedCardsActivity cards = Robolectric.buildActivity(Digital_c_SavedCardsActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        TestSupport.settle();
        RecyclerView grid = cards.findViewById(R.id.my_cards_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Grid order is not assumed: the acme row is found by its label, acme.png, which drops the
        // front_card_ prefix, and -1 remains if no row matches.
        int acme = -1;
        for (int i = 0; i < 2; i++) {
            TextView name = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.card_file_name);
            if (name.getText().toString().equals("acme.png")) acme = i;
        }
        assertNotEquals(-1, acme);

        grid.findViewHolderForAdapterPosition(acme).itemView.performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(((ImageView) preview.findViewById(R.id.back_side_gallery)).getDrawable() instanceof BitmapDrawable);
        preview.findViewById(R.id.share_gallery_image).performClick();
        List<Uri> shared = sharedUris(cards);
        assertTrue(shared.get(0).toString().endsWith("front_card_acme.png"));
        assertTrue(shared.get(1).toString().endsWith("back_card_acme.png"));

        // The preview dialog is opened again from the same row to reach its delete button.
        grid.findViewHolderForAdapterPosition(acme).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_gallery_image).performClick();
        TestSupport.settle();
        assertFalse(new File(TestSupport.cardsFolder(), "front_card_acme.png").exists());
        assertFalse(new File(TestSupport.cardsFolder(), "back_card_acme.png").exists());
        // Both the adapter count and the laid-out children must drop to one, so the grid itself
        // refreshes, not only the files.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, grid.getChildCount());
        assertTrue(new File(TestSupport.cardsFolder(), "front_card_beta.png").exists());
    }
}
