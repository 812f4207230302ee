/*
 * Stand-in for the microphone (a device): a Robolectric shadow of MediaRecorder, registered in
 * src/test/resources/robolectric.properties. It does to the output file what a recorder does,
 * with silence for sound: prepare() opens the file (IOException when it can't, as a real recorder
 * does), stop() leaves a WAV file as long as the time recorded between start() and stop(). A stop()
 * with no time recorded throws a RuntimeException and leaves the file empty, as a real recorder
 * does when it has taken in no audio.
 */
package stubs;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

@Implements(MediaRecorder.class)
public class MicrophoneShadow extends ShadowMediaRecorder {
    static final float SAMPLE_RATE = 8000f;
    private long startedAt;

    @Implementation
    @Override
    protected void prepare() {
        try {
            new FileOutputStream(getOutputPath()).close();
        } catch (IOException e) {
            sneakyThrow(e);
        }
        super.prepare();
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        if (SystemClock.uptimeMillis() == startedAt) {
            throw new RuntimeException("stop failed: no audio recorded");
        }
        super.stop();
        long frames = (SystemClock.uptimeMillis() - startedAt) * (long) SAMPLE_RATE / 1000;
        AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);
        byte[] silence = new byte[(int) frames * format.getFrameSize()];
        try {
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format, frames),
                    AudioFileFormat.Type.WAVE, new File(getOutputPath()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // MediaRecorder.prepare() declares IOException; the shadow's method that it calls does not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }
}
