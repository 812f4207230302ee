/*
 * Lists the recordings in the folder that Recorder_Fragment.Path sets, and offers a seek bar for
 * the file being played. The views and the MediaPlayer mp are public static fields, so other
 * classes can reach them without this instance. onResume and b_updateText both call getRecordList.
 * It rescans the folder, builds one Model per file with its date and duration, sorts the list and
 * hands it to a new Record_ListAdapter. The seek listener moves mp only while a file plays or
 * while Record_ListAdapter.ispause is set.
 */
package apps.fortuneappsdev.voicerecorderhdaudiorecord.recorded;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import apps.fortuneappsdev.voicerecorderhdaudiorecord.FragmentLifecycle;
import apps.fortuneappsdev.voicerecorderhdaudiorecord.Pager;
import apps.fortuneappsdev.voicerecorderhdaudiorecord.R;
import apps.fortuneappsdev.voicerecorderhdaudiorecord.adapter.Record_ListAdapter;
import apps.fortuneappsdev.voicerecorderhdaudiorecord.model.Model;
import apps.fortuneappsdev.voicerecorderhdaudiorecord.recorder.Recorder_Fragment;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

@SuppressLint("DefaultLocale")
public class Recorded_Fragment extends Fragment implements FragmentLifecycle {

    /**
     * Static, so each new instance of this fragment overwrites the views the previous instance
     * bound.
     */
    public static ListView list;
    public static TextView no_record, txt_totalduration, txt_currentDuration, txt_reco_name;
    public static Record_ListAdapter adapter;
    public static RelativeLayout rl_seekbar_play_reco;
    public static MediaPlayer mp;
    public static SeekBar seek_play_reco;
    /**
     * Cleared and refilled on every getRecordList call, and the adapter built there is given this
     * same list.
     */
    ArrayList<Model> listdata = new ArrayList<Model>();
    /**
     * Used here only to call Path, which sets the static file0 that getRecordList reads. This
     * class does not add it to a fragment manager.
     */
    Recorder_Fragment recorder_Fragment = new Recorder_Fragment();
    Typeface tf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the layout views to the static fields, then registers this fragment's tag with
        // Pager so Recorder_Fragment.update can find this instance by tag and call b_updateText.
        View v = inflater.inflate(R.layout.recording_list, container, false);
        list = (ListView) v.findViewById(R.id.list);
        list.setSelector(android.R.color.transparent);
        no_record = (TextView) v.findViewById(R.id.no_record);
        rl_seekbar_play_reco = (RelativeLayout) v.findViewById(R.id.rl_seekbar_play_reco);
        txt_totalduration = (TextView) v.findViewById(R.id.txt_totalduration);
        txt_currentDuration = (TextView) v.findViewById(R.id.txt_currentDuration);
        txt_reco_name = (TextView) v.findViewById(R.id.txt_reco_name);
        txt_reco_name.setVisibility(View.INVISIBLE);
        seek_play_reco = (SeekBar) v.findViewById(R.id.seek_play_reco);
        // Starts disabled, and nothing in this class enables it again.
        seek_play_reco.setEnabled(false);
        txt_totalduration.setTypeface(Pager.tf);
        txt_currentDuration.setTypeface(Pager.tf);
        txt_reco_name.setTypeface(Pager.tf);
        ((Pager) getActivity()).setTabFragmentB(getTag());
        seek_play_reco.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // fromUser ignores the setProgress calls below, which report false. The state
                // check keeps seekTo off a player that is neither playing nor paused.
                if (fromUser && (mp.isPlaying() || Record_ListAdapter.ispause)) {

                    mp.seekTo(progress);
                    int startTime = mp.getCurrentPosition();

                    // Splits milliseconds into hours, leftover minutes and leftover seconds. For
                    // example, 3723500 ms gives 1 hour, 62 - 60 = 2 minutes and 3723 - 3720 = 3
                    // seconds, shown as 01:02:03.
                    @SuppressLint("DefaultLocale") String startText = String.format("%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(startTime),
                            TimeUnit.MILLISECONDS.toMinutes(startTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(startTime)),
                            TimeUnit.MILLISECONDS.toSeconds(startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(startTime)));

                    txt_currentDuration.setText(startText);
                    seek_play_reco.setProgress(startTime);
                    seek_play_reco.setProgress(progress);
                }
            }
        });

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates a player before the seek listener can fire. playSong replaces it for each file
        // played.
        mp = new MediaPlayer();
    }

    /**
     * Recorder_Fragment.update calls this after a recording is kept, as well as onResume.
     */
    public void b_updateText() {
        getRecordList();
    }


    @Override
    public void onResume() {
        // Skips the reload while a file plays or is paused, because the new adapter would not know
        // its row, and a click on it would start the file again instead of pausing or resuming.
        if (!Record_ListAdapter.ispause && !mp.isPlaying()) {
            recorder_Fragment.Path();
            b_updateText();
        }

        super.onResume();
    }

    /**
     * Rebuilds listdata from file0 and shows either the list or the no-record text.
     */
    @SuppressLint({"SimpleDateFormat", "DefaultLocale"})
    public void getRecordList() {
        listdata.clear();
        recorder_Fragment.Path();
        if (Recorder_Fragment.file0.listFiles(new FileExtensionFilter()).length < 0) {

        } else {
            list.setVisibility(View.VISIBLE);
            no_record.setVisibility(View.INVISIBLE);
            rl_seekbar_play_reco.setVisibility(View.VISIBLE);
            for (File file : Recorder_Fragment.file0.listFiles(new FileExtensionFilter())) {
                // The shown name drops everything from the last dot onward, so a file named a.b
                // plus the extension shows as a.b.
                String name = file.getName().substring(0,
                        file.getName().lastIndexOf("."));
                // Dotted names are skipped, because Recorder_Fragment writes a recording under a
                // leading-dot name until stop renames it.
                if (name.startsWith(".")) {

                } else {
                    String durationStrings = null;
                    String pathStrings = null;
                    long dates = file.lastModified();
                    // Day, month and four-digit year, joined by hyphens.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                    String dateStrings = dateFormat.format(dates);
                    // The player is created here only to read the duration, and released at once;
                    // the shared mp is left alone. MediaPlayer.create returns null when the file
                    // cannot be opened.
                    MediaPlayer durationPlayer = MediaPlayer.create(getActivity(),
                            Uri.parse(file.getPath()));
                    if (durationPlayer != null) {
                        int duration = durationPlayer.getDuration();
                        durationPlayer.release();

                        durationStrings = String.format(
                                "%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(duration),
                                TimeUnit.MILLISECONDS.toMinutes(duration)
                                        - TimeUnit.HOURS
                                        .toMinutes(TimeUnit.MILLISECONDS
                                                .toHours(duration)),
                                TimeUnit.MILLISECONDS.toSeconds(duration)
                                        - TimeUnit.MINUTES
                                        .toSeconds(TimeUnit.MILLISECONDS
                                                .toMinutes(duration)));

                        pathStrings = file.getPath();
                    }

                    // When the player could not open the file, duration and path stay null, but
                    // the entry is still added.
                    Model data = new Model(name, dateStrings,
                            durationStrings, pathStrings, R.drawable.play0);

                    listdata.add(data);
                    // Only the order after the last add reaches the adapter.
                    sort();
                }

            }
            // A new adapter replaces the old one on every scan, so any per-row state the old
            // adapter held is lost.
            adapter = new Record_ListAdapter(getActivity(),
                    R.layout.custom, listdata);
            adapter.setNotifyOnChange(true);
            list.setAdapter(adapter);
        }
        // Covers an empty folder and a folder holding only dotted names. The list and seek area
        // are hidden and the no-record text is shown.
        if (listdata.isEmpty()) {
            list.setVisibility(View.INVISIBLE);
            no_record.setVisibility(View.VISIBLE);
            rl_seekbar_play_reco.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts by name in descending order, ignoring case, because object2 is compared with object1.
     * For example, "voice 010" comes before "Voice 002".
     */
    public void sort() {
        Comparator<Model> comparator = new Comparator<Model>() {
            @Override
            public int compare(Model object1, Model object2) {

                return object2.getNameStrings().compareToIgnoreCase(object1.getNameStrings());
            }

        };

        Collections.sort(listdata, comparator);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Both FragmentLifecycle callbacks are empty here, and onResume does the reload instead.
     */
    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onResumeFragment() {

    }

    /**
     * Accepts a file by its name suffix alone, whatever the directory.
     */
    class FileExtensionFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return name.endsWith(Pager.AUDIO_RECORDER_FILE_EXT_WAV);
        }
    }
}
