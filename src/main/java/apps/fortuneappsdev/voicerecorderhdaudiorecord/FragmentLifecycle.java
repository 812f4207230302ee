package apps.fortuneappsdev.voicerecorderhdaudiorecord;

/**
 * Told by Pager when its page is left (onPauseFragment) or shown (onResumeFragment).
 */
public interface FragmentLifecycle {

    void onPauseFragment();

    void onResumeFragment();
}
