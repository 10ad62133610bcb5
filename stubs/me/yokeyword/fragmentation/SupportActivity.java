// Stand-in for Fragmentation (me.yokeyword:fragmentationx, not served by any registry):
// SupportActivity.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * An AppCompatActivity whose back key goes first to the visible SupportFragment in front (its
 * onBackPressedSupport), then to the activity's onBackPressedSupport.
 */
public class SupportActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        SupportFragment front = frontVisible(getSupportFragmentManager());
        if (front != null && dispatchBack(front)) {
            return;
        }
        onBackPressedSupport();
    }

    /** Called when no fragment took the back key: pops the back stack, or closes the activity. */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    private static boolean dispatchBack(SupportFragment fragment) {
        SupportFragment child = frontVisible(fragment.getChildFragmentManager());
        if (child != null && dispatchBack(child)) {
            return true;
        }
        return fragment.onBackPressedSupport();
    }

    static SupportFragment frontVisible(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && ((SupportFragment) f).isSupportVisible()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }
}
