/*
 * Tests of the recordings page. They check which files are listed, in what order, and with what
 * date and duration. They cover play, pause, resume and switching rows through the shared
 * Recorded_Fragment.mp player, and the seek bar while idle, playing and paused. They also cover
 * delete and its effect on playback, the share chooser, and durations over an hour.
 */
package apps.fortuneappsdev.voicerecorderhdaudiorecord;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import apps.fortuneappsdev.voicerecorderhdaudiorecord.adapter.Record_ListAdapter;
import apps.fortuneappsdev.voicerecorderhdaudiorecord.recorded.Recorded_Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordingsTest extends AppHarness {

    private static void tap(int position, int button) {
        row(position).findViewById(button).performClick();
    }

    private void assertIdle() {
        // The idle state with no file loaded: both time labels show the start/end text, the seek
        // bar is disabled and the name is hidden.
        assertEquals(pager.getString(R.string.seekbar_startend_text), text(R.id.txt_currentDuration));
        assertEquals(pager.getString(R.string.seekbar_startend_text), text(R.id.txt_totalduration));
        assertFalse(view(R.id.seek_play_reco).isEnabled());
        assertEquals(View.INVISIBLE, view(R.id.txt_reco_name).getVisibility());
    }

    @Test
    public void listShowsTheWavFilesByNameDescendingWithDateAndDuration() throws Exception {
        File alpha = wav("Alpha.wav", 2000);
        wav("beta.wav", 5000);
        wav("Gamma.wav", 61000);
        // A dotted name and a name not ending in .wav are both left out of the list.
        wav(".hidden.wav", 1000);
        wav("notes.txt", 1000);
        // Each readable file is written just before an unreadable one, which listFiles may give next.
        for (int i = 1; i <= 5; i++) {
            wav("0" + i + " take.wav", i * 1000);
            // These bytes have no WAV header, so no duration can be read from the file.
            Files.write(new File(folder(), "0" + i + " cut.wav").toPath(), "no audio".getBytes());
        }
        launch();
        // 13 is 3 named files plus 5 takes plus 5 cuts; .hidden.wav and notes.txt are not counted.
        assertEquals(13, Recorded_Fragment.list.getAdapter().getCount());
        // Ordering ignores case: by first letter g, b, a gives Gamma, beta, Alpha. A
        // case-sensitive order would put "beta" first. Names starting with digits sort after all
        // three.
        assertEquals("Gamma", rowText(0, R.id.no_id));
        // 61000 ms is 1 minute 1 second, shown as 00:01:01.
        assertEquals("00:01:01", rowText(0, R.id.duration));
        assertEquals("beta", rowText(1, R.id.no_id));
        assertEquals("00:00:05", rowText(1, R.id.duration));
        assertEquals("Alpha", rowText(2, R.id.no_id));
        assertEquals("00:00:02", rowText(2, R.id.duration));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date(alpha.lastModified())), rowText(2, R.id.date));
        assertEquals(View.INVISIBLE, view(R.id.no_record).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.list).getVisibility());

        for (int i = 3; i < 13; i++) {
            // With a null convertView, getView builds a fresh row, so positions past the visible
            // children can be checked.
            View bound = Recorded_Fragment.adapter.getView(i, null, Recorded_Fragment.list);
            String name = ((TextView) bound.findViewById(R.id.no_id)).getText().toString();
            String duration = ((TextView) bound.findViewById(R.id.duration)).getText().toString();
            if (name.endsWith("take")) {
                // Take i lasts i seconds and its name's second character is i, so "03 take" must
                // show 00:00:03.
                assertEquals("00:00:0" + name.charAt(1), duration);
            } else {
                // An unreadable file shows an empty duration, and deleting it only shows a toast.
                assertEquals(name, "", duration);
                ShadowToast.reset();
                bound.findViewById(R.id.btndelete).performClick();
                assertEquals("No recordings found!", ShadowToast.getTextOfLatestToast());
            }
        }
        // 15 is the 13 listed files plus .hidden.wav and notes.txt, so none of the delete taps
        // removed a file.
        assertEquals("no file was deleted", 15, folder().list().length);
    }

    @Test
    public void playPausesAndResumesTheSameRowSwitchesRowsAndEndsIdle() throws Exception {
        wav("Alpha.wav", 2000);
        wav("beta.wav", 5000);
        launch();
        // Row 0 is beta, since "beta" sorts before "Alpha" in descending order.
        tap(0, R.id.btnplay);
        assertTrue(playing());
        assertEquals(R.drawable.pause, icon(row(0).findViewById(R.id.btnplay)));
        assertEquals("beta", text(R.id.txt_reco_name));
        assertEquals(View.VISIBLE, view(R.id.txt_reco_name).getVisibility());
        assertEquals("00:00:05", text(R.id.txt_totalduration));
        assertTrue(view(R.id.seek_play_reco).isEnabled());
        play(1000);
        assertEquals("00:00:01", text(R.id.txt_currentDuration));
        // Progress is in milliseconds, so after one second of play it divides down to 1.
        assertEquals(1, ((SeekBar) view(R.id.seek_play_reco)).getProgress() / 1000);

        // A second tap on the playing row pauses it and sets the shared ispause flag.
        tap(0, R.id.btnplay);
        assertFalse(playing());
        assertTrue(Record_ListAdapter.ispause);
        assertEquals(R.drawable.play0, icon(row(0).findViewById(R.id.btnplay)));
        int pausedAt = Recorded_Fragment.mp.getCurrentPosition();
        play(1000);
        tap(0, R.id.btnplay);
        assertTrue(playing());
        // The clock moved 1000 ms while paused, yet playback resumes where it stopped, not from
        // the start.
        assertEquals(pausedAt, Recorded_Fragment.mp.getCurrentPosition());
        assertEquals(R.drawable.pause, icon(row(0).findViewById(R.id.btnplay)));

        // Tapping another row resets the first row's icon and loads the other file.
        tap(1, R.id.btnplay);
        assertTrue(playing());
        assertEquals(R.drawable.play0, icon(row(0).findViewById(R.id.btnplay)));
        assertEquals(R.drawable.pause, icon(row(1).findViewById(R.id.btnplay)));
        assertEquals("Alpha", text(R.id.txt_reco_name));
        assertEquals("00:00:02", text(R.id.txt_totalduration));

        // 2500 ms runs past Alpha's 2000 ms, so playback completes, ispause is cleared and the
        // page returns to idle.
        play(2500);
        assertFalse(playing());
        assertFalse(Record_ListAdapter.ispause);
        assertEquals(R.drawable.play0, icon(row(1).findViewById(R.id.btnplay)));
        assertIdle();
    }

    @Test
    public void playWhileRecordingShowsAToastInstead() throws Exception {
        wav("Alpha.wav", 2000);
        launch();
        view(R.id.start).performClick();
        tap(0, R.id.btnplay);
        assertFalse(playing());
        assertEquals("Please stop the current recording to play the recorded file.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seekMovesPlaybackWhilePlayingOrPausedOnly() throws Exception {
        wav("beta.wav", 5000);
        launch();
        SeekBar seekBar = view(R.id.seek_play_reco);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // A drag before any file is loaded leaves the player at 0.
        drag.onProgressChanged(seekBar, 3000, true);
        assertEquals(0, Recorded_Fragment.mp.getCurrentPosition());

        tap(0, R.id.btnplay);
        // Coming back to the app while the file plays keeps its player under the seek bar.
        controller.pause().resume();
        drag.onProgressChanged(seekBar, 3000, true);
        // play(0) runs the tasks that are due without moving the clock, so the seek position
        // reaches the labels.
        play(0);
        assertEquals(3, Recorded_Fragment.mp.getCurrentPosition() / 1000);
        assertEquals("00:00:03", text(R.id.txt_currentDuration));
        tap(0, R.id.btnplay);
        drag.onProgressChanged(seekBar, 1000, true);
        play(0);
        // While paused, the seek moves the player to exactly 1000 ms, and the seek bar stays at
        // 1000.
        assertEquals(1000, Recorded_Fragment.mp.getCurrentPosition());
        assertEquals("00:00:01", text(R.id.txt_currentDuration));
        assertEquals(1000, seekBar.getProgress());

        // Saving a recording while the file plays refreshes the list but keeps the playing player.
        tap(0, R.id.btnplay);
        view(R.id.start).performClick();
        play(1000);
        view(R.id.stop).performClick();
        click(dialog(), R.id.txt_rename_noti_cancel);
        // Two rows: beta and the newly saved Voice 001.
        assertEquals(2, Recorded_Fragment.list.getAdapter().getCount());
        assertTrue(playing());
    }

    @Test
    public void deleteRemovesTheFileStopsPlaybackAndShowsNoRecordWhenNoneIsLeft() throws Exception {
        File alpha = wav("Alpha.wav", 2000);
        File beta = wav("beta.wav", 5000);
        wav("Gamma.wav", 3000);
        launch();
        // Row 0 is Gamma. It plays 2 s, is paused and is then deleted, after which beta moves up
        // to row 0.
        tap(0, R.id.btnplay);
        play(2000);
        tap(0, R.id.btnplay);
        tap(0, R.id.btndelete);
        idle(0);
        tap(0, R.id.btnplay);
        assertTrue(playing());
        // The paused 2 s position is not carried over: the new file starts at 0.
        assertEquals(0, Recorded_Fragment.mp.getCurrentPosition() / 1000);
        assertEquals("beta", text(R.id.txt_reco_name));

        tap(1, R.id.btnplay);
        // Rows are now beta and Alpha. Deleting beta while Alpha plays still stops playback and
        // returns the page to idle.
        tap(0, R.id.btndelete);
        assertFalse(beta.exists());
        assertFalse(playing());
        assertIdle();
        idle(0);
        assertEquals(1, Recorded_Fragment.list.getAdapter().getCount());
        assertEquals("Alpha", rowText(0, R.id.no_id));
        assertEquals(View.INVISIBLE, view(R.id.no_record).getVisibility());

        // Deleting the last file shows no_record and sets the list and seek area to GONE, not
        // INVISIBLE.
        tap(0, R.id.btndelete);
        assertFalse(alpha.exists());
        assertEquals(View.VISIBLE, view(R.id.no_record).getVisibility());
        assertEquals(View.GONE, view(R.id.list).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_seekbar_play_reco).getVisibility());
    }

    @Test
    public void shareOpensAChooserForTheFile() throws Exception {
        File beta = wav("beta.wav", 5000);
        launch();
        tap(0, R.id.btnshare);
        // The app starts a chooser that wraps the ACTION_SEND intent read below.
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(beta), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(pager.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(pager.getString(R.string.app_name)));
    }

    @Test
    public void anHourLongFileShowsHoursAndMinutesApart() throws Exception {
        // 3665000 ms is 3600 + 60 + 5 seconds, so hours and minutes get separate fields: 01:01:05.
        wav("Lecture.wav", 3665000);
        launch();
        assertEquals("01:01:05", rowText(0, R.id.duration));
        tap(0, R.id.btnplay);
        assertEquals("01:01:05", text(R.id.txt_totalduration));
        assertEquals(pager.getString(R.string.seekbar_startend_text), text(R.id.txt_currentDuration));
        // 3661000 ms is 1 h 1 min 1 s of play, so the label reads 01:01:01.
        play(3661000);
        assertEquals("01:01:01", text(R.id.txt_currentDuration));
    }
}
