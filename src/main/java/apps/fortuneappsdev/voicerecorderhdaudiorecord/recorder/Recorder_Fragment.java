/*
 * Records from the microphone into a folder on external storage and lets the user stop, discard or
 * name each recording. A click on start builds a MediaRecorder that writes to a file named from a
 * saved counter with a leading dot, then starts a clock runnable and two frame animations. Stop
 * releases the recorder, renames the file without the dot and opens a rename dialog, while delete
 * discards the file after a confirm. The static recorder and file0, together with Pager.filename,
 * carry state between these steps. Closing the rename dialog raises and saves the counter and asks
 * Recorded_Fragment to rescan.
 */
package apps.fortuneappsdev.voicerecorderhdaudiorecord.recorder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.fortuneappsdev.voicerecorderhdaudiorecord.FragmentLifecycle;
import apps.fortuneappsdev.voicerecorderhdaudiorecord.Pager;
import apps.fortuneappsdev.voicerecorderhdaudiorecord.R;
import apps.fortuneappsdev.voicerecorderhdaudiorecord.recorded.Recorded_Fragment;

import java.io.File;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class Recorder_Fragment extends Fragment implements View.OnClickListener, FragmentLifecycle {
    // Static and set to null after every release, so stopRecord does nothing on a second call or
    // when onDestroy runs with no recording.
    public static MediaRecorder recorder;
    // The recording folder, reset by each Path call and also read by Recorded_Fragment.
    public static File file0;
    public ImageView waves;
    public ImageView start;
    public ImageView recording_background;
    public Button stop, delete;
    public TextView chronohour;
    public RelativeLayout background;
    public String dlt;
    public File dltFile;
    public Handler myHandler = new Handler();
    // Clock state in milliseconds. startTime is the uptime at start, timeInMillies is the time
    // elapsed since then, and finalTime is timeSwap plus that. This class only ever sets timeSwap
    // to zero.
    public long timeInMillies = 0L;
    public long timeSwap = 0L;
    public long finalTime = 0L;
    public long startTime = 0L;
    public Button btnyes, btnno;
    public AnimationDrawable wavesAnimation, backAnimation;
    Typeface tf;
    // Number of the next recording, read from the default SharedPreferences under shareID, with 1
    // when no value is stored.
    int id;
    public boolean waveStart = false, backStart = false;
    String shareID = "shareID";
    // Shows finalTime as hours, minutes and seconds. For example, 3725000 ms is 3725 s, or 62 min,
    // or 1 h, which shows as 01:02:05.
    public Runnable updateTimerMethod = new Runnable() {

        public void run() {

            timeInMillies = SystemClock.uptimeMillis() - startTime;
            finalTime = timeSwap + timeInMillies;

            final int seconds = (int) (finalTime / 1000);
            final int minutes = (seconds / 60);
            final int hour = (minutes / 60);

            chronohour.setText(String.format("%02d", (hour)) + ":"
                    + String.format("%02d", (minutes % 60)) + ":"
                    + String.format("%02d", (seconds % 60)));
            // The runnable reposts itself. Only removeCallbacks, in chronometer_stop or onDestroy,
            // ends the loop.
            myHandler.postDelayed(this, 80);

        }
    };

    // Loads the font, makes sure the folder exists, binds the views and reads the counter.
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recording_main, container, false);
        tf = Typeface.createFromAsset(getActivity().getAssets(),
                getResources().getString(R.string.font));
        Path();

        start = (ImageView) v.findViewById(R.id.start);
        waves = (ImageView) v.findViewById(R.id.waves);
        stop = (Button) v.findViewById(R.id.stop);
        delete = (Button) v.findViewById(R.id.record_icon);
        background = (RelativeLayout) v.findViewById(R.id.main_relative);

        // Stop and delete stay off until startRecord succeeds, so neither can act before a
        // recording exists.
        stop.setEnabled(false);
        delete.setEnabled(false);
        chronohour = (TextView) v.findViewById(R.id.chronohour);
        chronohour.setTypeface(tf);
        // The start image shows the stop_recording drawable while idle and start_recording while
        // recording. Each path that ends a recording sets it back.
        start.setImageResource(R.drawable.stop_recording);
        start.setOnClickListener(this);
        stop.setOnClickListener(this);
        delete.setOnClickListener(this);
        loadSavedPreferences();

        return v;

    }

    // Builds the folder path from the external storage root, Pager.PACKAGE_NAME and
    // Pager.AUDIO_RECORDER_FOLDER, and creates it with its parents when missing.
    public void Path() {
        file0 = new File(Environment.getExternalStorageDirectory() + "/" + Pager.PACKAGE_NAME + "/" + Pager.AUDIO_RECORDER_FOLDER);
        if (!file0.exists()) {
            file0.mkdirs();
        }
    }

    private void loadSavedPreferences() {
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        id = pref.getInt(shareID, 1);
    }

    // commit writes the counter at once rather than in the background.
    private void savePreferences() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(shareID, id);
        editor.commit();

    }

    // Reloads the counter, lets intToString store a dotted, zero-padded name in Pager.filename,
    // and returns the full path. With id 7 the file is .Voice 007 plus the extension, inside
    // file0. The string intToString returns is dropped, and only its change to Pager.filename is
    // used.
    public String getFilename() {
        loadSavedPreferences();
        intToString(id, 3);
        Path();
        return (file0.getAbsolutePath() + "/" + Pager.filename + Pager.AUDIO_RECORDER_FILE_EXT_WAV);
    }

    // Pads with zeros on the left up to digits, and keeps longer numbers whole, so 7 gives "007"
    // and 1234 gives "1234".
    public static String intToString(int num, int digits) {
        String output = Integer.toString(num);
        while (output.length() < digits) output = "0" + output;
        Pager.filename = ".Voice " + output;
        return output;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.start:
                startRecord();
                break;

            case R.id.record_icon:
                deleteDialog();
                break;

            // stopRecord closes the file before it is renamed, and stop then resets the UI and the
            // clock.
            case R.id.stop:
                stopRecord();
                stop();

                File from_stop = new File(file0,
                        Pager.filename
                                + Pager.AUDIO_RECORDER_FILE_EXT_WAV);

                // The assignment drops the leading dot and appends the extension to Pager.filename
                // in one step, and the next line cuts from the last dot onward. ".Voice 007"
                // therefore ends as "Voice 007" when the extension is the only dotted part, which
                // matches the renamed file.
                File to_stop = new File(file0,
                        Pager.filename = Pager.filename.substring(1)
                                + Pager.AUDIO_RECORDER_FILE_EXT_WAV);
                if (from_stop.exists()) {
                    from_stop.renameTo(to_stop);
                }
                Pager.filename = Pager.filename.substring(0, Pager.filename.lastIndexOf("."));
                // A stop that failed left no file, so there is nothing to name.
                if (to_stop.exists())
                    renameDialog();

                break;
        }
    }

    // Source, format, encoder and output file are set in that order before prepare. If prepare or
    // start throws, the recorder is released and the failure dialog opens, and the buttons keep
    // their idle state.
    public void startRecord() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // The name comes from the counter as saved at this moment. The counter rises only when the
        // rename dialog closes, so a discarded recording's number is used again.
        recorder.setOutputFile(getFilename());

        try {
            recorder.prepare();
            recorder.start();
            start.setImageResource(R.drawable.start_recording);
            chronometer_start();
            animation();
            start.setEnabled(false);
            stop.setEnabled(true);
            delete.setEnabled(true);
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            failedDialog();
        }
    }

    // Outside touches are ignored and the back key is swallowed, so the OK text is the only way
    // out, and it restores the idle image.
    private void failedDialog() {
        final Dialog d = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar);
        d.setCanceledOnTouchOutside(false);
        d.setContentView(R.layout.failed_reco);
        TextView txt_failed_reco = (TextView) d
                .findViewById(R.id.txt_failed_reco);
        txt_failed_reco.setTypeface(tf);
        TextView txt_failed_hint = (TextView) d
                .findViewById(R.id.txt_failed_hint);
        txt_failed_hint.setTypeface(tf);
        TextView txt_fail_noti_ok = (TextView) d.findViewById(R.id.txt_fail_noti_ok);
        txt_fail_noti_ok.setTypeface(tf);
        txt_fail_noti_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start.setImageResource(R.drawable.stop_recording);
                d.dismiss();
            }
        });

        d.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        d.show();
    }

    // Releases the recorder and clears the static field, leaving the UI reset to stop().
    public void stopRecord() {

        if (recorder != null) {
            try {
                recorder.stop();
                recorder.reset();
                recorder.release();
                recorder = null;
                start.setImageResource(R.drawable.stop_recording);
            } catch (Exception e) {
                // stop() throws when no audio came in, as when stop follows start at once. The
                // recorder is released all the same, and the unfinished file is no recording.
                recorder.release();
                recorder = null;
                new File(file0, Pager.filename + Pager.AUDIO_RECORDER_FILE_EXT_WAV).delete();
                start.setImageResource(R.drawable.stop_recording);
            }
        }

    }

    // Puts animation-list resources on the waves image and the background and starts both. The
    // flags tell stop which animations exist.
    public void animation() {
        waves.setImageResource(R.anim.waves);
        wavesAnimation = (AnimationDrawable) waves.getDrawable();
        wavesAnimation.start();
        waveStart = true;
        background.setBackgroundResource(R.anim.back);
        backAnimation = (AnimationDrawable) background
                .getBackground();
        backAnimation.start();
        backStart = true;

    }

    // Confirming discards the recording in progress and resets the UI, while cancelling leaves it
    // recording. The counter is not raised on this path.
    public void deleteDialog() {
        final Dialog d = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar);
        d.setCanceledOnTouchOutside(false);
        d.setContentView(R.layout.cancel_reco);
        TextView txt_cancel_reco = (TextView) d
                .findViewById(R.id.txt_cancel_reco);
        txt_cancel_reco.setTypeface(tf);
        TextView txt_cancel_hint = (TextView) d
                .findViewById(R.id.txt_cancel_hint);
        txt_cancel_hint.setTypeface(tf);
        TextView txt_cancel_noti_ok = (TextView) d
                .findViewById(R.id.txt_cancel_noti_ok);
        txt_cancel_noti_ok.setTypeface(tf);
        TextView txt_cancel_noti_cancel = (TextView) d
                .findViewById(R.id.txt_cancel_noti_cancel);
        txt_cancel_noti_cancel.setTypeface(tf);
        txt_cancel_noti_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecoFile();
                stop();
                d.dismiss();
            }
        });
        txt_cancel_noti_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        d.show();

    }

    // Returns the screen to idle: the plain background and waves3 image replace the animations,
    // the buttons regain their idle state and the clock is cleared.
    public void stop() {
        background.setBackgroundResource(R.drawable.bg4);
        start.setEnabled(true);
        stop.setEnabled(false);
        delete.setEnabled(false);
        chronometer_stop();
        // Once set, the flags stay true, so each later call stops the animation objects from the
        // most recent animation call.
        if (waveStart)
            wavesAnimation.stop();
        waves.setImageResource(R.drawable.waves3);
        if (backStart)
            backAnimation.stop();

    }

    // stopRecord runs first so the file is closed before it is deleted. Pager.filename still holds
    // the dotted name from getFilename. If stopRecord's failure path already removed the file, the
    // exists check skips the delete.
    public void deleteRecoFile() {
        Path();
        stopRecord();
        dlt = file0.getAbsolutePath() + "/" + Pager.filename
                + Pager.AUDIO_RECORDER_FILE_EXT_WAV;

        dltFile = new File(dlt);
        if (dltFile.exists()) {
            dltFile.delete();
        }
    }

    // The first tick comes after 80 ms, and updateTimerMethod then reposts itself at the same
    // interval.
    public void chronometer_start() {
        startTime = SystemClock.uptimeMillis();
        myHandler.postDelayed(updateTimerMethod, 80);
    }

    // Zeroes every clock field so the next start counts from zero, ends the repost loop and shows
    // 00:00:00.
    public void chronometer_stop() {
        startTime = 0L;
        timeSwap = 0L;
        timeInMillies = 0L;
        finalTime = 0L;
        myHandler.removeCallbacks(updateTimerMethod);
        chronohour.setText("00:00:00");

    }

    // Replaces the inserted text with an empty string if any character in it is not a letter or
    // digit, while null keeps it as typed. Spaces and dots are therefore refused.
    InputFilter alphaNumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            for (int k = start; k < end; k++) {
                if (!Character.isLetterOrDigit(source.charAt(k))) {
                    return "";
                }
            }
            return null;
        }
    };

    @SuppressLint("DefaultLocale")
    private void renameDialog() {

        final Dialog d = new Dialog(getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar);
        d.setCanceledOnTouchOutside(false);
        d.setContentView(R.layout.rename);
        TextView txt_rename = (TextView) d.findViewById(R.id.txt_rename);
        txt_rename.setTypeface(tf);
        TextView txt_rename_hint = (TextView) d
                .findViewById(R.id.txt_rename_hint);
        txt_rename_hint.setTypeface(tf);
        TextView txt_rename_noti_cancel = (TextView) d
                .findViewById(R.id.txt_rename_noti_cancel);
        txt_rename_noti_cancel.setTypeface(tf);
        TextView txt_rename_noti_ok = (TextView) d
                .findViewById(R.id.txt_rename_noti_ok);
        txt_rename_noti_ok.setTypeface(tf);
        final EditText edt_rename = (EditText) d.findViewById(R.id.edt_rename);
        edt_rename.setTypeface(tf);
        edt_rename.setText(Pager.filename);
        // Set after the text above, whose space is no letter or digit, so it only limits typing.
        edt_rename.setFilters(new InputFilter[]{alphaNumericFilter});
        txt_rename_noti_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is empty or only spaces keeps the dialog open with a message.
                if (TextUtils.isEmpty(edt_rename.getText().toString().trim())) {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.enter_rename),
                            Toast.LENGTH_LONG).show();
                } else {

                    if (file0.exists()) {
                        File from = new File(file0,
                                Pager.filename
                                        + Pager.AUDIO_RECORDER_FILE_EXT_WAV);

                        // The typed text becomes the new base name in the same folder. Keeping the
                        // suggested name makes to equal from, which the check below allows.
                        File to = new File(file0, edt_rename.getText()
                                + Pager.AUDIO_RECORDER_FILE_EXT_WAV);

                        // Another recording's name is refused, and the dialog stays.
                        if (to.exists() && !to.equals(from)) {
                            Toast.makeText(getActivity(), "A recording with this name already exists!",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        // When from is gone, nothing is renamed, but the list still refreshes and
                        // the counter still rises.
                        if (from.exists()) {
                            from.renameTo(to);
                        }

                        // The list rescans and the counter rises here and on cancel alike, so the
                        // next recording gets the next number whether or not this one was renamed.
                        update();
                        id++;
                        savePreferences();
                    }

                    d.dismiss();
                }
            }
        });
        // Cancel keeps the dot-free name that the stop case gave the file.
        txt_rename_noti_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                update();
                id++;
                savePreferences();
            }
        });
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        d.show();

    }

    // Finds Recorded_Fragment by the tag it registered with Pager and has it rescan the folder.
    public void update() {
        String TabOfFragmentB = ((Pager) getActivity()).getTabFragmentB();
        Recorded_Fragment fragmentB = (Recorded_Fragment) getActivity().getSupportFragmentManager().findFragmentByTag(TabOfFragmentB);
        fragmentB.b_updateText();

    }

    public void onDestroy() {
        // Releases the recorder and ends the clock if the fragment is destroyed mid-recording. The
        // file keeps its dotted name, so the list does not show it.
        stopRecord();
        myHandler.removeCallbacks(updateTimerMethod);
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();

    }

    public void onResume() {
        super.onResume();

    }

    // Both FragmentLifecycle callbacks are empty in this class.
    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onResumeFragment() {

    }
}
