/*
 * Launches Pager in Robolectric and prints both pages' view trees to standard output. Each page's
 * root view is walked depth first, one line per visible view. A line gives the class name, the
 * id's resource name, the text and the drawable's resource name, plus a mark when the view is
 * disabled. Each level of children is indented two more spaces.
 */
package apps.fortuneappsdev.voicerecorderhdaudiorecord;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches Pager in Robolectric, its host, with the stand-ins of
 * stubs/, and prints the views that its two pages show. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Pager pager = Robolectric.setupActivity(Pager.class);
        String[] pages = {"Recorder page", "Recordings page"};
        for (int i = 0; i < pages.length; i++) {
            System.out.println("== " + pages[i]);
            print(AppHarness.page(pager, i).getView(), "");
        }
    }

    private static void print(View view, String indent) {
        // Returns before printing, so a view that is not visible is skipped together with all its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            line += " " + view.getResources().getResourceEntryName(view.getId());
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int drawable = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            // getCreatedFromResId is 0 for a drawable not created from a resource; in that case
            // nothing is added.
            line += drawable > 0 ? " [" + view.getResources().getResourceEntryName(drawable) + "]" : "";
        }
        System.out.println(line + (view.isEnabled() ? "" : " (disabled)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
