/*
 * Hosts the user-center screen as two panes: a menu on the left and eight detail pages on the
 * right, only one of which is visible at a time. On setup it attaches the menu, attaches or
 * re-finds the right-hand pages in a fixed index order, then fetches the account once. The menu
 * calls switchRightFragment with an index in that same order to swap the visible page. The fetched
 * account is pushed into the pages directly and reaches the menu through an event.
 */
package com.dravivia.pos.presentation.view.fragment.user;

import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.account.AccountContentInfo;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.view.business.common.AccountInfoService;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.setting.menu.SettingMenuFragment;
import com.dravivia.pos.presentation.view.fragment.user.left.UserCenterMenuFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.BaseUserCenterFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.HandOverFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.ModifyHeadPortraitFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.ModifyPhoneNumberRootFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.ModifyPhoneNumberStepOneFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.ModifyUserBirthdayFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.ModifyUserGenderFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.ModifyUserNameFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.UserCenterModifyPasswordFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.WechatBindV2Fragment;

import me.yokeyword.fragmentation.SupportFragment;

public class UserCenterMainFragment extends BaseMainFragment {


    private int currentIndex = 0;
    /**
     * Index of the page currently shown. It starts at 0 because the initial load shows position 0,
     * and switchRightFragment hides this page before recording the new one.
     */
    private int previousIndex = 0;
    /**
     * Right-hand pages by menu index: 0 hand-over, 1 head portrait, 2 name, 3 birthday, 4 gender,
     * 5 phone number, 6 WeChat binding, 7 password. The menu's onClick uses the same numbering, so
     * reordering here means reordering there too.
     */
    private SupportFragment[] childFragments = new SupportFragment[8];

    private AccountInfoService accountInfoQuery;
    private AccountContentInfo accountInfo;

    public static UserCenterMainFragment newInstance() {
        UserCenterMainFragment fragment = new UserCenterMainFragment();
        return fragment;
    }

    @Override
    protected void initViews() {
        loadMenuFragment();

        queryAccountInfo();
    }

    private void loadMenuFragment() {
        // After recreation the child fragment manager already holds the menu, so it is attached
        // only when it is not found, which avoids stacking a second copy.
        SupportFragment firstFragment = findChildFragment(UserCenterMenuFragment.class);
        if (firstFragment == null) {
            loadRootFragment(R.id.main_left_container, UserCenterMenuFragment.newInstance());
        }

        loadRightFragments();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    private void loadRightFragments() {
        // HandOverFragment acts as the marker. If it is absent, none of the pages exist yet and
        // all eight are created. Otherwise the existing instances are looked up, so the array
        // points at the fragments that are actually attached.
        SupportFragment firstFragment = findChildFragment(HandOverFragment.class);
        if (firstFragment == null) {
            childFragments[0] = HandOverFragment.newInstance();
            childFragments[1] = ModifyHeadPortraitFragment.newInstance();
            childFragments[2] = ModifyUserNameFragment.newInstance();
            childFragments[3] = ModifyUserBirthdayFragment.newInstance();
            childFragments[4] = ModifyUserGenderFragment.newInstance();
            childFragments[5] = ModifyPhoneNumberRootFragment.newInstance();
            childFragments[6] = WechatBindV2Fragment.newInstance();
            childFragments[7] = UserCenterModifyPasswordFragment.newInstance();

            // Position 0 is the page shown after loading and the rest start hidden, which is what
            // previousIndex = 0 assumes.
            loadMultipleRootFragment(R.id.main_right_container, 0, childFragments[0],
                    childFragments[1],
                    childFragments[2],
                    childFragments[3],
                    childFragments[4],
                    childFragments[5],
                    childFragments[6],
                    childFragments[7]);
        } else {
            childFragments[0] = firstFragment;
            childFragments[1] = findChildFragment(ModifyHeadPortraitFragment.class);
            childFragments[2] = findChildFragment(ModifyUserNameFragment.class);
            childFragments[3] = findChildFragment(ModifyUserBirthdayFragment.class);
            childFragments[4] = findChildFragment(ModifyUserGenderFragment.class);
            childFragments[5] = findChildFragment(ModifyPhoneNumberRootFragment.class);
            childFragments[6] = findChildFragment(WechatBindV2Fragment.class);
            childFragments[7] = findChildFragment(UserCenterModifyPasswordFragment.class);
        }

    }

    /**
     * Shows the page at index and hides the one shown before. For example, going from 0 to 3 shows
     * the birthday page, hides hand-over and leaves previousIndex at 3. The index must be 0 to 7
     * or the array access throws; the menu skips calls for the index that is already selected.
     */
    public void switchRightFragment(int index) {
        currentIndex = index;

        showHideFragment(childFragments[currentIndex], childFragments[previousIndex]);

        previousIndex = index;
    }

    private void queryAccountInfo() {
        // The service is created once and reused if this method runs again.
        if (accountInfoQuery == null) {
            accountInfoQuery = new AccountInfoService();
        }

        showDefaultLoading();
        accountInfoQuery.queryAccountInfo(SessionManager.getInstance().getAccountId(), new AccountPresenter.QueryAccountInfoView() {
            @Override
            public void queryAccountInfoSuccess(AccountContentInfo result) {
                Logger.d("查询账号信息 ： 成功 ： result = " + result);
                hideLoading();
                // The account is kept here so that updateChildAccountInfo can hand the same object
                // to every page.
                accountInfo = result;
                updateChildAccountInfo();

                // Posting after the pages are updated lets the menu fill its rows through its
                // handler for event id 1.
                UserCenterMenuFragment.postAccountInfo(result);
            }

            @Override
            public void queryAccountInfoFail(int errCode, String errMsg) {
                Logger.d("查询账号信息 ： 失败 ： errCode = " + errCode + " errMsg = " + errMsg);
                hideLoading();
                // On failure nothing is stored, so the pages keep whatever account info they
                // already had.
                ToastCommom.ToastShow(context, errMsg);
            }
        });
    }

    private void updateChildAccountInfo() {
        if (childFragments != null && childFragments.length > 0) {
            //遍历更新
            for (SupportFragment fragment : childFragments) {
                // The instanceof check also skips null slots, which can occur when a restored page
                // is not found by findChildFragment.
                if (fragment instanceof BaseUserCenterFragment) {
                    ((BaseUserCenterFragment) fragment).setAccountInfo(accountInfo);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_root;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }
}
