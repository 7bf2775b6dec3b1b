/*
 * Shows one member's profile, configured attribute rows and lifetime statistics, and offers login,
 * logout, recharge, point deduction, edit and times-card purchase. Data flows one way:
 * setMemberInfo or loadMemberByPhone asks the presenter for the member by phone.
 * getMembeInfoSuccess stores the fresh model in memberInfo, then starts the attribute-config
 * query, whose callback calls bindMemberDetails, and the two chained statistics requests that end
 * in bindStatistics. Dialogs opened from onClick report back through result callbacks that rerun
 * the same lookup or, when an edit closes with no result, only the attribute query. The views,
 * presenter and query helper must exist, via initListeners, before any lookup starts.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ObjectUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.log.util.MLog;
import com.dravivia.common.network.IRequestCallback;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.net_for_new.request.ApiServiceManager;
import com.dravivia.pos.data.repository.MemberRepository;
import com.dravivia.pos.domain.model.model.cashier.MemberBackLoginResult;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.model.member.MemberDetailInfo;
import com.dravivia.pos.domain.model.model.member.MemberInfoAttr;
import com.dravivia.pos.domain.model.model.member.MemberInfoStatisticsInfoBean;
import com.dravivia.pos.domain.model.model.member.MemberRechargeResult;
import com.dravivia.pos.domain.model.param.member.GetMemberInfoParam;
import com.dravivia.pos.main.events.MemberDialogEvent;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.presenter.impl.MemberPresenterImpl;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.adapter.member.MemberDetailAdapter;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.member.input.MemberDetailBuilder;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.CommodityBillHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 会员详情页面弹窗
 */
public class MemberDetailDialog extends BaseEventDialog<MemberDialogEvent> implements View.OnClickListener, MemberPresenter.GetMemberInfoView {

    private final static String TAG = "MemberDetailDialog";

    private RecyclerView memberOtherInfoList;
    /**
     * Backing rows for the attribute RecyclerView. It is handed to the adapter once and is only
     * cleared and refilled in place, never reassigned, so bindMemberDetails calls
     * notifyDataSetChanged after each rebuild.
     */
    private List<MemberDetailInfo> detailInfoList = new ArrayList<>();
    private MemberDetailAdapter detailAdapter;

    private View backButtonLayout;
    private TextView nameText;
    private View editButton;
    private TextView phoneText;
    private TextView cardNoText;
    private CircleImageView headPortrait;
    private ImageView genderIcon;
    private TextView pointText;
    private TextView balanceText;
    private TextView loginButton;
    private TextView logoutButton;
    private TextView pointDeductionButton;
    private TextView buyTimesCardButton;

    private TextView totalConsumeAmountText;
    private TextView totalConsumeTimesText;
    private TextView totalPointsText;
    private TextView totalRechargeAmountText;
    private TextView totalRechargeTimesText;

    /**
     * Member being shown: first the caller's model, then replaced by each successful lookup, so
     * button handlers use the latest copy received.
     */
    private MemberInfoModel memberInfo;
    /**
     * Created in initDialogViews with this dialog as its GetMemberInfoView, so lookups report back
     * to getMembeInfoSuccess or getMembeInfoFail.
     */
    private MemberPresenter presenter;

    /**
     * Created in setupAttrQuery and dereferenced by queryAttrConfig, so attribute queries only
     * work after initListeners has run.
     */
    private MemberAttrQueryHelper attrQueryHelper;

    public MemberDetailDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_member_detail_info;
    }

    /**
     * initDialogViews must run before setupAttrQuery's callbacks can fire, because bindMemberDetails
     * writes into the views found there.
     */
    @Override
    protected void initListeners() {
        setCloseView(R.id.rl_dialog_close);
        setCloseView(R.id.rl_back_btn);
        initDialogViews();
        setupAttrQuery();
    }

    private void initDialogViews() {
        final MemberRepository memberRepository = RepositoryManagerImpl.getInstance().getMemberRepository();
        presenter = new MemberPresenterImpl(this, memberRepository);

        backButtonLayout = findViewById(R.id.rl_back_btn);

        nameText = (TextView) findViewById(R.id.tv_member_name);
        editButton = findViewById(R.id.tv_member_edit);
        phoneText = (TextView) findViewById(R.id.tv_member_phone);
        pointText = (TextView) findViewById(R.id.tv_member_point);
        balanceText = (TextView) findViewById(R.id.tv_member_balance);
        cardNoText = (TextView) findViewById(R.id.tvCardNo);
        headPortrait = (CircleImageView) findViewById(R.id.iv_head_portrait);
        genderIcon = (ImageView) findViewById(R.id.iv_member_gender);
        loginButton = (TextView) findViewById(R.id.tv_member_login);
        logoutButton = (TextView) findViewById(R.id.tv_member_logout);
        pointDeductionButton = (TextView) findViewById(R.id.tv_member_point_deduction);
        buyTimesCardButton = (TextView) findViewById(R.id.tv_member_buy_times_card);
        memberOtherInfoList = (RecyclerView) findViewById(R.id.rcv_member_other_info);

        // The adapter's extra action is matched by the row's key text. Only the row whose key
        // equals the times-card label opens the consumption list for the current member.
        // bindMemberDetails builds that row's key from the same string resource, so the two stay
        // in step.
        detailAdapter = new MemberDetailAdapter(context, detailInfoList) {
            @Override
            public void onExtraClick(MemberDetailInfo item) {
                if (item == null) return;
                if (item.getKey().equals(MemberDetailDialog.this.resources.getString(R.string.cashier_text_member_info_times_card_number_hint))) {
                    TimesCardConsumeListDialog dialog = new TimesCardConsumeListDialog(mContext);
                    dialog.show();
                    dialog.setMemberInfo(memberInfo);
                }
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(getHostContext());
        memberOtherInfoList.setLayoutManager(manager);
        memberOtherInfoList.setAdapter(detailAdapter);

        loginButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        findViewById(R.id.tv_member_recharge).setOnClickListener(this);
        pointDeductionButton.setOnClickListener(this);
        buyTimesCardButton.setOnClickListener(this);

        totalConsumeAmountText = (TextView) findViewById(R.id.tvTotalConsumeAmount);
        totalConsumeTimesText = (TextView) findViewById(R.id.tvTotalConsumeTimes);
        totalPointsText = (TextView) findViewById(R.id.tvTotalPoints);
        totalRechargeAmountText = (TextView) findViewById(R.id.tvTotalRechargeAmount);
        totalRechargeTimesText = (TextView) findViewById(R.id.tvTotalRechargeTimes);
    }

    /**
     * Null-safe because it may be called before initDialogViews has looked up the back button.
     */
    public void setBackButtonVisible(boolean visible) {
        if (backButtonLayout != null) {
            backButtonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null model is ignored and leaves the current member in place. Otherwise the model is kept
     * at once, so handlers have a member while the lookup by its phone refreshes it.
     */
    public void setMemberInfo(MemberInfoModel memberInfoModel) {
        if (memberInfoModel == null) return;
        memberInfo = memberInfoModel;
        this.loadMemberByPhone(memberInfoModel.getPhone());
    }

    /**
     * 根据手机号查询会员信息
     */
    public void loadMemberByPhone(String phone) {
        // Member id 0 makes requestMemberInfo look the member up by phone alone.
        requestMemberInfo(0, phone);
    }

    /**
     * Rebuilds the header and the detail rows from memberInfo plus the configured attributes. The
     * fixed rows come first, in this order: level (only when getEmlId() > 0), registration date,
     * times-card count, birthday (only when getBirthDay() > 0) and status. After them comes one
     * row for each attribute the builder can map. Any row whose value is empty is dropped at the
     * end, so a member with no registration date shows no date row.
     */
    private void bindMemberDetails(List<MemberInfoAttr> attrList) {
        // Nothing is bound until a member is known.
        if (memberInfo == null) return;
        detailInfoList.clear();
        nameText.setText(FormatUtils.formatText(memberInfo.getName()));
        phoneText.setText(FormatUtils.formatPhone(memberInfo.getPhone()));
        pointText.setText(FormatUtils.formatPoint(memberInfo.getPoint()));
        balanceText.setText(FormatUtils.formatMoney(memberInfo.getBalance()));
        cardNoText.setText(SafeUtil.toString(memberInfo.getNfcCardNo()));
        ((ViewGroup) cardNoText.getParent()).setVisibility(ObjectUtil.isNotEmpty(memberInfo.getNfcCardNo()) ? View.VISIBLE : View.GONE);

        ImageLoader.getInstance().load(context, memberInfo.getImageUrl(), headPortrait, R.drawable.icon_account_default, R.drawable.icon_account_default);
        String sex = memberInfo.getSex();
        // The numeric gender takes priority: 1 shows the man icon and 2 shows the woman icon. Only
        // gender 0 falls back to the sex text, hiding the icon when that text is empty and showing
        // the matching icon for "男" or "女".
        if (0 == memberInfo.getGender()) {
            if (TextUtils.isEmpty(sex)) {
                genderIcon.setVisibility(View.GONE);
            } else {
                if ("男".equals(sex)) {
                    genderIcon.setVisibility(View.VISIBLE);
                    genderIcon.setImageResource(R.drawable.icon_man_logo);
                } else if ("女".equals(sex)) {
                    genderIcon.setVisibility(View.VISIBLE);
                    genderIcon.setImageResource(R.drawable.icon_woman_logo);
                }
            }
        } else if (1 == memberInfo.getGender()) {
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource(R.drawable.icon_man_logo);
        } else if (2 == memberInfo.getGender()) {
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource(R.drawable.icon_woman_logo);
        }
        if (memberInfo.getEmlId() > 0) {
            detailInfoList.add(MemberDetailInfo.make(resources.getString(R.string.cashier_text_member_info_member_level_hint), FormatUtils.formatText(memberInfo.getMemberLevelName()), true, SafeUtil.toString(memberInfo.getGrowthValue()), 2));
        }
        detailInfoList.add(MemberDetailInfo.make(resources.getString(R.string.cashier_text_member_info_create_time_hint), FormatUtils.formatText(memberInfo.getRegistDate()), true));
        // The times-card row is always added before filtering. It carries the count formatted into
        // a template, and its extra text is the action that onExtraClick reacts to.
        detailInfoList.add(MemberDetailInfo.make(resources.getString(R.string.cashier_text_member_info_times_card_number_hint), resources.getString(R.string.cashier_text_member_tip_times_card_16, String.valueOf(memberInfo.getTimesCardCount())), true, resources.getString(R.string.cashier_text_member_tip_times_card_03), 1));
        if (memberInfo.getBirthDay() > 0) {
            // The birthday is in epoch milliseconds and renders as yyyy-MM-dd through
            // SimpleDateFormat in the device's default time zone.
            String birthDay = TimeUtils.millis2String(memberInfo.getBirthDay(), new SimpleDateFormat("yyyy-MM-dd"));
            detailInfoList.add(MemberDetailInfo.make(resources.getString(R.string.cashier_text_member_info_member_birthday_hint), FormatUtils.formatText(birthDay), true));
        }
        detailInfoList.add(MemberDetailInfo.make(resources.getString(R.string.cashier_text_member_info_status_hint), MemberInfoModel.formatMemberStatusStr(memberInfo.getStatus()), true));

        for (MemberInfoAttr attr : attrList) {
            // Attributes for which the builder returns null are skipped.
            MemberDetailInfo info = MemberDetailBuilder.buildDetailInfo(attr, memberInfo);
            if (info != null) {
                info.setKey(info.getKey());
                detailInfoList.add(info);
            }
        }
        // Rows are removed through the iterator because removing them from the list inside a
        // for-each loop would throw ConcurrentModificationException.
        for (Iterator<MemberDetailInfo> it = detailInfoList.iterator(); it.hasNext(); ) {
            MemberDetailInfo item = it.next();
            if (ObjectUtil.isEmpty(item.getValue())) {
                it.remove();
            }
        }
        detailAdapter.notifyDataSetChanged();
        // Compares the member with the cached login. For the logged-in member, logout and point
        // deduction are offered and login and edit are hidden; for any other member it is the
        // reverse. For example, cached id 7 and member id 9 show login and edit.
        boolean isCurLoginMember = (MemberCache.getInstance().getMemberId() == memberInfo.getId());
        loginButton.setVisibility(isCurLoginMember ? View.GONE : View.VISIBLE);
        logoutButton.setVisibility(isCurLoginMember ? View.VISIBLE : View.GONE);
        pointDeductionButton.setVisibility(isCurLoginMember ? View.VISIBLE : View.GONE);
        editButton.setVisibility(isCurLoginMember ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_member_login:
                if (UserPermissionManager.getInstance().lacksPermission(UserPermission.MEMBER_USE_MEMBER_LOGIN)) {
                    UserPermissionManager.showNoPermissionToast(context);
                    return;
                }
                // Casts the host context to MainActivity, so this dialog must be hosted by
                // MainActivity or the click throws ClassCastException.
                MemberLoginDialog loginDialog = MemberLoginDialog.getInstance((MainActivity) getHostContext());
                loginDialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object object) {
                        // Only a successful MemberBackLoginResult closes this dialog, through
                        // postDismissEvent. Failures and other results leave it open.
                        if (object != null && object instanceof MemberBackLoginResult) {
                            MemberBackLoginResult result = (MemberBackLoginResult) object;
                            if (result.isSuccess()) {
                                ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_member_login_success_tips));
                                postDismissEvent();
                            }
                        }
                    }
                });
                loginDialog.login(memberInfo.getPhone(), true);
                break;
            case R.id.tv_member_logout:
                // Logout only clears the cached member and closes the dialog; no request is sent
                // from here.
                MemberCache.getInstance().clearMember();
                dismiss();
                break;
            case R.id.tv_member_recharge:
                if (UserPermissionManager.getInstance().lacksPermission(UserPermission.MEMBER_USE_MEMBER_BALANCE_RECHARGE)) {
                    UserPermissionManager.showNoPermissionToast(context);
                    return;
                }
                final MemberRechargeDialog dialog = new MemberRechargeDialog(context);
                dialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object result) {
                        Logger.d("会员充值成功金额 result = " + result);
                        // Reacts only to a MemberRechargeResult. It reloads the member by phone so
                        // the balance and statistics refresh, and it also asks the member list to
                        // refresh.
                        if (result != null && result instanceof MemberRechargeResult) {
                            MemberRechargeResult r = (MemberRechargeResult) result;
                            // 充值成功,更新会员信息
                            requestMemberInfo(0, memberInfo.getPhone());
                            CashierRefreshHelper.refreshMemberList();
                        }
                    }
                });
                dialog.show();
                dialog.setMemberInfo(memberInfo);
                break;
            case R.id.tv_member_point_deduction:
                if (UserPermissionManager.getInstance().lacksPermission(UserPermission.MEMBER_USE_MEMBER_POINT_DEDUCTION)) {
                    UserPermissionManager.showNoPermissionToast(context);
                    return;
                }
                // The checks run in order: permission, then expired points, then an empty bill. A
                // member with expired points therefore sees that message even when the bill is
                // empty.
                if (MemberInfoModel.isPointExpired(memberInfo)) {
                    ToastCommom.ToastShow(context, "您的可用积分已到期");
                } else if (CommodityBillHelper.getInstance().getCommodityCount() == 0) {
                    ToastCommom.ToastShow(context, context.getString(R.string.txt_tc_need_add_commodity));
                } else {
                    new PointDeductionDialog(context).show();
                }
                break;
            case R.id.tv_member_edit:
                if (UserPermissionManager.getInstance().lacksPermission(UserPermission.MEMBER_USE_MEMBER_INFO_EDIT)) {
                    UserPermissionManager.showNoPermissionToast(context);
                    return;
                }
                MemberRegisterDialog editDialog = new MemberRegisterDialog(context);
                editDialog.setMemberInfo(memberInfo);
                editDialog.show();
                // The two outcomes refresh differently. A null result only reruns the attribute
                // query against the current memberInfo, while "MODIFY_SUCCESS" reloads the member
                // from the server. Any other string is ignored.
                editDialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object object) {
                        if (object == null) {
                            queryAttrConfig();
                        } else if (object instanceof String) {
                            if (((String) object).equals("MODIFY_SUCCESS")) {
                                requestMemberInfo(0, memberInfo.getPhone());
                            }
                        }
                    }
                });
                break;
            case R.id.tv_member_buy_times_card:
                TimesCardPurchaseDialog purchaseDialog = new TimesCardPurchaseDialog(context);
                // The purchase dialog's result is handled by refreshOnPurchase.
                purchaseDialog.setOnResultCallback(this::refreshOnPurchase);
                purchaseDialog.show();
                purchaseDialog.setMemberInfo(memberInfo);
                break;
        }
    }

    private void refreshOnPurchase(Object o) {
        // Only the exact string "PURCHASE_SUCCESS" triggers a reload by phone; null or any other
        // value does nothing.
        if (o != null && o instanceof String && "PURCHASE_SUCCESS".equals(o)) {
            // 购买成功,更新会员信息
            requestMemberInfo(0, memberInfo.getPhone());
        }
    }

    /**
     * Builds a lookup scoped to the session's shop. It needs a positive id or a non-empty phone:
     * (0, null) or (0, "") returns before the loading indicator is shown, so no hideLoading is
     * needed. Every caller in this file passes id 0, so the phone is the lookup key.
     */
    private void requestMemberInfo(long memberId, String phone) {
        if (memberId <= 0 && TextUtils.isEmpty(phone)) return;

        // Paired with hideLoading in getMembeInfoSuccess and getMembeInfoFail.
        showLoading();

        GetMemberInfoParam param = new GetMemberInfoParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setMemberId(memberId);
        param.setMemberPhone(phone);
        presenter.getMembeInfo(param);
    }

    // get member info success
    @Override
    public void getMembeInfoSuccess(MemberInfoModel result) {
        // Hides the indicator before the null check, so an empty response does not leave it
        // showing.
        hideLoading();
        if (result == null) return;
        this.memberInfo = result;
        Logger.d("查询会员信息结果 ### mMemberInfoModel = " + memberInfo);

        // 如果查询的会员匹配当前登录的会员,则同时更新当前登录的会员缓存信息
        if (memberInfo.getId() > 0 && memberInfo.getId() == MemberCache.getInstance().getMemberId()) {
            MemberCache.getInstance().updateMemberAndPostEvent(result);
        }
        // The attribute query and the statistics chain start together and finish independently.
        // Attributes bind through the callback set in setupAttrQuery, and statistics bind through
        // bindStatistics.
        queryAttrConfig();
        queryStatistics();
    }

    // get member info fail
    @Override
    public void getMembeInfoFail(int code, String msg) {
        hideLoading();
        ToastCommom.ToastShow(context, msg);
    }

    private void setupAttrQuery() {
        // Overrides the start and end hooks to drive this dialog's loading indicator, and calls
        // super to keep the helper's own behaviour.
        attrQueryHelper = new MemberAttrQueryHelper() {
            @Override
            protected void onQueryStart() {
                super.onQueryStart();
                MemberDetailDialog.this.showLoading();
            }

            @Override
            protected void onQueryEnd() {
                super.onQueryEnd();
                MemberDetailDialog.this.hideLoading();
            }
        };
        attrQueryHelper.setCallback(new MemberAttrQueryHelper.OnRequestShowAttrCallback() {
            @Override
            public void onSuccess(List<MemberInfoAttr> attributes) {
                // A null list becomes an empty one, so the header and fixed rows still bind.
                if (attributes == null) attributes = new ArrayList<>();
                bindMemberDetails(attributes);
            }

            @Override
            public void onError(int code, String msg) {
                // On error only a toast is shown, and the previously bound rows stay as they were.
                ToastCommom.ToastShow(context, msg);
            }
        });
    }

    /**
     * 查询会员信息常用项配置
     */
    private void queryAttrConfig() {
        Logger.t("").d("会员信息常用项配置查询...");
        attrQueryHelper.startQuery();
    }

    /**
     * 查询会员信息统计内容
     */
    private void queryStatistics() {
        // Consumption totals are fetched first; recharge totals are requested only after they
        // arrive.
        queryConsumeStatistics();
    }

    /**
     * Requests the consumption amount and count for memberInfo's id and passes the result on to
     * queryRechargeStatistics. If this request fails, a toast is shown and all five statistics
     * stay untouched.
     */
    private void queryConsumeStatistics() {
        if (memberInfo == null) return;
        ApiServiceManager.getInstance().request(new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                MemberInfoStatisticsInfoBean bean = (MemberInfoStatisticsInfoBean) result;
                handleStatistics(bean);
            }

            public void handleStatistics(MemberInfoStatisticsInfoBean bean) {
                MLog.d(TAG, "查询会员累计消费金额和累计消费笔数成功 : data : " + bean);
                queryRechargeStatistics(bean);
            }

            @Override
            public void onError(int resultCode, String msg) {
                MLog.d(TAG, "查询会员累计消费金额和累计消费笔数失败 : message : " + msg);
                ToastCommom.show(context, msg);
            }
        }).queryMemberTotalConsumeAmountAndCount(memberInfo.getId());
    }

    /**
     * Carries the consumption result forward so bindStatistics can fill both groups at once. A
     * failure here also leaves every statistic as it was.
     */
    private void queryRechargeStatistics(MemberInfoStatisticsInfoBean consumeStatistics) {
        if (memberInfo == null) return;
        ApiServiceManager.getInstance().request(new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                MemberInfoStatisticsInfoBean bean = (MemberInfoStatisticsInfoBean) result;
                handleStatistics(bean);
            }

            public void handleStatistics(MemberInfoStatisticsInfoBean bean) {
                MLog.d(TAG, "查询会员累计充值金额和累计积分成功 : data : " + bean);
                bindStatistics(consumeStatistics, bean);
            }

            @Override
            public void onError(int resultCode, String msg) {
                MLog.d(TAG, "查询会员累计充值金额和累计积分失败 : message : " + msg);
                ToastCommom.show(context, msg);
            }
        }).queryMemberTotalRechargeAmountAndPoint(memberInfo.getId());
    }

    /**
     * Both beans are dereferenced directly, so they must be non-null. Amounts are prefixed with
     * the currency symbol resource. Recharge times come from memberInfo's getCountAddBalance, not
     * from either statistics response.
     */
    private void bindStatistics(MemberInfoStatisticsInfoBean consumeStatistics, MemberInfoStatisticsInfoBean rechargeStatistics) {
        if (memberInfo == null) return;
        totalConsumeAmountText.setText(resources.getString(R.string.cashier_text_rmb_symbol) + FormatUtils.formatMoney(consumeStatistics.getAmount()));
        totalConsumeTimesText.setText(String.valueOf(consumeStatistics.getCount()));
        totalPointsText.setText(String.valueOf(rechargeStatistics.getIntegral()));
        totalRechargeAmountText.setText(resources.getString(R.string.cashier_text_rmb_symbol) + FormatUtils.formatMoney(rechargeStatistics.getRecharge()));
        totalRechargeTimesText.setText(SafeUtil.toString(memberInfo.getCountAddBalance()));
    }
}
