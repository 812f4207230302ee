/*
 * Launches Pager with an empty recordings folder and checks the start state of both pages. The
 * adapter has two pages and the shared font is applied. The recordings tag is registered, and only
 * the recorder's start button is enabled. The recordings page shows its empty text.
 */
package apps.fortuneappsdev.voicerecorderhdaudiorecord;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import apps.fortuneappsdev.voicerecorderhdaudiorecord.recorded.Recorded_Fragment;
import apps.fortuneappsdev.voicerecorderhdaudiorecord.recorder.Recorder_Fragment;

import org.junit.Test;

public class PagerTest extends AppHarness {

    @Test
    public void launchShowsBothPagesAndRegistersTheRecordingsTag() {
        launch();
        ViewPager viewPager = view(R.id.pager);
        assertEquals(2, viewPager.getAdapter().getCount());
        assertNotNull(Pager.tf);
        assertSame(Pager.tf, ((TextView) view(R.id.txt_reco_name)).getTypeface());
        // If no tag had been registered, getTabFragmentB would be null, findFragmentByTag would
        // return null and the instanceof check below would fail.
        Fragment recordings = pager.getSupportFragmentManager().findFragmentByTag(pager.getTabFragmentB());
        assertTrue(recordings instanceof Recorded_Fragment);
        assertTrue(page(pager, 0) instanceof Recorder_Fragment);

        assertEquals("00:00:00", text(R.id.chronohour));
        assertTrue(view(R.id.start).isEnabled());
        assertFalse(view(R.id.stop).isEnabled());
        assertFalse(view(R.id.record_icon).isEnabled());
        // No test file was written, so only the launch itself can have created the folder.
        assertTrue(folder().isDirectory());
        // An empty folder: the no_record text instead of the list and the seek bar.
        assertEquals(View.VISIBLE, view(R.id.no_record).getVisibility());
        // At launch an empty list is INVISIBLE, while deleting the last recording in
        // RecordingsTest leaves it GONE.
        assertEquals(View.INVISIBLE, view(R.id.list).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_seekbar_play_reco).getVisibility());
    }
}
