/*
 * Base class for the app's Robolectric tests. Before each test it clears the static recorder and
 * pause flag. It writes silent WAV files of a chosen length into the same folder the app lists,
 * and launches Pager through its full lifecycle. It also gives shortcuts to views, dialogs,
 * drawable ids and list rows. Time moves in two ways: idle runs the main looper across a span,
 * while play moves the clock and then runs a capped number of tasks. Tests write their files
 * before calling launch(), so the recordings page finds them when it is built.
 */
package apps.fortuneappsdev.voicerecorderhdaudiorecord;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import apps.fortuneappsdev.voicerecorderhdaudiorecord.adapter.Record_ListAdapter;
import apps.fortuneappsdev.voicerecorderhdaudiorecord.recorded.Recorded_Fragment;
import apps.fortuneappsdev.voicerecorderhdaudiorecord.recorder.Recorder_Fragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** Launches Pager as a user does and drives its two pages; the app's statics outlive a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected ActivityController<Pager> controller;
    protected Pager pager;

    @Before
    public void resetStatics() {
        // Runs before each test's launch(), so no test starts with a recorder or a paused flag
        // left by the test before it.
        Recorder_Fragment.recorder = null;
        Record_ListAdapter.ispause = false;
    }

    protected static File folder() {
        // Builds the path from Pager's own constants, so it matches where the app reads and writes
        // recordings.
        return new File(Environment.getExternalStorageDirectory(), Pager.PACKAGE_NAME + "/" + Pager.AUDIO_RECORDER_FOLDER);
    }

    /** A WAV file of silence, 100 frames a second, in the recordings folder. */
    protected static File wav(String name, long ms) throws Exception {
        File file = new File(folder(), name);
        // Creates the folder when a test writes files before launch(); if the folder already
        // exists, this does nothing.
        file.getParentFile().mkdirs();
        // At 100 frames a second with 8-bit mono samples, one frame is one byte and lasts 10 ms,
        // so ms / 10 is both the byte count and the frame length. For example, 2000 ms gives 200
        // bytes and 200 frames, which is 2 s. Any remainder under 10 ms is dropped.
        AudioFormat format = new AudioFormat(100f, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[(int) (ms / 10)]), format, ms / 10),
                AudioFileFormat.Type.WAVE, file);
        return file;
    }

    protected void launch() {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // both pages' views exist once this returns.
        controller = Robolectric.buildActivity(Pager.class).setup();
        pager = controller.get();
    }

    /** The page at position, under the tag that the ViewPager's FragmentPagerAdapter gives it. */
    static Fragment page(Pager pager, int position) {
        // FragmentPagerAdapter tags each fragment as "android:switcher:", then the container id,
        // ":" and the item id, and the item id defaults to the position.
        return pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // The cast is unchecked, so a wrong T fails only where the caller uses the view. The
        // search covers the whole activity, so it finds views of both pages.
        return (T) pager.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected static int icon(View imageView) {
        // The Robolectric shadow records the resource id the drawable was created from, so tests
        // can compare it with R.drawable values; the result is 0 if the drawable was not created
        // from a resource.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    protected static Dialog dialog() {
        // Returns the latest dialog even after it is dismissed, which is why tests check
        // isShowing() on it.
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Runs the main looper for ms; not while a file plays, whose clock reposts with no delay. */
    protected static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Moves the clock while a file plays and runs the next few tasks. */
    protected static void play(long ms) {
        // advanceBy moves the clock without running anything; the loop then runs at most 50 tasks
        // one at a time. The cap stops a task that reposts itself with no delay from looping
        // forever.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
    }

    protected static boolean playing() {
        return Recorded_Fragment.mp.isPlaying();
    }

    protected static View row(int position) {
        // getChildAt counts laid-out child views, not adapter positions, so this only reaches rows
        // that are on screen; rows past them need adapter.getView.
        return Recorded_Fragment.list.getChildAt(position);
    }

    protected static String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }
}
