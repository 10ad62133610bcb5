// Stand-in for Fragmentation (me.yokeyword:fragmentationx, not served by any registry):
// SupportFragment.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A Fragment that tells when the user starts and stops seeing it: it counts as visible while it
 * is resumed, not hidden, its user-visible hint is set (ViewPager) and its parent is visible.
 * The first time it becomes visible after its view is created, onLazyInitView runs.
 */
public class SupportFragment extends Fragment {
    private boolean supportVisible;
    private boolean lazyInitDone;
    private Bundle savedState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    /** Runs once per created view, when the fragment is first visible. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return supportVisible;
    }

    /** The back key, when this fragment is in front. Return true to consume it. */
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        dispatchVisible(false);
        lazyInitDone = false;
        super.onDestroyView();
    }

    @SuppressWarnings("deprecation")
    private void updateVisibility() {
        Fragment parent = getParentFragment();
        boolean parentVisible = !(parent instanceof SupportFragment) || ((SupportFragment) parent).isSupportVisible();
        dispatchVisible(isResumed() && !isHidden() && getUserVisibleHint() && parentVisible);
    }

    private void dispatchVisible(boolean visible) {
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateVisibility();
                }
            }
        }
    }
}
