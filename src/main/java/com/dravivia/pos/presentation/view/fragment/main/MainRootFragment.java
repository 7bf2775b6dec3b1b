package com.dravivia.pos.presentation.view.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.MsgCenterDao;
import com.dravivia.pos.data.disk.db.dao.TakeOutOrderMessageDao;
import com.dravivia.pos.main.events.MainActivityEvent;
import com.dravivia.pos.main.events.MessageCenterEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.IndustryModeStore;
import com.dravivia.pos.presentation.view.dialog.cashier.MainMenuSettingDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.member.MemberRootFragment;
import com.dravivia.pos.presentation.view.fragment.commodity.CommodityRootFragment;
import com.dravivia.pos.presentation.view.fragment.marketing.MarketingFragment;
import com.dravivia.pos.presentation.view.fragment.message.MessageRootFragment;
import com.dravivia.pos.presentation.view.fragment.order.OrderManagementRootFragment;
import com.dravivia.pos.presentation.view.fragment.report.ReportRootFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.RestaurantMainFragment;
import com.dravivia.pos.presentation.view.fragment.retail.root.RetailCashierMainFragment;
import com.dravivia.pos.presentation.view.fragment.setting.root.SettingRootFragment;
import com.dravivia.pos.presentation.view.fragment.takeout.TakeOutOrderManagementRootFragment;
import com.dravivia.pos.presentation.view.fragment.user.UserCenterRootFragment;

import de.greenrobot.event.EventBus;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 主页面：左侧菜单栏（收银、商品、报表、会员、订单、外卖、消息、设置、营销、用户中心），右侧为各菜单的根页面
 */
public class MainRootFragment extends BaseMainFragment<MainActivityEvent> implements View.OnClickListener {

    private static final String TAG = "MainRootFragment";

    private static final int INDEX_CASHIER = 0;
    private static final int INDEX_ORDER = 1;
    private static final int INDEX_TAKEOUT = 2;
    private static final int INDEX_MESSAGE = 3;
    private static final int INDEX_SETTING = 4;
    private static final int INDEX_USER = 5;
    private static final int INDEX_COMMODITY = 6;
    private static final int INDEX_REPORT = 7;
    private static final int INDEX_MEMBER = 8;
    private static final int INDEX_MARKETING = 9;

    /**
     * The instance MainActivity shows, so other screens can push pages over the main screen.
     */
    private static MainRootFragment instance;

    private SupportFragment[] fragments = new SupportFragment[10];
    private View[] menuViews = new View[10];
    private int currentIndex = INDEX_CASHIER;

    private TextView cashierNameView;
    private TextView messageCountView;
    private TextView takeOutCountView;

    public static MainRootFragment markViewReady() {
        return new MainRootFragment();
    }

    /**
     * 在主页面之上打开页面（主页面隐藏）
     */
    public static void startFragment(SupportFragment fragment) {
        if (instance == null) {
            Logger.t(TAG).d("startFragment ### main page not shown");
            return;
        }
        instance.start(fragment);
    }

    /**
     * 在主页面之上打开页面，主页面保持显示
     */
    public static void startFragmentNoHide(SupportFragment fragment) {
        if (instance == null) {
            Logger.t(TAG).d("startFragmentNoHide ### main page not shown");
            return;
        }
        String tag = fragment.getClass().getName();
        instance.getFragmentManager().beginTransaction()
                .add(instance.getId(), fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_root;
    }

    @Override
    protected void initViews() {
        menuViews[INDEX_CASHIER] = findRootChildView(R.id.tv_main_menu_cashier);
        menuViews[INDEX_ORDER] = findRootChildView(R.id.tv_main_menu_order);
        menuViews[INDEX_TAKEOUT] = findRootChildView(R.id.rl_main_menu_takeout);
        menuViews[INDEX_MESSAGE] = findRootChildView(R.id.rl_main_menu_message);
        menuViews[INDEX_SETTING] = findRootChildView(R.id.tv_main_menu_setting);
        menuViews[INDEX_USER] = findRootChildView(R.id.ll_main_menu_user);
        menuViews[INDEX_MEMBER] = findRootChildView(R.id.tv_main_menu_member);
        menuViews[INDEX_COMMODITY] = findRootChildView(R.id.tv_main_menu_commodity);
        menuViews[INDEX_REPORT] = findRootChildView(R.id.tv_main_menu_report);
        menuViews[INDEX_MARKETING] = findRootChildView(R.id.tv_main_menu_marketing);
        for (View view : menuViews) {
            view.setOnClickListener(this);
        }
        ((TextView) findRootChildView(R.id.tv_main_menu_cashier)).setText(MainMenuSettingDialog.MainMenu.CASHIER.getName());
        ((TextView) findRootChildView(R.id.tv_main_menu_commodity)).setText(MainMenuSettingDialog.MainMenu.COMMODITY.getName());
        ((TextView) findRootChildView(R.id.tv_main_menu_takeout)).setText(MainMenuSettingDialog.MainMenu.TAKEOUT.getName());
        ((TextView) findRootChildView(R.id.tv_main_menu_setting)).setText(MainMenuSettingDialog.MainMenu.SETTING.getName());
        ((TextView) findRootChildView(R.id.tv_main_menu_member)).setText(MainMenuSettingDialog.MainMenu.MEMBER.getName());
        ((TextView) findRootChildView(R.id.tv_main_menu_report)).setText(MainMenuSettingDialog.MainMenu.REPORT.getName());
        ((TextView) findRootChildView(R.id.tv_main_menu_marketing)).setText(MainMenuSettingDialog.MainMenu.MARKETING.getName());
        ((TextView) findRootChildView(R.id.tv_main_menu_more)).setText(MainMenuSettingDialog.MainMenu.MORE.getName());
        findRootChildView(R.id.tv_main_menu_more).setOnClickListener(this::showMoreMenu);

        cashierNameView = (TextView) findRootChildView(R.id.tv_main_menu_user_name);
        messageCountView = (TextView) findRootChildView(R.id.tv_main_menu_message_count);
        takeOutCountView = (TextView) findRootChildView(R.id.tv_main_menu_takeout_count);

        updateCashierName();
        updateMessageCount();
        updateTakeOutCount();
        updateMenuSelection();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadRootFragments();
    }

    /**
     * 装载各菜单的根页面，收银台按行业模式选择零售或餐饮
     */
    private void loadRootFragments() {
        if (findChildFragment(OrderManagementRootFragment.class) != null) {
            return;
        }
        boolean retail = IndustryModeStore.getMode() == IndustryMode.MODE_RETAIL;
        Logger.t(TAG).d("loadRootFragments ### retail = " + retail);
        fragments[INDEX_CASHIER] = retail ? RetailCashierMainFragment.markViewReady() : RestaurantMainFragment.newInstance();
        fragments[INDEX_ORDER] = OrderManagementRootFragment.newInstance();
        fragments[INDEX_TAKEOUT] = TakeOutOrderManagementRootFragment.newInstance();
        fragments[INDEX_MESSAGE] = MessageRootFragment.markViewReady();
        fragments[INDEX_SETTING] = SettingRootFragment.newInstance();
        fragments[INDEX_USER] = UserCenterRootFragment.newInstance();
        fragments[INDEX_MEMBER] = MemberRootFragment.newInstance();
        fragments[INDEX_COMMODITY] = CommodityRootFragment.newInstance();
        fragments[INDEX_REPORT] = ReportRootFragment.newInstance();
        fragments[INDEX_MARKETING] = MarketingFragment.newInstance();
        loadMultipleRootFragment(R.id.fl_main_container, INDEX_CASHIER, fragments);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < menuViews.length; i++) {
            if (menuViews[i] == v) {
                switchTo(i);
                return;
            }
        }
    }

    private void switchTo(int index) {
        if (index == currentIndex || fragments[index] == null) {
            return;
        }
        showHideFragment(fragments[index], fragments[currentIndex]);
        currentIndex = index;
        updateMenuSelection();
    }

    /**
     * 更多：弹出更多分组的菜单（续费）和菜单设置入口
     */
    private void showMoreMenu(View anchor) {
        new MainMoreMenuPopup(getActivity(), menuId -> {
            if (menuId == MainMenuSettingDialog.MainMenu.RENEW.getId()) {
                ((MainActivity) getActivity()).showShopRenewFeeDialog();
            }
        }).show(anchor);
    }

    private void updateMenuSelection() {
        for (int i = 0; i < menuViews.length; i++) {
            menuViews[i].setSelected(i == currentIndex);
        }
    }

    private void updateCashierName() {
        cashierNameView.setText(SessionManager.getInstance().getCashierName());
    }

    /**
     * 未读消息数
     */
    private void updateMessageCount() {
        showCount(messageCountView, MsgCenterDao.countUnread(SessionManager.getInstance().getShopId()));
    }

    /**
     * 未读外卖新订单数
     */
    private void updateTakeOutCount() {
        showCount(takeOutCountView, TakeOutOrderMessageDao.countUnreadOrderMessages(SessionManager.getInstance().getShopId()));
    }

    private void showCount(TextView view, int count) {
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        view.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    public void onEventMainThread(MainActivityEvent event) {
        if (event == null || rootView == null) {
            return;
        }
        switch (event.getEventId()) {
            // 账号信息更新
            case 2:
                updateCashierName();
                break;
            // 消息数量变化（新消息时消息列表重新加载）
            case 4:
                EventBus.getDefault().post(new MessageCenterEvent(1, null));
            case 7:
                updateMessageCount();
                break;
            // 外卖新订单 / 已读
            case 8:
            case 9:
                updateTakeOutCount();
                break;
            default:
                break;
        }
    }
}
