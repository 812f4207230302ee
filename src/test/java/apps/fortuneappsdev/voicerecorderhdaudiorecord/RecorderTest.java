/*
 * Tests of the recorder page. A recording starts under a dotted name, then the clock and
 * animations run and the buttons swap. On stop the file gets its visible name and a rename dialog
 * opens. A counter kept in shared preferences numbers the default names. Other cases cover
 * renaming onto an existing file, blank and filtered names, and cancelling an unfinished
 * recording. They also cover a recorder that cannot prepare and a stop before any audio arrives.
 */
package apps.fortuneappsdev.voicerecorderhdaudiorecord;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.EditText;

import apps.fortuneappsdev.voicerecorderhdaudiorecord.recorder.Recorder_Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class RecorderTest extends AppHarness {

    private Recorder_Fragment recorderPage() {
        return (Recorder_Fragment) page(pager, 0);
    }

    private void record(long ms) {
        view(R.id.start).performClick();
        // idle moves the clock by ms, so both the chronometer and the length of the recorded file
        // follow it.
        idle(ms);
    }

    private EditText stopAndName() {
        view(R.id.stop).performClick();
        return (EditText) dialog().findViewById(R.id.edt_rename);
    }

    private int counter() {
        // With no value saved yet, the counter reads 1, which is the number the first recording
        // uses.
        return PreferenceManager.getDefaultSharedPreferences(pager).getInt("shareID", 1);
    }

    @Test
    public void recordWritesTheDottedFileAndRunsTheClockAndAnimations() {
        launch();
        // 3100 ms takes the clock past three seconds, so it reads 00:00:03.
        record(3100);
        // While recording, the file has a leading dot; such files are left out of the list.
        assertTrue(new File(folder(), ".Voice 001.wav").exists());
        assertEquals(R.drawable.start_recording, icon(view(R.id.start)));
        assertEquals("00:00:03", text(R.id.chronohour));
        assertTrue(recorderPage().wavesAnimation.isRunning());
        assertTrue(recorderPage().backAnimation.isRunning());
        assertFalse(view(R.id.start).isEnabled());
        assertTrue(view(R.id.stop).isEnabled());
        assertTrue(view(R.id.record_icon).isEnabled());
    }

    @Test
    public void stopOffersTheNameAndOkListsTheRecordingUnderTheTypedName() {
        launch();
        record(3000);
        EditText name = stopAndName();
        // The default name is "Voice " followed by the counter padded to three digits.
        assertEquals("Voice 001", name.getText().toString());
        assertEquals("00:00:00", text(R.id.chronohour));
        assertEquals(R.drawable.stop_recording, icon(view(R.id.start)));
        assertFalse(recorderPage().wavesAnimation.isRunning());
        assertTrue(view(R.id.start).isEnabled());
        assertFalse(view(R.id.stop).isEnabled());
        // Stop already drops the dot, so the file exists under its default name before OK is
        // pressed.
        assertTrue(new File(folder(), "Voice 001.wav").exists());
        click(dialog(), R.id.txt_rename_noti_ok);
        assertFalse(dialog().isShowing());
        // idle(0) runs the tasks already due, so the list has its new row before the rows are
        // read.
        idle(0);
        assertEquals("Voice 001", rowText(0, R.id.no_id));
        // 3000 ms of recording gives a 3-second file.
        assertEquals("00:00:03", rowText(0, R.id.duration));

        record(1000);
        stopAndName().setText("Lecture");
        click(dialog(), R.id.txt_rename_noti_ok);
        idle(0);
        // Rows sort by name in descending order, and "Voice 001" comes before "Lecture", so the
        // new row is row 1.
        assertEquals("Lecture", rowText(1, R.id.no_id));
        assertTrue(new File(folder(), "Lecture.wav").exists());
        assertFalse(new File(folder(), "Voice 002.wav").exists());
        view(R.id.start).performClick();
        // The next recording is numbered 003, not 002: a recording saved under a typed name still
        // uses up a counter number.
        assertTrue(new File(folder(), ".Voice 003.wav").exists());

        idle(2000);
        long lecture = new File(folder(), "Lecture.wav").length();
        stopAndName().setText("Lecture");
        click(dialog(), R.id.txt_rename_noti_ok);
        // A name that is already taken is refused. A toast appears, the dialog stays open,
        // Lecture.wav keeps its length and the new file keeps its default name.
        assertEquals("A recording with this name already exists!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        assertEquals(lecture, new File(folder(), "Lecture.wav").length());
        assertTrue(new File(folder(), "Voice 003.wav").exists());
        click(dialog(), R.id.txt_rename_noti_cancel);

        // A stop right after start, before any audio came in, fails in the recorder.
        view(R.id.start).performClick();
        // This stop comes with no clock time since start.
        view(R.id.stop).performClick();
        // The failed stop clears the recorder, puts the start icon back and opens no rename
        // dialog; dialog() here is the last rename dialog, which is already dismissed.
        assertNull(Recorder_Fragment.recorder);
        assertEquals(R.drawable.stop_recording, icon(view(R.id.start)));
        assertFalse(dialog().isShowing());
        // Three files remain: Voice 001, Lecture and Voice 003. The failed recording leaves no
        // file, not even a dotted one.
        assertEquals(3, folder().list().length);
    }

    @Test
    public void cancelAsksFirstThenDeletesTheUnfinishedFile() {
        launch();
        record(1000);
        // record_icon cancels, but only after a confirmation dialog.
        view(R.id.record_icon).performClick();
        Dialog confirm = dialog();
        click(confirm, R.id.txt_cancel_noti_cancel);
        assertFalse(confirm.isShowing());
        idle(1100);
        // 1000 ms before the dialog plus 1100 after it makes 2100 ms; recording went on, so the
        // clock reads 00:00:02.
        assertEquals("00:00:02", text(R.id.chronohour));
        assertNotNull(Recorder_Fragment.recorder);

        view(R.id.record_icon).performClick();
        click(dialog(), R.id.txt_cancel_noti_ok);
        assertNull(Recorder_Fragment.recorder);
        // Confirming deletes the unfinished dotted file and leaves the folder empty.
        assertEquals(0, folder().list().length);
        assertEquals("00:00:00", text(R.id.chronohour));
        assertTrue(view(R.id.start).isEnabled());
        assertFalse(view(R.id.stop).isEnabled());
        assertFalse(view(R.id.record_icon).isEnabled());
    }

    @Test
    public void aRecorderThatCannotPrepareGivesTheFailedDialog() throws Exception {
        wav("Alpha.wav", 2000);
        launch();
        // Moves the real folder aside and puts a plain file at its path, so the recorder cannot
        // open its output file there and prepare() fails.
        File away = new File(folder().getPath() + " away");
        assertTrue(folder().renameTo(away) && folder().createNewFile());
        view(R.id.start).performClick();
        Dialog failed = dialog();
        assertTrue(failed.isShowing());
        assertNotNull(failed.findViewById(R.id.txt_failed_reco));
        assertTrue(view(R.id.start).isEnabled());
        assertFalse(view(R.id.stop).isEnabled());
        click(failed, R.id.txt_fail_noti_ok);
        assertFalse(failed.isShowing());
        assertEquals(R.drawable.stop_recording, icon(view(R.id.start)));

        // With the folder restored, the row built at launch still plays, so a failed recording
        // leaves playback working.
        assertTrue(folder().delete() && away.renameTo(folder()));
        row(0).findViewById(R.id.btnplay).performClick();
        assertTrue(playing());
    }

    @Test
    public void theCounterIsZeroPaddedButNeverCut() {
        // Pads to at least three digits and also sets Pager.filename to the dotted default name;
        // 1234 keeps all four digits.
        assertEquals("007", Recorder_Fragment.intToString(7, 3));
        assertEquals(".Voice 007", Pager.filename);
        assertEquals("1234", Recorder_Fragment.intToString(1234, 3));
    }

    @Test
    public void anEmptyOrBlankNameIsRefusedAndTypingKeepsToLettersAndDigits() {
        launch();
        record(1000);
        EditText name = stopAndName();
        // Starting from "Voice 001", delete(6, 9) removes "001", leaving "Voice ", and delete(0,
        // 5) removes "Voice", leaving " ".
        name.getText().delete(6, 9).delete(0, 5);
        assertEquals(" ", name.getText().toString());
        click(dialog(), R.id.txt_rename_noti_ok);
        assertEquals(pager.getString(R.string.enter_rename), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        name.setText("");
        click(dialog(), R.id.txt_rename_noti_ok);
        assertEquals(pager.getString(R.string.enter_rename), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        assertTrue(new File(folder(), "Voice 001.wav").exists());
        // The counter still reads 1 because the dialog is open; cancelKeeps shows it advancing to
        // 2 once the dialog closes.
        assertEquals(1, counter());

        name.setText("My talk!");
        // Input holding a space or "!" is dropped whole instead of being stripped down to
        // "Mytalk".
        assertEquals("", name.getText().toString());
        name.setText("Talk2");
        assertEquals("Talk2", name.getText().toString());
    }

    @Test
    public void cancelKeepsTheNameAndTheCounterAdvancesAcrossARestart() {
        launch();
        record(1000);
        stopAndName();
        click(dialog(), R.id.txt_rename_noti_cancel);
        assertFalse(dialog().isShowing());
        idle(0);
        assertEquals("Voice 001", rowText(0, R.id.no_id));
        assertEquals(2, counter());

        // A new launch reads the saved counter, so the next recording is numbered 002.
        launch();
        view(R.id.start).performClick();
        assertTrue(new File(folder(), ".Voice 002.wav").exists());
    }
}
