/*
 * Helpers shared by the Robolectric tests. setUp must run before any activity is built, so that
 * AsyncTasks queue on a paused executor. Tests then call settle, directly or through click and
 * startEditor, to run that queue together with the main looper. inBackground gives database calls
 * a thread of their own, and field reads private state by reflection. tearDown undoes the static
 * caches that would otherwise outlive one test.
 */
package com.brilevik.cardmaker;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevik.cardmaker.Digital_c_activities.Digital_c_CardEditorActivity;
import com.brilevik.cardmaker.Digital_c_activities.Digital_c_SetectTemplateActivity;
import com.brilevik.cardmaker.database.LocalDatabase;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared steps of the tests: AsyncTasks run on a queued background thread that settle() drains,
 * the app's database is closed between tests, and screens are reached as a user reaches them.
 */
final class TestSupport {
    /**
     * Replaced in every setUp; tasks wait here until settle runs them.
     */
    private static PausedExecutorService background;

    static void setUp() {
        background = new PausedExecutorService();
        // A fresh executor per test, so tasks left by an earlier test cannot run in a later one.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Robolectric's public DCIM folder lies outside external storage: put it inside, so the
        // FileProvider's external-path root covers the saved cards.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    static void tearDown() throws Exception {
        // Drains queued work first, so no task touches the database after it is closed below.
        settle();
        // The FileProvider keeps each authority's roots, which lie in this test's folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Closing and nulling the singleton makes the next getInstance build a new database
        // instead of handing back a closed one.
        Field instance = LocalDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        LocalDatabase db = (LocalDatabase) instance.get(null);
        if (db != null) db.close();
        instance.set(null, null);
    }

    /**
     * Runs background tasks and the main looper until neither has work left. As on a device, the
     * main looper keeps running while a task runs, so a task may wait for work it posts there.
     */
    static void settle() {
        // Bounded at 20 rounds so that work which keeps queuing more work cannot hang a test;
        // after the last round, settle returns even if tasks remain.
        for (int i = 0; i < 20; i++) {
            // runAll runs on another thread and returns how many tasks it ran.
            CompletableFuture<Integer> ran = CompletableFuture.supplyAsync(background::runAll);
            while (!ran.isDone()) shadowOf(getMainLooper()).idle();
            // One more pass, for results that tasks posted to the main thread as they finished.
            shadowOf(getMainLooper()).idle();
            // Done only when a round ran nothing and nothing was queued meanwhile; a task that
            // queues another forces at least one more round.
            if (ran.join() == 0 && !background.hasQueuedTasks()) return;
        }
    }

    /**
     * A tap, then the main looper runs: ButterKnife's click debouncing lets the next tap through
     * only once the looper has run.
     */
    static void click(View view) {
        view.performClick();
        settle();
    }

    /**
     * Runs a database call off the main thread, where Room allows it.
     */
    static <T> T inBackground(Callable<T> call) throws Exception {
        // A new thread per call, shut down afterwards. get waits for the result and rethrows a
        // failure wrapped in an ExecutionException.
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            return thread.submit(call).get();
        } finally {
            thread.shutdown();
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object target, String name) throws Exception {
        // Looks only at the target's own class, not its superclasses. A missing name throws
        // NoSuchFieldException, and a wrong T fails only where the caller uses the value.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(target);
    }

    /**
     * Opens the template list, taps row `template` and starts the editor it asks for.
     */
    static Digital_c_CardEditorActivity openEditor(int template) {
        Digital_c_SetectTemplateActivity list = Robolectric.buildActivity(Digital_c_SetectTemplateActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.templates_recycler_view);
        // Scroll and settle first, because a row not yet laid out has no view holder and the
        // lookup below would give null.
        rows.scrollToPosition(template);
        settle();
        rows.findViewHolderForAdapterPosition(template).itemView.performClick();
        // The started intent is caught rather than followed, then used to build the editor.
        Intent intent = shadowOf(list).getNextStartedActivity();
        return startEditor(intent);
    }

    static Digital_c_CardEditorActivity startEditor(Intent intent) {
        Digital_c_CardEditorActivity editor = Robolectric.buildActivity(Digital_c_CardEditorActivity.class, intent).setup().get();
        // Lets the editor's queued work and layout finish before tests read its views.
        settle();
        return editor;
    }

    /**
     * The texts of the text items on a card face, in the face's child order.
     */
    static List<String> texts(ViewGroup face) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < face.getChildCount(); i++) {
            // Children without the text view, such as images, are skipped.
            TextView text = face.getChildAt(i).findViewById(R.id.tvPhotoEditorText);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * The item view on the front face whose text is `text`.
     */
    static View textItem(Digital_c_CardEditorActivity editor, String text) {
        // Only the front face is searched, and the first match in child order wins.
        ViewGroup face = (ViewGroup) face(editor, true);
        for (int i = 0; i < face.getChildCount(); i++) {
            TextView view = face.getChildAt(i).findViewById(R.id.tvPhotoEditorText);
            if (view != null && view.getText().toString().equals(text)) return face.getChildAt(i);
        }
        // Fails the test, naming the missing text.
        throw new AssertionError("no item " + text);
    }

    static View face(Digital_c_CardEditorActivity editor, boolean front) {
        return editor.findViewById(front ? R.id.card_editor_view : R.id.card_editor_view_back);
    }

    static File cardsFolder() {
        // Lies under external storage because setUp moved the public directory there.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VisitingCards");
    }
}
