/*
 * Sets up the app's main screen as a two-page ViewPager over a fixed array of fragments, the
 * recorder page at position 0 and the recordings page at position 1. A page-change listener keeps
 * the index of the page last shown and, on each change, calls onPauseFragment on that page and
 * onResumeFragment on the new one. onCreate also loads one Typeface into the static tf for other
 * code to share. The recordings page's fragment tag is kept in an instance field through its
 * setter and getter, so other code can find that fragment in the support FragmentManager.
 */
package apps.fortuneappsdev.voicerecorderhdaudiorecord;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import apps.fortuneappsdev.voicerecorderhdaudiorecord.recorded.Recorded_Fragment;
import apps.fortuneappsdev.voicerecorderhdaudiorecord.recorder.Recorder_Fragment;

/**
 * The launcher activity: a ViewPager with the recorder page and the recordings page. Recordings
 * live in external storage under PACKAGE_NAME/AUDIO_RECORDER_FOLDER.
 */
public class Pager extends FragmentActivity {
    public static final String PACKAGE_NAME = "apps.fortuneappsdev.voicerecorderhdaudiorecord";
    public static final String AUDIO_RECORDER_FOLDER = "Recordings";
    public static final String AUDIO_RECORDER_FILE_EXT_WAV = ".wav";
    public static Typeface tf;
    // The current recording's name, set by Recorder_Fragment.intToString.
    public static String filename;
    // The tag of the recordings page, which Recorder_Fragment looks up to refresh the list.
    String tabFragmentB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // tf is static, so each onCreate replaces it and readers get the font of the latest Pager
        // created.
        tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font));

        // The listener below casts these same instances to FragmentLifecycle, so every entry must
        // implement it or a page change throws ClassCastException.
        final Fragment[] pages = {new Recorder_Fragment(), new Recorded_Fragment()};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Starts at 0 because a ViewPager first shows position 0, so the first swipe to
            // position 1 pauses pages[0].
            int current = 0;

            @Override
            public void onPageSelected(int position) {
                ((FragmentLifecycle) pages[current]).onPauseFragment();
                ((FragmentLifecycle) pages[position]).onResumeFragment();
                // Set only after both calls, so the page paused is the one left: going 0 to 1
                // pauses pages[0], resumes pages[1], then current becomes 1 for the next change.
                current = position;
            }
        });
    }

    public void setTabFragmentB(String tag) {
        tabFragmentB = tag;
    }

    public String getTabFragmentB() {
        return tabFragmentB;
    }
}
