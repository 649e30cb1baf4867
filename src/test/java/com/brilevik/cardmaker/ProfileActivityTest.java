/*
 * Tests the profile screen opened from the splash screen. Saved details return when the screen
 * reopens and fill the text and logo of the template the editor opens. Unsaved edits make back ask
 * whether to save or exit. A picked logo is cut to its centred square, shown at 100 by 100 and
 * stored as a string through PrefsHelper and BitmapConverter. Native graphics mode gives real
 * pixels for the colour checks.
 */
package com.brilevik.cardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevik.cardmaker.Digital_c_activities.Digital_c_CardEditorActivity;
import com.brilevik.cardmaker.Digital_c_activities.Digital_c_ProfileActivity;
import com.brilevik.cardmaker.Digital_c_activities.Digital_c_SetectTemplateActivity;
import com.brilevik.cardmaker.Digital_c_activities.Digital_c_SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import utils.BitmapConverter;
import utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileActivityTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    /**
     * Follows the real navigation, clicking the splash profile button, and returns the controller
     * rather than only the activity.
     */
    private static ActivityController<Digital_c_ProfileActivity> openProfile() {
        Digital_c_SplashActivity splash = Robolectric.buildActivity(Digital_c_SplashActivity.class).setup().get();
        splash.findViewById(R.id.profile).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(Digital_c_ProfileActivity.class, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void savedDetailsComeBackAndFillTheTemplate() {
        Digital_c_ProfileActivity profile = openProfile().get();
        // Before anything is saved, the fields show default values.
        assertEquals("John Smith", text(profile, R.id.name));
        assertEquals("+98 76543210", text(profile, R.id.phone_no));

        ((EditText) profile.findViewById(R.id.name)).setText("Ada Lovelace");
        ((EditText) profile.findViewById(R.id.company_name)).setText("Analytical Engines");
        TestSupport.click(profile.findViewById(R.id.save_profile));
        assertEquals("Profile Saved Successfully.", ShadowToast.getTextOfLatestToast());

        // A fresh profile activity must read the saved values back; the email field was never
        // edited and keeps its default.
        Digital_c_ProfileActivity reopened = openProfile().get();
        assertEquals("Ada Lovelace", text(reopened, R.id.name));
        assertEquals("Analytical Engines", text(reopened, R.id.company_name));
        assertEquals("example@gmail.com", text(reopened, R.id.email));

        // The editor opened with TestSupport.openEditor(0) fills its front face from the saved
        // profile, so both new values appear among its texts.
        Digital_c_CardEditorActivity editor = TestSupport.openEditor(0);
        ViewGroup front = (ViewGroup) TestSupport.face(editor, true);
        assertTrue(TestSupport.texts(front).contains("Ada Lovelace"));
        assertTrue(TestSupport.texts(front).contains("Analytical Engines"));
    }

    @Test
    public void backWithUnsavedEditsAsksFirst() {
        ActivityController<Digital_c_ProfileActivity> controller = openProfile();
        Digital_c_ProfileActivity profile = controller.get();
        ((EditText) profile.findViewById(R.id.job_title)).setText("Engineer");
        // An edited field makes back ask first instead of finishing.
        profile.onBackPressed();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The prompt reuses the editor's save dialog layout, with its template button hidden and
        // its image button relabelled to save the profile.
        assertEquals(View.GONE, dialog.findViewById(R.id.save_card_template).getVisibility());
        TextView save = dialog.findViewById(R.id.save_card_image);
        assertEquals("Save Profile", save.getText().toString());
        // Saving from the prompt closes it and stores the edit, but the screen stays open.
        TestSupport.click(save);
        assertFalse(dialog.isShowing());
        assertFalse(profile.isFinishing());
        assertEquals("Engineer", PrefsHelper.getString(profile, "USER_JOB_TITLE", ""));

        ((EditText) profile.findViewById(R.id.job_title)).setText("Clerk");
        // Exiting from the prompt finishes the screen and drops the unsaved Clerk edit, so the
        // stored title stays Engineer.
        profile.onBackPressed();
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.exit_editing));
        assertTrue(profile.isFinishing());
        assertEquals("Engineer", PrefsHelper.getString(profile, "USER_JOB_TITLE", ""));

        Digital_c_ProfileActivity unchanged = openProfile().get();
        // The latest dialog is remembered so the final check can show that an unedited profile
        // starts designing without any new prompt.
        Dialog before = ShadowDialog.getLatestDialog();
        TestSupport.click(unchanged.findViewById(R.id.start_designing));
        assertEquals(Digital_c_SetectTemplateActivity.class.getName(),
                shadowOf(unchanged).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unchanged.isFinishing());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void pickedLogoIsCutSquareShownAndSaved() throws Exception {
        Digital_c_ProfileActivity profile = openProfile().get();
        TestSupport.click(profile.findViewById(R.id.choose_logo));
        // Choosing a logo starts a chooser for a result, wrapping an ACTION_GET_CONTENT request
        // for any image type.
        ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A 300x150 image: left half red, right half blue; its centred square is half of each.
        Bitmap picked = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        for (int x = 150; x < 300; x++) for (int y = 0; y < 150; y++) picked.setPixel(x, y, Color.BLUE);
        // The picked image is written as a PNG in the cache directory and returned as a file URI
        // in the result's data.
        File file = new File(profile.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.logoIV)).getDrawable()).getBitmap();
        // The centred 150-pixel square spans x 75 to 225, red up to 150 and blue after it. Scaled
        // to 100 pixels, column 10 falls in the red half and column 90 in the blue half.
        assertEquals(100, shown.getWidth());
        assertEquals(100, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(10, 50));
        assertEquals(Color.BLUE, shown.getPixel(90, 50));

        TestSupport.click(profile.findViewById(R.id.save_profile));
        // The logo is stored as a string under USER_COMPANY_LOGO and must decode back to the same
        // cropped image.
        Bitmap stored = BitmapConverter.stringToBitmap(PrefsHelper.getString(profile, "USER_COMPANY_LOGO", ""));
        assertEquals(100, stored.getWidth());
        assertEquals(Color.BLUE, stored.getPixel(90, 50));

        // Saving other edits later keeps the stored logo.
        Digital_c_ProfileActivity reopened = openProfile().get();
        ((EditText) reopened.findViewById(R.id.email)).setText("ada@example.com");
        TestSupport.click(reopened.findViewById(R.id.save_profile));
        assertEquals(100, BitmapConverter.stringToBitmap(PrefsHelper.getString(profile, "USER_COMPANY_LOGO", "")).getWidth());

        // The editor's template logo now shows the stored logo instead of logo_basic.
        Digital_c_CardEditorActivity editor = TestSupport.openEditor(0);
        ViewGroup front = (ViewGroup) TestSupport.face(editor, true);
        Bitmap logo = null;
        // Scans the front face's children for imgPhotoEditorImage. If several match, the last one
        // wins; if none matches, logo stays null and the width check fails.
        for (int i = 0; i < front.getChildCount(); i++) {
            ImageView image = front.getChildAt(i).findViewById(R.id.imgPhotoEditorImage);
            if (image != null) logo = ((BitmapDrawable) image.getDrawable()).getBitmap();
        }
        assertEquals(100, logo.getWidth());
        assertEquals(Color.BLUE, logo.getPixel(90, 50));
    }

    @Test
    public void cancelledPickChangesNothing() {
        Digital_c_ProfileActivity profile = openProfile().get();
        TestSupport.click(profile.findViewById(R.id.choose_logo));
        ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        // A cancelled pick comes back with no data intent.
        shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // Nothing was edited, so back finishes at once, and a null latest dialog means no dialog
        // was shown during this test.
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
