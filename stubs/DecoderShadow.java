/*
 * Stand-in for the media decoder (a device): a Robolectric shadow of MediaPlayer, registered in
 * src/test/resources/robolectric.properties. Robolectric's own shadow knows no file; this one reads
 * the file's length with javax.sound.sampled when a data source is set, registers it, and hands on
 * to that shadow. A file it can't read fails with an IOException, as a real player does.
 */
package stubs;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

@Implements(MediaPlayer.class)
public class DecoderShadow extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        addMediaInfo(DataSource.toDataSource(path), new MediaInfo(duration(new File(path)), 0));
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) throws IOException {
        addMediaInfo(DataSource.toDataSource(context, uri), new MediaInfo(duration(new File(uri.getPath())), 0));
        super.setDataSource(context, uri);
    }

    static int duration(File file) throws IOException {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
            return (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
        } catch (UnsupportedAudioFileException e) {
            throw new IOException("Cannot decode " + file, e);
        }
    }
}
