/*
 * Hosts the checkout screen where an order is settled by choosing a payment method tab, each tab
 * index mapping to a payment fragment in a shared array. The SettleModel arrives as a serializable
 * intent extra and is read again on every new intent. From it the code derives order-type flags
 * that drive two steps: the automatic choice of the starting method and the rules that accept or
 * reject later tab clicks. Accepted clicks swap the visible fragment and post a PhonePayEvent. The
 * last method and the ticket and label print switches are kept in preferences, with permission
 * checks forcing the switches off. Other code closes the screen by posting a SettleMainEvent.
 */
package com.dravivia.pos.presentation.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.view.ToggleButton;
import com.dravivia.common.android.common.view.tabview.TabView;
import com.dravivia.common.android.common.view.tabview.TabViewChild;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleDataModel;
import com.dravivia.pos.domain.model.model.cashier.SettleModel;
import com.dravivia.pos.main.helper.cashier.MobilePayConfigManager;
import com.dravivia.pos.main.events.PhonePayEvent;
import com.dravivia.pos.main.events.SettleMainEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.view.activity.base.BaseCommonActivity;
import com.dravivia.pos.presentation.view.business.common.NumberPlateManager;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.CommodityBillHelper;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;
import com.dravivia.pos.presentation.view.fragment.settle.card.SettleCardPayRootFragment;
import com.dravivia.pos.presentation.view.fragment.settle.cash.SettleCashRootFragment;
import com.dravivia.pos.presentation.view.fragment.settle.mobile.SettlePhonePayRootFragment;
import com.dravivia.pos.presentation.view.fragment.settle.signbill.SettleSignBillRootFragment;
import com.dravivia.pos.presentation.view.fragment.settle.storedvalue.SettleStoredValuePayRootFragment;
import com.dravivia.pos.presentation.view.fragment.settle.wxfacepay.SettleWxFacePayRootFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * The static instance field is set when init runs and cleared in onDestroy, so isActive and
 * callers of instance see only the live screen.
 */
public class CashierSettlementActivity extends BaseCommonActivity<SettleMainEvent> {
	public static final String SETTLE_DATA_KEY = "SETTLE_DATA";
	/**
	 * Event id that both closeActivity and onEventMainThread use to mean "close this page".
	 */
	private static final int defaultEventId = 1;
	public static CashierSettlementActivity instance;
	private TabView tabView;
	private static final String LAST_USE_PAY_METHOD_KEY = "LAST_USE_PAY_METHOD";
	private ToggleButton ticketPrintSwitch;
	private ToggleButton labelPrintSwitch;
	private TextView labelPrintLabel, ticketPrintLabel;
	/**
	 * Tab index of the method now shown; onTabClick compares against it to drop repeated clicks.
	 */
	private int currentPayWay = 1;
	/**
	 * Index of the fragment shown before a switch, so switchFragment knows which one to hide.
	 */
	private int lastPayWay = 1;
	/**
	 * Starting tab and starting fragment index, computed by initPayMethod and then handed to both
	 * the TabView and loadMultipleRootFragment.
	 */
	private int payWay = 1; // 支付方式，默认选中了现金支付
	/**
	 * Indexes 0 to 4 line up with the five tabs built in initTabView; index 5 holds the face-pay
	 * fragment, which has no tab there.
	 */
	private SupportFragment[] fragments = new SupportFragment[6];
	private SettleModel settleModel; // 结算数据
	private CashierSettleDataModel cashierSettleData; // 结算订单数据
	private OrderType orderType; // 订单类型
	private boolean isReturnGoods = false; // 是否是退货单
	private boolean isMemberRecharge = false; // 是否是会员充值
	public boolean active = false; // 页面是否处于活跃状态
	/**
	 * Stays null until the plate query callback in checkNumberPlate delivers a value through
	 * logLifecycle.
	 */
	private String numberPlate = null; // 获取到的车牌号

	@Override
	public int getLayoutId() {
		return R.layout.activity_cashier_settlement;
	}

	@Override
	protected void initData(Bundle bundle) {
		init();
	}

	@Override
	public void onEventMainThread(SettleMainEvent event) {
		// Any event whose id is not defaultEventId is ignored, as is null.
		if (event == null) {
			return;
		}

		// 关闭结算页面事件
		if (event.getEventId() == defaultEventId) {
			Logger.d("CashierSettlementActivity ### onEventMainThread ### 关闭结算页面...");
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.d("CashierSettlementActivity ### onNewIntent...");
		handleIntent(intent);
	}


	/**
	 * Runs the same reload steps as init but reads the new intent. It does not set instance again,
	 * rebuild the print switches or query the plate.
	 */
	private void handleIntent(Intent intent) {
		// 加载数据
		loadSettleData(intent);
		// 初始化 Tab View
		initTabView();
		// 初始化 Fragment
		initFragments();
		// 初始化 CommodityHelper
		initCommodityHelper();
	}

	/**
	 * instance is set first so that isActive can report this screen while the rest of setup runs.
	 */
	private void init() {
		instance = this;
		// 加载数据
		loadSettleData(null);
		// 初始化 Tab View
		initTabView();
		// 初始化 Fragment
		initFragments();
		// 初始化打印的开关（小票打印和标签打印）
		initPrintSwitches();

		// 其他
		findViewById(R.id.root_view).setOnClickListener(this::onRootClick); // 点击根布局时关闭页面
		// Starts the mobile-pay config query early; isMobilePayEnabled and isCardPayReady later
		// read what MobilePayConfigManager holds.
		prepareCashierHelper(); // 预先刷新收银相关配置
		// Must run after initFragments, because a refresh already in progress shows the loading
		// view over the fragments.
		initCommodityHelper(); // 初始化商品信息工具类，刷新中状态控制
		checkNumberPlate();
	}

	private void onRootClick(View v) {
		finish();
	}

	/**
	 * 收银和次卡消费订单支持车牌号输入
	 */
	private void checkNumberPlate() {
		// Without a settle model or order type there is nothing to match, so no plate query is
		// made.
		if (settleModel == null) {
			return;
		}

		OrderType orderType = settleModel.getOrderType();
		if (orderType == null) {
			return;
		}

		switch (orderType) {
			case TYPE_CASHIER:
			case TYPE_TIMES_CARD_CONSUME:
				if (NumberPlateManager.getInstance().isEnabled()) {
					// The query runs only for cashier and times-card consume orders, and only when
					// the plate manager is enabled. Its callback text is kept for getNumberPlate.
					NumberPlateManager.getInstance().queryNumberPlate(SessionManager.getInstance().getShopId(), tip -> {
						logLifecycle(tip);
					});
				}
				break;
		}
	}

	/**
	 * Despite the name, this stores the callback text as the number plate and does nothing else.
	 */
	private void logLifecycle(String text) {
		numberPlate = text;
	}


	private void loadSettleData(Intent intent) {
		// A null intent means the launch intent, as in init. A non-null one comes from
		// onNewIntent. On a missing extra a toast is shown, and the other fields keep their
		// earlier values.
		settleModel = (SettleModel) (intent == null ? getIntent() : intent).getSerializableExtra(SETTLE_DATA_KEY);
		if (settleModel == null) {
			ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_get_oreder_fail));
			return;
		}

		// 拷贝收银结算返回的数据，方便后面使用
		cashierSettleData = settleModel.getCashierSettleDataModel();
		List orderDetails = settleModel.getOrderDetails();
		orderType = settleModel.getOrderType();
		String orignalOrderNo = settleModel.getOrignalOrderNo();
		Logger.d("结算订单数据 mCashierSettleDataModel ### " + cashierSettleData);
		Logger.d("结算订单数据 mOrderDetails ### " + orderDetails.toString());
		Logger.d("结算订单数据 mOrderType ### " + orderType);
		Logger.d("结算订单数据 mOrignalOrderNo ### " + orignalOrderNo);

		// Reset before the checks so a reused activity never keeps the flags of a previous order.
		isReturnGoods = false;
		isMemberRecharge = false;
		// 判断是否是退货单
		if (settleModel.getOrderType() == OrderType.TYPE_RETURN_GOODS_BY_COMMODITY || settleModel.getOrderType() == OrderType.TYPE_RETRUN_GOODS_BY_ORDER) {
			// These flags are reset above on each load, so they reflect only the current order.
			isReturnGoods = true;
		}
		// 判断是否是会员充值
		if (settleModel.getOrderType() == OrderType.TYPE_MEMBER_RECHARGE) {
			isMemberRecharge = true;
		}
	}


	/*****************************************   tab view   *******************************************/

	/**
	 * 初始化支付方式选择Tab
	 */
	private void initPayMethod() {
		// Defaults to 1 (cash) when no preference has been saved yet.
		payWay = (Integer) PreferenceUtil.get(LAST_USE_PAY_METHOD_KEY, 1);
		// A stored 5 is mapped to 1 here, so the starting tab index stays within 0 to 4.
		if (payWay == 5) payWay = 1; // 上次保存的支付方式为 5 时，默认使用现金支付
		Logger.d("初始化支付方式 ### 上次使用的支付方式 = " + payWay);
		// For a return, the original order's pay way fixes the refund tab no matter what was used
		// last time. For example, an original pay way of 11 selects tab 2, and onTabClick then
		// allows only tabs 2 and 1.
		if (isReturnGoods) {
			// 根据原订单的支付方式选择退款方式
			if (settleModel.getPayWay() == 2 || settleModel.getPayWay() == 9 || settleModel.getPayWay() == 10 || settleModel.getPayWay() == 12) {
				// Original pay ways 2, 9, 10 and 12 start on tab 0.
				payWay = 0;
			} else if (settleModel.getPayWay() == 3 || settleModel.getPayWay() == 11) {
				// Original pay ways 3 and 11 start on tab 2.
				payWay = 2;
			} else {
				// 退货单默认选择现金退款
				payWay = 1;
			}
		} else if (isMemberRecharge || isTimesCardPurchase()) {
			// 会员充值和次卡销售不使用储值支付和签单支付
			payWay = payWay == 2 || payWay == 4 ? 1 : payWay;
		} else {
			// 判断当前扫码付，储值卡，刷卡等支付方式是否可用
			if (payWay == 0 && !isMobilePayEnabled()) {
				// A remembered tab 0 falls back to cash when mobile pay is off.
				payWay = 1;
			}

			// 如果当前支付方式是刷卡，但是前置条件不足的话，则使用默认的现金方式
			if (payWay == 3 && !isCardPayReady()) {
				payWay = 1;
			}

			// 结算金额为 0 时，默认使用现金支付
			if (cashierSettleData != null) {
				// Exact double compare: an amount of 0.0 forces tab 1 even if a usable method was
				// remembered.
				if (cashierSettleData.getSettleOrderAmount() == 0.00) {
					payWay = 1;
				}
			}
		}

		Logger.d("初始化支付方式 ### 本次自动选择的支付方式 = " + payWay);

		// 保存这次使用的支付方式
		PreferenceUtil.put(LAST_USE_PAY_METHOD_KEY, payWay);
		// The chosen value was saved just above, so the next launch starts from it. currentPayWay
		// and lastPayWay both start equal so the first switch hides this fragment.
		currentPayWay = payWay;
		lastPayWay = payWay;
	}

	/**
	 * 初始化 Tab View
	 */
	private void initTabView() {
		// 初始化支付方式
		initPayMethod();

		tabView = (TabView) findViewById(R.id.tabview_pay_way);

		List<TabViewChild> childs = new ArrayList<>();
		TabViewChild mobilePay = new TabViewChild(R.drawable.icon_phone_selectde, R.drawable.icon_phone_normal, resources.getString(R.string.cashier_text_pay_way_phone));
		TabViewChild cashPay = new TabViewChild(R.drawable.icon_cash_selectde, R.drawable.icon_cash_normal, resources.getString(R.string.cashier_text_pay_way_cash));
		TabViewChild storedPay = new TabViewChild(R.drawable.icon_chuzhi_selectde, R.drawable.icon_chuzhi_normal, resources.getString(R.string.cashier_text_pay_way_store_value));
		TabViewChild cardPay = new TabViewChild(R.drawable.icon_select_card, R.drawable.icon_default_card, resources.getString(R.string.cashier_text_pay_way_card));
		TabViewChild signPay = new TabViewChild(R.drawable.icon_qiandan_selectde, R.drawable.icon_qiandan_normal, resources.getString(R.string.cashier_text_pay_way_sign_bill));

		childs.add(mobilePay); // 0
		childs.add(cashPay); // 1
		childs.add(storedPay); // 2
		childs.add(cardPay); // 3
		childs.add(signPay); // 4

		// The default position is set before the children so the TabView opens on the computed
		// payWay.
		tabView.setTabViewDefaultPosition(payWay);
		tabView.setTabViewChild(childs);

		tabView.setOnTabChildClickListener(this::onTabClick);
	}

	/**
	 * Every rejected or repeated click returns true. false is returned only after switchFragment
	 * has run, and only then is the position saved as the last method.
	 */
	private boolean onTabClick(int position) {
		Logger.d("TabView tab click position = " + position);

		// 拦截重复点击事件
		if (position == currentPayWay) {
			// Clicking the current tab does nothing and is not saved again.
			Logger.d("过滤Tab重复点击 position == curPosition");
			return true;
		}

		/* 拦截判断 */
		if (isReturnGoods) {
			// Same pay-way groups as initPayMethod: a refund may use the original group's tab or
			// cash. Any other original pay way allows only cash (1).
			if (settleModel.getPayWay() == 2 || settleModel.getPayWay() == 9 || settleModel.getPayWay() == 10 || settleModel.getPayWay() == 12) {
				if (position != 1 && position != 0) {
					// 只允许现金或扫码退款
					ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_return_googs_only_use_cash_or_phone));
					return true;
				}
			} else if (settleModel.getPayWay() == 3 || settleModel.getPayWay() == 11) {
				if (position != 2 && position != 1) {
					// 只允许现金或储值退款
					ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_return_googs_only_use_cash_or_chuzhi));
					return true;
				}
			} else {
				if (position != 1) {
					// 只允许 现金退款
					ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_return_googs_only_use_cash));
					return true;
				}
			}
			// A return order is switched here without the availability and permission checks that
			// apply to sales below.
			switchFragment(position);
		} else {
			// 当结算金额为 0 时候，只能使用现金支付进行结算
			if (position != 1 && cashierSettleData != null && cashierSettleData.getSettleOrderAmount() == 0.00) {
				// A zero amount blocks every tab but cash, before any other rule is checked.
				ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_order_amount_0_hint));
				return true;
			}

			// 扫码支付
			if (position == 0) {
				// 扫码支付没有启用
				if (!isMobilePayEnabled()) {
					ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_mobile_pay_is_not_open));
					return true;
				}
			}

			/**
			 * 会员充值相关判断
			 */
			// 会员充值不支持 签单支付
			if (position == 4 && isMemberRecharge) {
				ToastCommom.ToastShow(context, resources.getString(R.string.cashier_txt_member_recharge_settle_can_not_use_sign_bill_hint));
				return true;
			}
			// 次卡销售不支持 签单支付
			if (position == 4 && isTimesCardPurchase()) {
				ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_order_amount_1_hint));
				return true;
			}
			// 会员充值不支持 储值支付
			if (position == 2 && isMemberRecharge) {
				ToastCommom.ToastShow(context, resources.getString(R.string.cashier_txt_member_recharge_settle_can_not_use_stored_value_hint));
				return true;
			}
			// 次卡销售不支持 储值支付
			if (position == 2 && isTimesCardPurchase()) {
				ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_order_amount_2_hint));
				return true;
			}

			// 刷卡支付不可用
			if (position == 3 && !isCardPayReady()) {
				ToastCommom.ToastShow(context, resources.getString(R.string.cashier_settle_card_pay_exception_hint));
				return true;
			}

			/* 判断是否拥有该支付方式的权限 */
			// 扫码支付
			if (position == 0 && UserPermissionManager.getInstance().isForbidden(UserPermission.ORDER_SETTLE_USE_MOBILE_PAY)) {
				UserPermissionManager.showNoPermissionToast(context);
				return true;
			}
			// 现金支付
			if (position == 1 && UserPermissionManager.getInstance().isForbidden(UserPermission.ORDER_SETTLE_USE_CASH_PAY)) {
				UserPermissionManager.showNoPermissionToast(context);
				return true;
			}
			// 储值支付
			if (position == 2 && UserPermissionManager.getInstance().isForbidden(UserPermission.ORDER_SETTLE_USE_STORED_VALUE_PAY)) {
				UserPermissionManager.showNoPermissionToast(context);
				return true;
			}
			// 签单支付
			if (position == 4 && UserPermissionManager.getInstance().isForbidden(UserPermission.ORDER_SETTLE_USE_SIGN_BILL_PAY)) {
				UserPermissionManager.showNoPermissionToast(context);
				return true;
			}
			// Reached only after the mode and availability rules and then the permission rules
			// have all passed. Tab 3 has no permission check and is blocked only when card pay is
			// not ready.
			switchFragment(position);
		}

		// 记录上次使用的支付方式
		PreferenceUtil.put(LAST_USE_PAY_METHOD_KEY, position);
		// Position is saved after the switch, so the next launch's initPayMethod starts from the
		// last accepted tab.
		return false;
	}


	/*****************************************   fragment   *******************************************/

	/**
	 * 初始化 Fragment
	 */
	private void initFragments() {
		// A non-null slot 0 means this is a reload from onNewIntent. Children of the old fragments
		// are popped before the array is refilled.
		if (fragments[0] != null) {
			// 重新加载前清理已有 Fragment 的子 Fragment
			for (SupportFragment s : fragments) {
				// Only fragments that extend BaseMainFragment have their children popped.
				if (s instanceof BaseMainFragment)
					((BaseMainFragment) s).popAllChildren();
			}
		}

		// 扫码支付对应的 Fragment
		fragments[0] = SettlePhonePayRootFragment.newInstance();
		// 现金支付对应的Fragment
		fragments[1] = SettleCashRootFragment.markViewReady();
		// 储值支付对应的 Fragment
		fragments[2] = SettleStoredValuePayRootFragment.newInstance();
		// 刷卡支付对应的 Fragment
		fragments[3] = SettleCardPayRootFragment.newInstance();
		// 签单支付对应的 Fragment
		fragments[4] = SettleSignBillRootFragment.newInstance();
		// 微信刷脸支付
		fragments[5] = SettleWxFacePayRootFragment.newInstance();

		// payWay picks which of the six root fragments is shown first; the rest are loaded hidden.
		loadMultipleRootFragment(R.id.fl_main_container, payWay, fragments[0], fragments[1], fragments[2], fragments[3], fragments[4], fragments[5]);
	}

	/*****************************************   打印开关   *******************************************/

	private void initPrintSwitches() {
		ticketPrintSwitch = (ToggleButton) findViewById(R.id.tb_ticket_print_switch);
		labelPrintSwitch = (ToggleButton) findViewById(R.id.tb_label_print_switch);
		labelPrintLabel = (TextView) findViewById(R.id.tv_label_print_switch);
		ticketPrintLabel = (TextView) findViewById(R.id.tv_ticket_print_switch);

		findViewById(R.id.rl_label_print).setOnClickListener(this::onLabelPrintClick);
		findViewById(R.id.rl_ticket_print).setOnClickListener(this::onTicketPrintClick);

		initLabelPrintSwitch();
		initTicketPrintSwitch();
	}

	/**
	 * 切换标签打印开关
	 */
	private void onLabelPrintClick(View v) {
		labelPrintSwitch.toggle();
	}

	/**
	 * 切换小票打印开关
	 */
	private void onTicketPrintClick(View v) {
		ticketPrintSwitch.toggle();
	}

	private void initLabelPrintSwitch() {
		// 读取标签打印开关状态
		boolean isOn = (boolean) PreferenceUtil.get("LABEL_PRINT_CASHIER_SETTLE", false);
		// The label's selected state mirrors the switch so both show the same on or off.
		labelPrintLabel.setSelected(isOn);
		if (isOn) {
			labelPrintSwitch.setToggleOn();
		} else {
			labelPrintSwitch.setToggleOff();
		}

		// 判断用户权限
		if (UserPermissionManager.getInstance().isForbidden(UserPermission.ORDER_SETTLE_USE_LABEL_PRINT)) {
			// A user without label-print permission always ends up with the switch off and the
			// preference false, whatever was saved.
			labelPrintSwitch.setToggleOff();
			PreferenceUtil.put("LABEL_PRINT_CASHIER_SETTLE", false);
			labelPrintLabel.setSelected(false);
		}

		labelPrintSwitch.setOnToggleChanged(this::onLabelPrintChanged);
	}

	private void onLabelPrintChanged(boolean isOn) {
		// 判断用户权限
		if (UserPermissionManager.getInstance().isForbidden(UserPermission.ORDER_SETTLE_USE_LABEL_PRINT)) {
			// Forbidden users are forced back to off on every toggle, and the preference is
			// overwritten with false.
			UserPermissionManager.showNoPermissionToast(context);
			labelPrintSwitch.setToggleOff();
			PreferenceUtil.put("LABEL_PRINT_CASHIER_SETTLE", false);
			labelPrintLabel.setSelected(false);
			return;
		}

		PreferenceUtil.put("LABEL_PRINT_CASHIER_SETTLE", isOn);
		labelPrintLabel.setSelected(isOn);
	}

	private void initTicketPrintSwitch() {
		// 读取小票打印开关状态
		boolean isOn = (boolean) PreferenceUtil.get("TICKET_PRINT_CASHIER_SETTLE", true);
		// Default is on, and it is written back at once so the key always holds a value after
		// init.
		PreferenceUtil.put("TICKET_PRINT_CASHIER_SETTLE", isOn);
		ticketPrintLabel.setSelected(isOn);
		if (isOn) {
			ticketPrintSwitch.setToggleOn();
		} else {
			ticketPrintSwitch.setToggleOff();
		}

		// 判断用户权限
		if (UserPermissionManager.getInstance().isForbidden(UserPermission.ORDER_SETTLE_USE_TICKET_PRINT)) {
			ticketPrintSwitch.setToggleOff();
			PreferenceUtil.put("TICKET_PRINT_CASHIER_SETTLE", false);
			ticketPrintLabel.setSelected(false);
		}

		ticketPrintSwitch.setOnToggleChanged(this::onTicketPrintChanged);
	}

	/**
	 * Same guard as the label switch: without ticket-print permission the toggle reverts to off
	 * and the stored value becomes false.
	 */
	private void onTicketPrintChanged(boolean isOn) {
		// 判断用户权限
		if (UserPermissionManager.getInstance().isForbidden(UserPermission.ORDER_SETTLE_USE_TICKET_PRINT)) {
			UserPermissionManager.showNoPermissionToast(context);
			ticketPrintSwitch.setToggleOff();
			PreferenceUtil.put("TICKET_PRINT_CASHIER_SETTLE", false);
			ticketPrintLabel.setSelected(false);
			return;
		}
		PreferenceUtil.put("TICKET_PRINT_CASHIER_SETTLE", isOn);
		ticketPrintLabel.setSelected(isOn);
	}

	/*****************************************   base   *******************************************/

	@Override
	public FragmentAnimator onCreateFragmentAnimator() {
		return new DefaultNoAnimator();
	}

	/**
	 * 切换Fragment
	 *
	 * @param index 目标支付方式的位置
	 */
	private void switchFragment(int index) {
		// currentPayWay is updated first so showHideFragment shows the new index. lastPayWay,
		// still the old one, is hidden, then becomes the new index.
		currentPayWay = index;
		showHideFragment(fragments[currentPayWay], fragments[lastPayWay]);
		lastPayWay = index;
		// PhonePayEvent(2) is posted when entering tab 0 and PhonePayEvent(3) for every other tab.
		if (index == 0) { // 当切换扫码的时候
			EventBus.getDefault().post(new PhonePayEvent(2));
		} else {
			EventBus.getDefault().post(new PhonePayEvent(3));
		}
	}


	public SettleModel getSettleModel() {
		return settleModel;
	}

	public String getNumberPlate() {
		return numberPlate;
	}

	@Override
	protected void onDestroy() {
		// Cleared first so isActive is false for anything reacting to the events below.
		instance = null;

		// 离开页面时候处理 (发送离开事件)
		if (currentPayWay == 0) {
			// Leaving while on tab 0 posts the same PhonePayEvent(3) as switching away from it.
			EventBus.getDefault().post(new PhonePayEvent(3));
		}

		// The callback is cleared only when no check is running. A check in progress keeps its
		// callback, and the next initCommodityHelper replaces it.
		if (!CommodityBillHelper.getInstance().isChecking()) {
			CommodityBillHelper.getInstance().setCheckCallback((CommodityBillHelper.OnActivityCheckCallback) null);
		}

		super.onDestroy();
	}

	public static void closeActivity() {
		Logger.d("CashierSettlementActivity ### close ### 关闭结算页面...");
		// onEventMainThread receives this id and calls finish.
		EventBus.getDefault().post(new SettleMainEvent(defaultEventId));
	}


	/**
	 * 判断是否开启了扫码支付
	 */
	private boolean isMobilePayEnabled() {
		return MobilePayConfigManager.getInstance().isMobilePayment();
	}

	/**
	 * 判断是否准备好刷卡支付
	 */
	private boolean isCardPayReady() {
		return MobilePayConfigManager.getInstance().isShopCardEnabled();
	}

	/**
	 * 预先进行收银前相关配置的判断
	 */
	private void prepareCashierHelper() {
		MobilePayConfigManager.getInstance().queryMobilePayConfig();
	}

	/**
	 * 初始化 CommodityHelper
	 */
	private void initCommodityHelper() {
		CommodityBillHelper commodityHelper = CommodityBillHelper.getInstance();
		// The callback is registered before the state is checked, so a refresh finishing
		// afterwards still hides the loading view shown here.
		commodityHelper.setCheckCallback(this::onCommodityRefresh);
		if (commodityHelper.isChecking()) {
			showDefaultLoading();
		}
	}

	private void onCommodityRefresh() {
		hideProgressImmediately();
	}

	private boolean isTimesCardPurchase() {
		return orderType == OrderType.TYPE_TIMES_CARD_PURCHASE;
	}

	public static boolean isActive() {
		// True only while a created instance exists and its public active flag is set. It is false
		// after onDestroy.
		return instance != null && instance.active;
	}

}
