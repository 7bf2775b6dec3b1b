// Stand-in for YoKeyword's Fragmentation 1.x (me.yokeyword:fragmentation) SupportActivity: loads root
// fragments into the support FragmentManager and offers the back key to the active SupportFragment first.
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    /**
     * No animation resources are bundled here, so the default is no animation.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        // The library's default is a vertical slide animator, not no animation.
        return new DefaultNoAnimator();
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        SupportFragment.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        SupportFragment.loadMultipleRoot(getSupportFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        SupportFragment.showHide(getSupportFragmentManager(), showFragment, hideFragment);
    }

    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        SupportFragment active = SupportFragment.getActiveFragment(getSupportFragmentManager(), null);
        if (!SupportFragment.dispatchBackPressedEvent(active)) {
            onBackPressedSupport();
        }
    }

    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
