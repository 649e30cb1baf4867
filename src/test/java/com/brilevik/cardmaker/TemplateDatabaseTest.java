/*
 * Drives the card editor, the My Templates list and CardDao through Robolectric to check that
 * saving a card as a template stores one record plus its items, lists it with a thumbnail, reopens
 * it with items in place, updates rather than duplicates it when saved again, and deletes the
 * record and items together. Screens are reached by tapping through them as a user would, via
 * TestSupport. Every DAO call goes through TestSupport.inBackground because Room refuses queries
 * on the main thread. setUp and tearDown bracket each test so queued tasks, the database singleton
 * and FileProvider roots do not carry over.
 */
package com.brilevik.cardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilevik.cardmaker.Digital_c_activities.Digital_c_CardEditorActivity;
import com.brilevik.cardmaker.Digital_c_activities.Digital_c_MyTemplateActivity;
import com.brilevik.cardmaker.Digital_c_activities.Digital_c_SplashActivity;
import com.brilevik.cardmaker.database.CardDao;
import com.brilevik.cardmaker.database.LocalDatabase;
import com.brilevik.cardmaker.dto.CardItem;
import com.brilevik.cardmaker.dto.CardRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Native graphics mode makes Robolectric draw views and bitmaps for real rather than through its
 * legacy shadows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateDatabaseTest {

    @Before
    public void setUp() {
        // Must run before any activity starts, so that their AsyncTasks queue on the executor that
        // TestSupport.settle drains.
        TestSupport.setUp();
    }

    @After
    public void tearDown() throws Exception {
        // Closes and forgets the database singleton, so the next test's cards() opens a fresh one.
        TestSupport.tearDown();
    }

    /**
     * Looked up on every call rather than cached, so it follows the instance that tearDown resets.
     */
    private static CardDao cards() {
        return LocalDatabase.getInstance(RuntimeEnvironment.getApplication()).cardDao();
    }

    /**
     * Records come in the DAO's order; daoStoresExactlyTheGivenItemsPerCard shows that the latest
     * saved comes first.
     */
    private static List<CardRecord> records() throws Exception {
        return TestSupport.inBackground(() -> cards().getAllCards());
    }

    /**
     * Items of one card across both faces; a deleted id gives an empty list, as the delete checks
     * expect.
     */
    private static List<CardItem> items(long id) throws Exception {
        return TestSupport.inBackground(() -> cards().getCardItems(id));
    }

    /**
     * Null once the card is deleted, which both delete tests assert.
     */
    private static CardRecord record(long id) throws Exception {
        return TestSupport.inBackground(() -> cards().getCard(id));
    }

    private static void save(List<CardItem> front, List<CardItem> back, CardRecord card) throws Exception {
        // The lambda returns null only because inBackground takes a Callable, which must yield a
        // value.
        TestSupport.inBackground(() -> {
            cards().saveCard(front, back, card);
            return null;
        });
    }

    /** Adds a text on the front and saves the card as a template from the save dialog. */
    private static void addTextAndSave(Digital_c_CardEditorActivity editor, String text) {
        TestSupport.click(editor.findViewById(R.id.add_text_to_card));
        ((TextView) editor.findViewById(R.id.add_edit_text_view)).setText(text);
        // Confirms the typed text so it is placed on the front face before saving.
        TestSupport.click(editor.findViewById(R.id.add_text_icon));
        TestSupport.click(editor.findViewById(R.id.save_card));
        // TestSupport.click settles after each tap, so the save dialog opened by the previous tap
        // is already the latest dialog here.
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.save_card_template));
    }

    private static ActivityController<Digital_c_MyTemplateActivity> openMyTemplates() {
        // Starts from the splash screen and builds My Templates from the intent the splash
        // actually sent, so the list gets the same extras as on a device.
        Digital_c_SplashActivity splash = Robolectric.buildActivity(Digital_c_SplashActivity.class).setup().get();
        splash.findViewById(R.id.my_templates).performClick();
        ActivityController<Digital_c_MyTemplateActivity> controller = Robolectric.buildActivity(
                Digital_c_MyTemplateActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // Runs queued background work and the main looper, so rows are bound before tests read
        // them.
        TestSupport.settle();
        return controller;
    }

    private static Digital_c_CardEditorActivity reopen(Digital_c_MyTemplateActivity list, int row) {
        RecyclerView grid = list.findViewById(R.id.my_templates_recycler_view);
        // The row must be laid out: findViewHolderForAdapterPosition gives null otherwise, which
        // is why openMyTemplates settles first.
        grid.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Checks that the tap asks the editor to open a saved template rather than a new one.
        assertTrue(intent.getBooleanExtra("isFromSaved", false));
        return TestSupport.startEditor(intent);
    }

    @Test
    public void savedTemplateIsListedWithItsThumbnail() throws Exception {
        Digital_c_MyTemplateActivity empty = openMyTemplates().get();
        // Before any save, the list shows its empty-state message.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_template_saved).getVisibility());

        // Opens row 5 of the template list, whose background id the saved record must carry below.
        Digital_c_CardEditorActivity editor = TestSupport.openEditor(5);
        addTextAndSave(editor, "Hello");
        assertEquals("Card Template Saved", ShadowToast.getTextOfLatestToast());
        // After saving, the editor shows the delete button for the template it now holds.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.delete_template).getVisibility());

        CardRecord record = records().get(0);
        assertEquals("Example", record.name);
        // The date is stored as day-month-year text and compared against today's date in the same
        // form.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), record.date);
        assertEquals(5, record.getBackgroundId());
        View face = TestSupport.face(editor, true);
        // The stored width is the front face width divided by four with integer division, so a
        // face 1001 px wide stores 250.
        assertEquals(face.getWidth() / 4, record.getWidth());
        // Counts items across both faces, the added text included.
        assertEquals(12, items(record.id).size());

        Digital_c_MyTemplateActivity list = openMyTemplates().get();
        RecyclerView grid = list.findViewById(R.id.my_templates_recycler_view);
        assertEquals(1, grid.getAdapter().getItemCount());
        ImageView thumbnail = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.template_image);
        // The thumbnail bitmap has the stored width, so the list shows the image at the size saved
        // with the record.
        assertEquals(record.getWidth(), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void reopenedTemplateRestoresItemsAndSavingAgainKeepsOneRecord() throws Exception {
        Digital_c_CardEditorActivity editor = TestSupport.openEditor(7);
        addTextAndSave(editor, "Hello");
        // Screen positions are taken before reopening, to compare with where the reopened editor
        // places the same items.
        int[] placed = new int[2];
        TestSupport.textItem(editor, "Hello").getLocationOnScreen(placed);
        int[] name = new int[2];
        TestSupport.textItem(editor, "John Smith").getLocationOnScreen(name);

        Digital_c_CardEditorActivity reopened = reopen(openMyTemplates().get(), 0);
        // Private editor fields are read by reflection: the background and six items on each face
        // come back from the database.
        assertEquals(7, (int) TestSupport.<Integer>field(reopened, "backgroundId"));
        assertEquals(6, TestSupport.<List<?>>field(reopened, "frontItems").size());
        assertEquals(6, TestSupport.<List<?>>field(reopened, "backItems").size());
        TextView hello = TestSupport.textItem(reopened, "Hello").findViewById(R.id.tvPhotoEditorText);
        // The restored text keeps black as its colour.
        assertEquals(Color.BLACK, hello.getCurrentTextColor());
        int[] restored = new int[2];
        TestSupport.textItem(reopened, "Hello").getLocationOnScreen(restored);
        assertEquals(placed[0], restored[0]);
        assertEquals(placed[1], restored[1]);

        // Saved again unchanged, then reopened: one record, the same items, in the same places.
        addTextAndSave(reopened, "World");
        long id = records().get(0).id;
        // Saving the reopened template updates its record. There is still one record and there are
        // 13 items, the 12 saved before plus World, not 25 as there would be if the old items were
        // kept beside the new ones.
        assertEquals(1, records().size());
        assertEquals(13, items(id).size());
        // A second round trip still puts John Smith at its first position, so repeated saves do
        // not shift items.
        Digital_c_CardEditorActivity again = reopen(openMyTemplates().get(), 0);
        TestSupport.textItem(again, "John Smith").getLocationOnScreen(restored);
        assertEquals(name[0], restored[0]);
        assertEquals(name[1], restored[1]);
    }

    @Test
    public void deletingTemplateRemovesRecordAndItems() throws Exception {
        Digital_c_CardEditorActivity editor = TestSupport.openEditor(0);
        addTextAndSave(editor, "Hello");
        long id = records().get(0).id;

        // Keeps the controller so the list can be paused and resumed after the delete.
        ActivityController<Digital_c_MyTemplateActivity> list = openMyTemplates();
        Digital_c_CardEditorActivity reopened = reopen(list.get(), 0);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.delete_template).getVisibility());
        TestSupport.click(reopened.findViewById(R.id.delete_template));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the deletion in the alert dialog; settle then runs the delete and whatever it
        // posts to the main thread.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals("Card Template Deleted", ShadowToast.getTextOfLatestToast());
        // After the delete, the editor is finishing and the record and its items are gone.
        assertTrue(reopened.isFinishing());
        assertNull(record(id));
        assertEquals(0, items(id).size());

        // The list is paused and resumed as when the editor above it closes; the checks below
        // expect it to drop the deleted row by then.
        list.pause().resume();
        TestSupport.settle();
        RecyclerView grid = list.get().findViewById(R.id.my_templates_recycler_view);
        assertEquals(0, grid.getAdapter().getItemCount());
        // No stale row views remain, not just an adapter count of zero.
        assertEquals(0, grid.getChildCount());
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.no_template_saved).getVisibility());
    }

    @Test
    public void daoStoresExactlyTheGivenItemsPerCard() throws Exception {
        CardItem front = new CardItem(0, "a", -1, -1, "", 10, 10, 1, 2, 1, 1, 0, 0, false, true, "#000000");
        CardItem back = new CardItem(2, "", 4, -1, "", 10, 10, 3, 4, 1, 1, 0, 0, false, false, "#000000");
        // Two records differ only in the last constructor argument. saveCard fills in each id, and
        // the checks read it back from these same objects.
        CardRecord first = new CardRecord("Example", "01-01-2026", 1);
        CardRecord second = new CardRecord("Example", "01-01-2026", 2);
        save(List.of(front), List.of(back), first);
        save(List.of(front, front), List.of(), second);
        // The latest saved card comes first in getAllCards.
        assertEquals(List.of(second.id, first.id), List.of(records().get(0).id, records().get(1).id));

        first.setImageWidth(50);
        // Saving an existing record again updates it in place and replaces its items. There are
        // still two records, width 50, and only the one front item instead of the front and back
        // items kept before.
        save(List.of(front), List.of(), first);
        assertEquals(2, records().size());
        assertEquals(50, record(first.id).getWidth());
        List<CardItem> firstItems = items(first.id);
        assertEquals(1, firstItems.size());
        assertEquals("a", firstItems.get(0).getText());

        TestSupport.inBackground(() -> {
            // Deleting a card also removes its items but leaves the other card's two items.
            cards().delete(first);
            return null;
        });
        assertNull(record(first.id));
        assertEquals(0, items(first.id).size());
        assertEquals(2, items(second.id).size());
    }
}
