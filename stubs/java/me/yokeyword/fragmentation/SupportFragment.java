// Stand-in for YoKeyword's Fragmentation 1.x (me.yokeyword:fragmentation) SupportFragment: stack
// navigation (start/pop) and root loading over the support FragmentManager, plus the lazy-init,
// visibility and back-press callbacks.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    protected FragmentActivity _mActivity;

    private boolean mIsSupportVisible;
    private boolean mIsFirstVisible = true;
    private boolean mInvisibleWhenLeave;
    private Bundle mSaveInstanceState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSaveInstanceState = savedInstanceState;
        View view = getView();
        if (view != null) {
            view.setClickable(true);
        }
        // No enter animation runs here, so its end is reported right after the view is set up.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    onEnterAnimationEnd(savedInstanceState);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsSupportVisible && !mInvisibleWhenLeave && isFragmentVisible(this)) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIsSupportVisible && isFragmentVisible(this)) {
            mInvisibleWhenLeave = false;
            dispatchSupportVisible(false);
        } else {
            mInvisibleWhenLeave = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !isResumed()) {
            mInvisibleWhenLeave = false;
            return;
        }
        dispatchSupportVisible(!hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsFirstVisible = true;
        mIsSupportVisible = false;
    }

    private static boolean isFragmentVisible(Fragment fragment) {
        return !fragment.isHidden() && fragment.getUserVisibleHint();
    }

    private boolean isParentInvisible() {
        Fragment parent = getParentFragment();
        if (parent instanceof SupportFragment) {
            return !((SupportFragment) parent).isSupportVisible();
        }
        return parent != null && !parent.isVisible();
    }

    private void dispatchSupportVisible(boolean visible) {
        if (visible && (isParentInvisible() || !isAdded())) {
            return;
        }
        if (mIsSupportVisible == visible) {
            return;
        }
        mIsSupportVisible = visible;
        if (visible) {
            onSupportVisible();
            if (mIsFirstVisible) {
                mIsFirstVisible = false;
                onLazyInitView(mSaveInstanceState);
            }
            dispatchChild(true);
        } else {
            dispatchChild(false);
            onSupportInvisible();
        }
    }

    private void dispatchChild(boolean visible) {
        if (!isAdded()) {
            return;
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof SupportFragment && isFragmentVisible(child)) {
                ((SupportFragment) child).dispatchSupportVisible(visible);
            }
        }
    }

    /**
     * Called once, the first time the fragment becomes visible to the user.
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public final boolean isSupportVisible() {
        return mIsSupportVisible;
    }

    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
    }

    /**
     * @return true when the back press was consumed here.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        if (_mActivity instanceof SupportActivity) {
            return ((SupportActivity) _mActivity).onCreateFragmentAnimator();
        }
        return new DefaultNoAnimator();
    }

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        loadRoot(getChildFragmentManager(), containerId, toFragment);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        loadMultipleRoot(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        showHide(getChildFragmentManager(), showFragment, hideFragment);
    }

    /**
     * Opens toFragment in this fragment's container, above this one, which is hidden until toFragment is popped.
     */
    public void start(SupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        FragmentAnimator animator = onCreateFragmentAnimator();
        getFragmentManager().beginTransaction()
                .setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit())
                .add(getId(), toFragment, tag)
                .hide(this)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Pops this fragment and opens toFragment in its place.
     */
    public void startWithPop(SupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        FragmentManager fm = getFragmentManager();
        int containerId = getId();
        fm.popBackStack();
        fm.beginTransaction().add(containerId, toFragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    public void pop() {
        getFragmentManager().popBackStack();
    }

    public void popChild() {
        getChildFragmentManager().popBackStack();
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return findStackFragment(getFragmentManager(), fragmentClass);
    }

    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return findStackFragment(getChildFragmentManager(), fragmentClass);
    }

    public SupportFragment getTopChildFragment() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof SupportFragment) {
                return (SupportFragment) fragments.get(i);
            }
        }
        return null;
    }

    protected void hideSoftInput() {
        View view = getView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    static void loadRoot(FragmentManager fm, int containerId, SupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        fm.beginTransaction().replace(containerId, toFragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            ft.add(containerId, toFragments[i], toFragments[i].getClass().getName());
            if (i != showPosition) {
                ft.hide(toFragments[i]);
            }
        }
        ft.commitAllowingStateLoss();
    }

    static void showHide(FragmentManager fm, SupportFragment showFragment, SupportFragment hideFragment) {
        if (showFragment == hideFragment) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction().show(showFragment);
        if (hideFragment == null) {
            for (Fragment fragment : fm.getFragments()) {
                if (fragment != null && fragment != showFragment) {
                    ft.hide(fragment);
                }
            }
        } else {
            ft.hide(hideFragment);
        }
        ft.commitAllowingStateLoss();
    }

    static <T extends SupportFragment> T findStackFragment(FragmentManager fm, Class<T> fragmentClass) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.getClass().getName().equals(fragmentClass.getName())) {
                return (T) fragment;
            }
        }
        return null;
    }

    /**
     * The top visible, resumed SupportFragment, looking down through child fragments.
     */
    static SupportFragment getActiveFragment(FragmentManager fm, SupportFragment parent) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && fragment.isResumed() && isFragmentVisible(fragment)) {
                return getActiveFragment(fragment.getChildFragmentManager(), (SupportFragment) fragment);
            }
        }
        return parent;
    }

    static boolean dispatchBackPressedEvent(SupportFragment active) {
        if (active == null) {
            return false;
        }
        if (active.onBackPressedSupport()) {
            return true;
        }
        Fragment parent = active.getParentFragment();
        return parent instanceof SupportFragment && dispatchBackPressedEvent((SupportFragment) parent);
    }
}
