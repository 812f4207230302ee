/*
 * Binds a list of recordings to rows that each show name, date and duration text plus play, delete
 * and share buttons, and drives the single MediaPlayer held in a static field of
 * Recorded_Fragment. A play click pauses, resumes or switches playback. New playback goes through
 * playSong, which prepares the file, fills the shared seek bar and duration labels, and starts a
 * self-reposting Runnable that mirrors the player position. A delete click calls playing() to stop
 * any current playback and reset that UI, then removes the entry. State shared by all rows and
 * adapter instances lives in static fields: the clicked button, the previous button, the pause
 * flag and the handler.
 */
package apps.fortuneappsdev.voicerecorderhdaudiorecord.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import apps.fortuneappsdev.voicerecorderhdaudiorecord.R;
import apps.fortuneappsdev.voicerecorderhdaudiorecord.model.Model;
import apps.fortuneappsdev.voicerecorderhdaudiorecord.recorded.Recorded_Fragment;
import apps.fortuneappsdev.voicerecorderhdaudiorecord.recorder.Recorder_Fragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@SuppressLint({"InflateParams", "ShowToast", "DefaultLocale"})
public class Record_ListAdapter extends ArrayAdapter<Model> {

    public Context context;
    // Play button of the most recently clicked row; playSong and the completion listener change
    // its icon, so it must be assigned before playSong runs.
    public static ImageView vPlay;
    // True only after a pause of the row in lastPosition. A click on that same row then resumes
    // playback instead of starting it again.
    public static boolean ispause = false;
    // Same list instance that was handed to the superclass, so removing from it here also changes
    // what ArrayAdapter counts and shows after notifyDataSetChanged.
    ArrayList<Model> listdata = new ArrayList<Model>();
    // The play button clicked before the current one; when a different row is clicked during
    // playback, its icon is switched back to the play drawable.
    public static View preView;
    int Posit;
    Typeface tf;
    // Position of the last row whose play button was clicked; compared with the clicked position
    // to choose pause or resume over starting another file.
    int lastPosition = 1111;

    // Duration of the current file in milliseconds, read after prepare and used as the seek bar
    // maximum.
    private double finalTime = 0;
    // Playback position in milliseconds, static because the static Runnable writes it.
    private static double startTime = 0;
    public static Handler myHandler = new Handler();

    // Copies the player position into the current-duration label and the seek bar, then reposts
    // itself with zero delay, so it keeps running on the handler until removeCallbacks is called
    // on completion or in playing().
    public static Runnable UpdatempTime = new Runnable() {
        public void run() {
            startTime = Recorded_Fragment.mp.getCurrentPosition();

            // Splits milliseconds into hours, minutes within the hour and seconds within the
            // minute: 3725000 ms gives 1 h, 62 % 60 = 2 min and 3725 - 62*60 = 5 s, shown as
            // 01:02:05. Hours are not wrapped, so 100 hours or more prints extra digits.
            String starttext = String.format(
                    "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours((long) startTime),
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime) % 60,
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime)
                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                    .toMinutes((long) startTime)));

            Recorded_Fragment.txt_currentDuration.setText(starttext);
            Recorded_Fragment.seek_play_reco.setProgress((int) startTime);

            myHandler.postDelayed(this, 0);
        }
    };

    public Record_ListAdapter(Context context, int resource,
                              ArrayList<Model> listdata) {

        super(context, resource, listdata);

        this.context = context;
        this.listdata = listdata;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Viewholder holder;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        tf = Typeface.createFromAsset(context.getAssets(), context
                .getResources().getString(R.string.font));

        final Model data = listdata.get(position);

        // A new row is inflated, and its child views are looked up once and cached in a Viewholder
        // tag; a recycled row reuses that tag, so the font is applied only to newly inflated rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom, null);

            holder = new Viewholder();

            holder.vName = (TextView) convertView.findViewById(R.id.no_id);
            holder.vDate = (TextView) convertView.findViewById(R.id.date);
            holder.vDuration = (TextView) convertView
                    .findViewById(R.id.duration);

            holder.vPlay = (ImageView) convertView.findViewById(R.id.btnplay);
            holder.vDelete = (ImageView) convertView
                    .findViewById(R.id.btndelete);
            holder.vShare = (ImageView) convertView.findViewById(R.id.btnshare);
            holder.vName.setTypeface(tf);
            holder.vDate.setTypeface(tf);
            holder.vDuration.setTypeface(tf);
            convertView.setTag(holder);

        } else {

            holder = (Viewholder) convertView.getTag();

        }

        // Captured as finals so the listeners set below act on this position's file; a reused row
        // gets new listeners on its next getView.
        final String path = data.getPathStrings();
        final String name = data.getNameStrings();

        holder.vName.setText(data.getNameStrings());
        holder.vDate.setText(data.getDateStrings());
        holder.vDuration.setText(data.getDurationStrings());
        // The play icon comes from the model, so a recycled row shows the model's icon rather than
        // one left by earlier playback.
        holder.vPlay.setImageResource(data.getmPlay());

        holder.vPlay.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Stored in the static field before any branch, because playSong and the
                // completion listener update this button's icon.
                vPlay = (ImageView) v;

                if (Recorded_Fragment.mp != null && Recorded_Fragment.mp.isPlaying()) {

                    // Same row while playing: pause and set the flag, so the next click on this
                    // row resumes from the paused position.
                    if (position == lastPosition) {

                        Recorded_Fragment.mp.pause();
                        vPlay.setImageResource(R.drawable.play0);
                        ispause = true;

                    } else {

                        // Different row while playing: the current player is stopped and replaced,
                        // and the previous row's button is reset to the play icon. When a
                        // recording is in progress, the old playback still stops but the new file
                        // is not started.
                        ispause = false;

                        Recorded_Fragment.seek_play_reco.setEnabled(true);
                        Recorded_Fragment.mp.stop();
                        Recorded_Fragment.mp.release();
                        Recorded_Fragment.mp = new MediaPlayer();
                        ((ImageView) preView).setImageResource(R.drawable.play0);

                        // only play when no recording is in progress
                        if (Recorder_Fragment.recorder == null) {
                            playSong(path, name);
                        }

                    }
                } else {

                    // Not playing: resume only when this same row was paused; in any other case
                    // the clicked file starts from the beginning unless a recorder is active.
                    if (ispause && position == lastPosition) {
                        Recorded_Fragment.mp.start();
                        vPlay.setImageResource(R.drawable.pause);
                    } else {
                        // only play when no recording is in progress
                        if (Recorder_Fragment.recorder == null) {
                            Recorded_Fragment.seek_play_reco.setEnabled(true);
                            playSong(path, name);
                        } else
                            Toast.makeText(
                                    getContext(),
                                    "Please stop the current recording to play the recorded file.",
                                    Toast.LENGTH_SHORT).show();

                    }

                }
                // Updated after every click, including one blocked by an active recording, so the
                // next click compares against this row.
                lastPosition = position;
                preView = v;

            }
        });

        // delete item
        holder.vDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("path : " + path);

                if (path != null) {

                    // The file is removed from storage if present; the list entry is removed
                    // whether or not the delete succeeds.
                    File file = new File(path);
                    if (file.exists())
                        file.delete();

                    // Stops whatever is playing or paused, even another row's file, before the
                    // entry is removed.
                    playing();
                    // Removes by the position captured when this row was last bound.
                    listdata.remove(position);

                    Recorded_Fragment.adapter.notifyDataSetChanged();

                    // With the last entry gone, the list and the seek bar area are hidden and the
                    // empty-state view is shown.
                    if (listdata.isEmpty()) {

                        Recorded_Fragment.list.setVisibility(View.GONE);

                        Recorded_Fragment.no_record.setVisibility(View.VISIBLE);

                        Recorded_Fragment.rl_seekbar_play_reco
                                .setVisibility(View.GONE);

                    }

                } else
                    Toast.makeText(getContext(), "No recordings found!",
                            Toast.LENGTH_SHORT).show();

            }
        });

        // share file
        holder.vShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (path != null) {
                    // Shares the file through a chooser as an audio stream, with the app name as
                    // subject and a text line built from the app name and package name.
                    Intent in = new Intent(android.content.Intent.ACTION_SEND);
                    in.setType("audio/*");
                    in.putExtra(
                            android.content.Intent.EXTRA_SUBJECT,
                            context.getResources().getString(
                                    R.string.app_name));
                    Uri uriPath = Uri.fromFile(new File(path));
                    in.putExtra(android.content.Intent.EXTRA_STREAM, uriPath);
                    in.putExtra(
                            android.content.Intent.EXTRA_TEXT,
                            "Take a look at \""
                                    + context.getResources().getString(
                                    R.string.app_name)
                                    + "\"\n\nhttp://play.google.com/store/apps/details?id="
                                    + context.getPackageName());
                    context.startActivity(Intent.createChooser(in, "Share via"));

                } else
                    Toast.makeText(getContext(), "No recordings found!",
                            Toast.LENGTH_SHORT).show();
            }
        });

        return convertView;

    }

    // Holds one row's child views so recycled rows skip the findViewById lookups.
    class Viewholder {
        public ImageView vPlay;
        public ImageView vDelete, vShare;
        TextView vName, vDate, vDuration;
    }

    // Releases the previous player, creates a new one on every call and prepares it synchronously
    // before starting. A null path shows a toast. An IOException from setDataSource or prepare
    // shows a toast, and playback does not start.
    public void playSong(String audio, String name) {
        try {
            if (audio != null) {
                // Any existing player is released and a new one created, so state left by stop,
                // pause or an earlier error does not carry over.
                if (Recorded_Fragment.mp != null)
                    Recorded_Fragment.mp.release();
                Recorded_Fragment.mp = new MediaPlayer();
                Recorded_Fragment.mp.reset();
                Recorded_Fragment.mp.setDataSource(audio);

                // prepare blocks until the file is ready; getDuration below returns the length
                // only after this.
                Recorded_Fragment.mp.prepare();
                Recorded_Fragment.mp.start();

                vPlay.setImageResource(R.drawable.pause);

                finalTime = Recorded_Fragment.mp.getDuration();
                startTime = Recorded_Fragment.mp.getCurrentPosition();

                Recorded_Fragment.seek_play_reco.setMax((int) finalTime);

                Recorded_Fragment.txt_reco_name.setVisibility(View.VISIBLE);

                Recorded_Fragment.txt_reco_name.setText(name);

                // Total length uses the same hours:minutes:seconds split as the Runnable.
                Recorded_Fragment.txt_totalduration.setText(String.format(
                        "%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours((long) finalTime),
                        TimeUnit.MILLISECONDS.toMinutes((long) finalTime) % 60,
                        TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes((long) finalTime))));

                String startText = String.format(
                        "%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours((long) startTime),
                        TimeUnit.MILLISECONDS.toMinutes((long) startTime) % 60,
                        TimeUnit.MILLISECONDS.toSeconds((long) startTime)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes((long) startTime)));

                // show the placeholder text if the current position text is unchanged
                if (startText.equals(Recorded_Fragment.txt_currentDuration
                        .getText().toString()))
                    Recorded_Fragment.txt_currentDuration.setText(context
                            .getResources().getString(
                                    R.string.seekbar_startend_text));
                else
                    Recorded_Fragment.txt_currentDuration.setText(startText);

                Recorded_Fragment.seek_play_reco.setProgress((int) startTime);
                // Starts the position updates; they stop only through removeCallbacks in the
                // completion listener or in playing().
                myHandler.postDelayed(UpdatempTime, 0);

                // On natural end, the button held in vPlay at that moment gets the play icon, both
                // labels go back to the placeholder text, updates stop, the pause flag clears, and
                // the seek bar is zeroed and disabled.
                Recorded_Fragment.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {

                        vPlay.setImageResource(R.drawable.play0);

                        Recorded_Fragment.txt_currentDuration.setText(context
                                .getResources().getString(
                                        R.string.seekbar_startend_text));
                        Recorded_Fragment.txt_totalduration.setText(context
                                .getResources().getString(
                                        R.string.seekbar_startend_text));

                        myHandler.removeCallbacks(UpdatempTime);

                        ispause = false;

                        Recorded_Fragment.seek_play_reco.setProgress(0);
                        Recorded_Fragment.seek_play_reco.setEnabled(false);

                        Recorded_Fragment.txt_reco_name.setText("");

                        Recorded_Fragment.txt_reco_name
                                .setVisibility(View.INVISIBLE);

                    }
                });

            } else {
                Toast.makeText(getContext(), "No recordings found!",
                        Toast.LENGTH_SHORT).show();
            }

        } catch (IOException exception) {

            Toast.makeText(getContext(),
                    "Please restart the application to play the recorded file!",
                    Toast.LENGTH_SHORT).show();

        }

    }

    // Stops the player when it is playing or paused (ispause), resets the shared playback UI and
    // ispause, and leaves a new unprepared player in place.
    private void playing() {

        // stop playback only when a player exists and is playing or paused
        if (((Recorded_Fragment.mp != null && Recorded_Fragment.mp.isPlaying()) || ispause)
                && Recorded_Fragment.mp != null) {
            Recorded_Fragment.mp.stop();
            Recorded_Fragment.mp.release();
            // The new player is unprepared; playSong releases it and creates another before any
            // playback.
            Recorded_Fragment.mp = new MediaPlayer();
            myHandler.removeCallbacks(UpdatempTime);
            ispause = false;

            Recorded_Fragment.txt_currentDuration.setText(context
                    .getResources().getString(
                            R.string.seekbar_startend_text));
            Recorded_Fragment.txt_totalduration.setText(context
                    .getResources().getString(
                            R.string.seekbar_startend_text));

            Recorded_Fragment.seek_play_reco.setProgress(0);
            Recorded_Fragment.seek_play_reco.setEnabled(false);

            Recorded_Fragment.txt_reco_name.setVisibility(View.INVISIBLE);

        }

    }

}
