/*
 * Robolectric tests that open the card editor on template 3 and drive it as a user would: clicking
 * buttons, typing, picking from the side list and sending touch events to item views. Results are
 * checked in three places: the views on each face, the editor's frontItems and backItems lists
 * read by field name through TestSupport, and dialogs, toasts and started activities through
 * Robolectric shadows. Each test starts with a fresh editor, and TestSupport.tearDown runs after
 * each one.
 */
package com.brilevik.cardmaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilevik.cardmaker.Digital_c_activities.Digital_c_CardEditorActivity;
import com.brilevik.cardmaker.Digital_c_activities.Digital_c_SavedCardsActivity;
import com.brilevik.cardmaker.Digital_c_editor.Digital_c_PhotoEditorView;
import com.brilevik.cardmaker.Digital_c_helpers.Digital_c_GradientView;
import com.brilevik.cardmaker.dto.CardItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardEditorTest {
    private Digital_c_CardEditorActivity editor;

    @Before
    public void setUp() {
        TestSupport.setUp();
        editor = TestSupport.openEditor(3);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    private List<CardItem> items(boolean front) throws Exception {
        // Reads the editor's item list for the chosen face by field name through
        // TestSupport.field.
        return TestSupport.field(editor, front ? "frontItems" : "backItems");
    }

    private Digital_c_PhotoEditorView face(boolean front) {
        return (Digital_c_PhotoEditorView) TestSupport.face(editor, front);
    }

    private void addText(String text) {
        // Opens the add-text panel, types, then taps the confirm icon, the same path the add-text
        // test walks step by step.
        TestSupport.click(editor.findViewById(R.id.add_text_to_card));
        ((EditText) editor.findViewById(R.id.add_edit_text_view)).setText(text);
        TestSupport.click(editor.findViewById(R.id.add_text_icon));
    }

    private static void touch(View view, int action, float x, float y, long downTime) {
        // All events of one gesture share downTime, and the last argument is a meta state of 0.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void pickFromSideList(Activity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.add_items_to_card_rv);
        // Scrolling first lays the row out, since findViewHolderForAdapterPosition returns null
        // for rows that are not bound.
        list.scrollToPosition(row);
        TestSupport.settle();
        TestSupport.click(list.findViewHolderForAdapterPosition(row).itemView);
    }

    @Test
    public void templateOpensWithItsImagesAndPlacedItems() throws Exception {
        assertEquals(3, (int) TestSupport.<Integer>field(editor, "backgroundId"));
        assertNotNull(face(true).getSource().getDrawable());
        assertNotNull(face(false).getSource().getDrawable());
        // Template 3 has five front items and six back items, and the later tests count from
        // these.
        assertEquals(5, items(true).size());
        assertEquals(6, items(false).size());
        assertTrue(TestSupport.texts(face(true)).contains("Company Name"));
        assertTrue(TestSupport.texts(face(false)).contains("+98 76543210"));

        // Template 3 puts "company" centred at 38% of the face's height.
        View company = TestSupport.textItem(editor, "Company Name");
        int sourceHeight = face(true).getSource().getHeight();
        // The expected margin is an integer percent of the source height, so a 600 px source gives
        // 228.
        assertEquals(sourceHeight * 38 / 100, ((RelativeLayout.LayoutParams) company.getLayoutParams()).topMargin);
        float centre = company.getLeft() + company.getWidth() / 2f;
        // Centred to within 2 px, which leaves room for rounding.
        assertEquals(face(true).getWidth() / 2f, centre, 2);
        int[] location = new int[2];
        company.getLocationInWindow(location);
        // Index 1 is the company text, in template order.
        CardItem recorded = items(true).get(1);
        assertEquals("Company Name", recorded.getText());
        // The recorded x and y are the view's window location in pixels, not the template's
        // percentages.
        assertEquals(location[0], recorded.getX(), 0);
        assertEquals(location[1], recorded.getY(), 0);
    }

    @Test
    public void addTextRefusesEmptyTextAndCancelClears() throws Exception {
        TestSupport.click(editor.findViewById(R.id.add_text_to_card));
        View panel = editor.findViewById(R.id.add_text_to_card_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        TestSupport.click(editor.findViewById(R.id.add_text_icon));
        // An empty field is refused with a toast, and no item is added.
        assertEquals("Please write some text first.", ShadowToast.getTextOfLatestToast());
        assertEquals(5, items(true).size());

        ((EditText) editor.findViewById(R.id.add_edit_text_view)).setText("Hello");
        TestSupport.click(editor.findViewById(R.id.add_text_icon));
        assertEquals(View.GONE, panel.getVisibility());
        TextView added = TestSupport.textItem(editor, "Hello").findViewById(R.id.tvPhotoEditorText);
        assertEquals(Color.BLACK, added.getCurrentTextColor());
        // Appended after the five template items, hence index 5; type 0 is text.
        CardItem item = items(true).get(5);
        assertEquals(0, item.getType());
        assertEquals("Hello", item.getText());

        TestSupport.click(editor.findViewById(R.id.add_text_to_card));
        ((EditText) editor.findViewById(R.id.add_edit_text_view)).setText("Dropped");
        TestSupport.click(editor.findViewById(R.id.cross_icon));
        // Cancel clears the field and hides the panel without adding anything, leaving the five
        // template items plus Hello.
        assertEquals("", ((EditText) editor.findViewById(R.id.add_edit_text_view)).getText().toString());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(6, items(true).size());
    }

    @Test
    public void iconAndShapePickersAddTheirItem() throws Exception {
        TestSupport.click(editor.findViewById(R.id.add_icon_to_card));
        assertEquals(122, ((RecyclerView) editor.findViewById(R.id.add_items_to_card_rv)).getAdapter().getItemCount());
        // Row 5 gives emojiId 5, so the picked row's position is stored as the id.
        pickFromSideList(editor, 5);
        CardItem icon = items(true).get(5);
        assertEquals(2, icon.getType());
        assertEquals(5, icon.getEmojiId());

        TestSupport.click(editor.findViewById(R.id.add_icon_to_card));
        // Tapping the icon button again hides the side list before the shape picker opens.
        assertEquals(View.GONE, editor.findViewById(R.id.add_items_to_card_rv).getVisibility());
        TestSupport.click(editor.findViewById(R.id.add_logos_to_card));
        pickFromSideList(editor, 7);
        CardItem shape = items(true).get(6);
        assertEquals(3, shape.getType());
        assertEquals(7, shape.getBrushId());
        // Eight children: the background source, the five template items, the icon and the shape.
        assertEquals(8, face(true).getChildCount());
    }

    @Test
    public void changingTemplateReplacesItemsAndBackgroundKeepsThem() throws Exception {
        addText("Hello");
        Bitmap before = ((BitmapDrawable) face(true).getSource().getDrawable()).getBitmap();

        TestSupport.click(editor.findViewById(R.id.change_bg_of_card));
        pickFromSideList(editor, 4);
        Bitmap background = ((BitmapDrawable) face(true).getSource().getDrawable()).getBitmap();
        // A pixel of the old and new backgrounds differs, while the items, Hello included, stay.
        assertNotEquals(before.getPixel(5, 5), background.getPixel(5, 5));
        assertEquals(6, items(true).size());
        assertTrue(TestSupport.texts(face(true)).contains("Hello"));

        TestSupport.click(editor.findViewById(R.id.change_bg_of_card));
        // Inside the background panel, change_template and row 2 load template 2, whose five and
        // six items replace all the others, and backgroundId follows.
        TestSupport.click(editor.findViewById(R.id.change_template));
        pickFromSideList(editor, 2);
        assertEquals(5, items(true).size());
        assertEquals(6, items(false).size());
        assertTrue(!TestSupport.texts(face(true)).contains("Hello"));
        assertEquals(2, (int) TestSupport.<Integer>field(editor, "backgroundId"));
    }

    @Test
    public void flipShowsTheOtherFaceAndNewItemsGoThere() throws Exception {
        TextView label = editor.findViewById(R.id.flip_side_text);
        // The label names the face a flip would show, so it reads back side while the front is up.
        assertEquals("back side", label.getText().toString());
        TestSupport.click(editor.findViewById(R.id.change_back_side));
        assertEquals(View.GONE, face(true).getVisibility());
        assertEquals(View.VISIBLE, face(false).getVisibility());
        assertEquals("front side", label.getText().toString());

        // With the back showing, new text goes to backItems and to the back face.
        addText("On the back");
        assertEquals(7, items(false).size());
        assertEquals(5, items(true).size());
        assertTrue(TestSupport.texts(face(false)).contains("On the back"));

        TestSupport.click(editor.findViewById(R.id.change_back_side));
        assertEquals(View.VISIBLE, face(true).getVisibility());
        assertEquals("back side", label.getText().toString());
    }

    @Test
    public void dragMovesTheItemAndRecordsItsPlace() throws Exception {
        View name = TestSupport.textItem(editor, "John Smith");
        CardItem item = items(true).get(3);
        float x = item.getX(), y = item.getY();
        long down = SystemClock.uptimeMillis();
        touch(name, MotionEvent.ACTION_DOWN, 10, 10, down);
        // The view follows the finger, so the finger stays at the same point of the view.
        touch(name, MotionEvent.ACTION_MOVE, 30, 20, down);
        // Down at (10,10). The first move to (30,20) is about 22 px away, past the slop, so the
        // view shifts by (20,10). Because the view moved, the same local point (30,20) now maps to
        // a parent point 20 right and 10 lower and adds another (20,10), for a total of (40,20).
        touch(name, MotionEvent.ACTION_MOVE, 30, 20, down);
        touch(name, MotionEvent.ACTION_UP, 30, 20, down);
        TestSupport.settle();
        assertEquals(40, name.getTranslationX(), 0.01);
        assertEquals(20, name.getTranslationY(), 0.01);
        int[] location = new int[2];
        name.getLocationOnScreen(location);
        // After the drag the recorded x equals the view's on-screen x, and both coordinates moved
        // by the translation to within a pixel.
        assertEquals(location[0], item.getX(), 0);
        assertEquals(x + 40, item.getX(), 1);
        assertEquals(y + 20, item.getY(), 1);
    }

    @Test
    public void tapShowsCloseAndCloseRemovesTheItem() throws Exception {
        View name = TestSupport.textItem(editor, "John Smith");
        long down = SystemClock.uptimeMillis();
        // Down and up at one point before the long-press timeout make a tap, which shows the close
        // button and a border.
        touch(name, MotionEvent.ACTION_DOWN, 10, 10, down);
        touch(name, MotionEvent.ACTION_UP, 10, 10, down);
        View close = name.findViewById(R.id.imgPhotoEditorClose);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertNotNull(name.findViewById(R.id.frmBorder).getBackground());

        TestSupport.click(close);
        // -1 means the view is no longer a child of the face, and its item has left the list, with
        // four remaining.
        assertEquals(-1, face(true).indexOfChild(name));
        assertEquals(4, items(true).size());
        for (CardItem item : items(true)) assertNotEquals("John Smith", item.getText());
    }

    @Test
    public void longPressEditsTextAndColour() throws Exception {
        View name = TestSupport.textItem(editor, "John Smith");
        long down = SystemClock.uptimeMillis();
        touch(name, MotionEvent.ACTION_DOWN, 10, 10, down);
        // Running the looper for a second lets the posted long-press runnable fire, so the release
        // that follows is not a tap and the edit dialog opens.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(name, MotionEvent.ACTION_UP, 10, 10, down);

        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.change_text_et);
        assertEquals("John Smith", text.getText().toString());
        text.setText("Jane Doe");
        // The middle of the picker's left edge is pure red.
        Digital_c_GradientView picker = dialog.findViewById(R.id.colorPicker);
        // In colorAt, x 0 gives hue 0, and down 0.5 gives saturation 1 and value (1 - 0.5) x 2 =
        // 1.
        touch(picker, MotionEvent.ACTION_DOWN, 0, picker.getHeight() / 2f, down);
        touch(picker, MotionEvent.ACTION_UP, 0, picker.getHeight() / 2f, down);
        dialog.findViewById(R.id.change_text).performClick();

        TextView shown = name.findViewById(R.id.tvPhotoEditorText);
        assertEquals("Jane Doe", shown.getText().toString());
        assertEquals(Color.RED, shown.getCurrentTextColor());
        CardItem item = items(true).get(3);
        assertEquals("Jane Doe", item.getText());
        // The item stores the colour as a string that parses back to red.
        assertEquals(Color.RED, Color.parseColor(item.getColor()));
    }

    @Test
    public void pickedImageIsAddedFromThePickersFile() throws Exception {
        TestSupport.click(editor.findViewById(R.id.add_logo_to_card));
        // The add-logo button starts the chooser for a result, and the test answers it as the
        // system would.
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        // An 80x40 image, which a square crop cuts to 40x40 from its centre.
        Bitmap picked = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.GREEN);
        File file = new File(editor.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result reaches the editor as if the chooser had returned this file.
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestSupport.settle();

        CardItem image = items(true).get(5);
        assertEquals(1, image.getType());
        File stored = new File(image.getImagePath());
        assertTrue(stored.exists());
        // The item points to the picker's own copy, not to the file that was picked.
        assertNotEquals(file, stored);
        ImageView view = face(true).getChildAt(face(true).getChildCount() - 1).findViewById(R.id.imgPhotoEditorImage);
        // A width of 40 shows the square crop of the 80x40 image.
        assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tipsAndMyCreation() {
        TestSupport.click(editor.findViewById(R.id.tips_icon));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) tips.findViewById(R.id.tip_1)).getDrawable());
        TestSupport.click(tips.findViewById(R.id.close_dialog));
        assertTrue(!tips.isShowing());

        TestSupport.click(editor.findViewById(R.id.card_business_MyCreation));
        // My Creation starts the saved cards activity.
        assertEquals(Digital_c_SavedCardsActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
