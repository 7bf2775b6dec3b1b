/*
 * Lets the cashier settle an order by sign bill: the fragment shows the amount due, lets the user
 * pick a sign-bill person from a paged, pull-to-refresh list, and submits the settlement through a
 * presenter. The name list stays collapsed until the selector row is tapped; the first expansion
 * with no loaded names triggers a refresh, and both refresh and load-more send a query for the
 * helper's current page. Confirming checks the sign-bill permission and that a person is chosen,
 * then starts the base settle flow, whose onSettle hook builds the order parameter from the chosen
 * person's id and name. On success, member points are updated, the received amount is spoken, a
 * ticket is printed, a success dialog opens and a settle event is posted; failures go to the base
 * error display.
 */
package com.dravivia.pos.presentation.view.fragment.settle.signbill;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.model.cashier.SignBillPersonModel;
import com.dravivia.pos.domain.model.param.cashier.CashierSettleMakeOrderParam;
import com.dravivia.pos.domain.model.param.cashier.QuerySignBillPersonsParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.sdk.voice.VoicePlayer;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.adapter.cashier.SelectedSignBillNameListAdapter;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.LoadMoreFooterView;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.SignBillPaySuccessDialog;
import com.dravivia.pos.presentation.view.fragment.settle.BaseSettleFragment;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettlePayType;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银结算-签单结算
 */

public class SettleSignBillFragment extends BaseSettleFragment implements View.OnClickListener, CashierDeskPreseter.OfflineSignBillMakeOrderView, CashierDeskPreseter.QuerySignBillPersonsView {

    private ImageView arrowImage;

    private View nameListView;

    private TextView amountText, signNameText, sureButton;

    private RelativeLayout selectSignNameLayout;

    private PullRefreshLoadMoreHelper  loadMoreHelper;

    /**
     * Backing list handed to the name adapter at construction; item clicks read from it by
     * position, and an empty list on expansion is what triggers the first refresh.
     */
    private List<SignBillPersonModel> persons = new ArrayList<>();

    private RecyclerView recyclerView;

    private SelectedSignBillNameListAdapter nameAdapter;

    /**
     * Person chosen in the name list; it stays null until a row is clicked, and confirming while
     * it is null only shows a prompt.
     */
    private SignBillPersonModel selectedPerson;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both are built in runRestaurantFlow with the same repository and this fragment as view; the
     * query one serves the name list, the offline one submits the sign-bill order.
     */
    private CashierDeskPreseter queryPresenter, offlinePresenter;


    public static SettleSignBillFragment initRmbButtons() {
        SettleSignBillFragment fragment = new SettleSignBillFragment();
        return fragment;
    }

    @Override
    protected void initViews() {
        // Records the sign-bill pay type in the field inherited from the base settle fragment.
        payType = SettlePayType.TYPE_SIGN_BILL;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // View lookups must run first: the listener binding and list setup below dereference the
        // views found here.
        checkStockTaking();
        markViewReady();
        bindClickListeners();
        initNameList();
        amountText.setText(FormatUtils.formatTwoDecimals(settleOrderAmount));
        // Presenters are created last, and queryPersons calls queryPresenter, so no list query may
        // fire before this call.
        runRestaurantFlow();
    }

    private void runRestaurantFlow() {
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();

        queryPresenter = new CashierDeskPresenter(repository, this);

        offlinePresenter = new CashierDeskPresenter(repository, this);
    }

    private void checkStockTaking() {
        amountText = (TextView) findView(R.id.tv_sign_bill_amount);
        signNameText = (TextView) findView(R.id.tv_sign_name);
        selectSignNameLayout = (RelativeLayout) findView(R.id.rl_select_sign_name);
        sureButton = (TextView) findView(R.id.tv_sure_sign_bill_btn);
        recyclerView = (RecyclerView) findView(R.id.swipe_target);
        nameListView = findView(R.id.sign_bill_name_list);
    }

    private void bindClickListeners() {
        selectSignNameLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    private void initNameList() {
        arrowImage = (ImageView) findView(R.id.iv_arrow);
        nameAdapter = new SelectedSignBillNameListAdapter(context, R.layout.adapter_cashier_item_sign_bill_name_list, persons);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(nameAdapter);

        nameAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Selecting a row stores the person, writes the name into the selector and
                // collapses the list again.
                selectedPerson = persons.get(position);
                refreshSelectedName();
                toggleNameList();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Page size 20 here is kept equal to the size sent in queryPersons, so each requested page
        // has the size the helper is configured for.
        loadMoreHelper = new PullRefreshLoadMoreHelper()
                .setListView(recyclerView)
                .setSwipeLayout((SwipeToLoadLayout) findView(R.id.swipeToLoadLayout))
                .setFooterView((LoadMoreFooterView) findView(R.id.swipe_load_more_footer))
                .setRefreshEnabled(true)
                .setLoadMoreEnabled(true)
                .setAdapter(nameAdapter)
                .setPageSize(20)
                .setAutoLoadMore(true)
                .setRefreshListener(new OnRefreshListener() {
                    // Refresh and load-more share one query; which page is fetched comes from the
                    // helper's page index, not from the listener.
                    @Override
                    public void onRefresh() {
                        queryPersons();
                    }
                })
                .setLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        queryPersons();
                    }
                }).apply();
    }

    private void refreshSelectedName() {
        // Null before any selection, in which case the label keeps its current text.
        if (null == selectedPerson) {
            return;
        }
        signNameText.setText(selectedPerson.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_select_sign_name:
                toggleNameList();
                break;
            case R.id.tv_sure_sign_bill_btn:
                initDiscountButtons();
                break;
        }
    }

    private void toggleNameList() {
        if (null == nameListView) {
            return;
        }
        // Toggles between hidden and shown, swapping the arrow icon to match each state.
        if (nameListView.getVisibility() == View.GONE) {
            nameListView.setVisibility(View.VISIBLE);
            arrowImage.setBackground(resources.getDrawable(R.drawable.icon_cashier_bnt_more));

            if (persons.size() == 0 && null != loadMoreHelper) {
                //首次展开时如果没有数据 就刷新数据
                loadMoreHelper.refresh();
            }
        } else {
            nameListView.setVisibility(View.GONE);
            arrowImage.setBackground(resources.getDrawable(R.drawable.icon_cashier_bnt_xiala));
        }
    }

    private void queryPersons() {
        QuerySignBillPersonsParam param = new QuerySignBillPersonsParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        // The page number is read from the helper at call time, which is what lets one method
        // serve both refresh and load-more.
        param.setPage(loadMoreHelper.getPageIndex());
        param.setSize(20);
        queryPresenter.querySignBillPersons(param);
    }

    @Override
    public void querySignBillPersonsSuccess(PageModel<SignBillPersonModel> page) {
        // A null page takes the helper's error path instead of onPageLoaded.
        if (null == page) {
            loadMoreHelper.onLoadError();
            return;
        }
        loadMoreHelper.onPageLoaded(page);
    }

    @Override
    public void querySignBillPersonsFail(int errCode, String errMsg) {
        // Ends the helper's pending load before showing the server message as a toast.
        loadMoreHelper.onLoadError();
        ToastCommom.ToastShow(context, errMsg);
    }

    protected void initDiscountButtons() {
        // 无签单支付权限时提示并终止
        if (UserPermissionManager.getInstance().isPermissionDenied(UserPermission.ORDER_SETTLE_USE_SIGN_BILL_PAY)) {
            UserPermissionManager.showNoPermission(context);
            return;
        }
        // The person check comes after the permission check, so a user without permission never
        // sees the selection prompt.
        if (null == selectedPerson) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_select_sign_bill_person));
            return;
        }
        startSettle();
    }

    @Override
    protected void onSettle() {
        // Called from the base settle flow; the order parameter is built only once the number
        // plate result arrives, so the callback does the submit.
        resolveNumberPlate(new IGenerateResult() {
            @Override
            public void onResult(boolean success, String number) {
                CashierSettleMakeOrderParam param = buildSettleParam(selectedPerson.getId(), selectedPerson.getName());
                // A failed or empty plate result leaves the number as buildSettleParam set it, and
                // the order is submitted anyway.
                if (success && !TextUtils.isEmpty(number)) {
                    param.setNumber(number);
                }
                Logger.d("收银签单结算 参数 ### " + param.toString());
                offlinePresenter.offlineSignBillMakeOrder(param);
            }
        });

    }

    @Override
    public void offlineSignBillMakeOrderSuccess(CashierSettleOrderModel orderModel) {
        dismissLoading();
        // A null model on the success path is reported as a failed settlement, and nothing is
        // printed, shown or posted.
        if (null == orderModel) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_fail));
            Logger.d("订单签单结算失败");
            return;
        }
        Logger.d("订单签单结算成功 ### CashierSettleOrderModel = " + orderModel.toString());

        // For a logged-in member, gained points are set to zero and remaining points are current
        // points minus the deducted value, truncated by the long cast: 120.7 minus 20 gives 100.
        if (MemberCache.getInstance().isLogin()) {
            MemberCache.getInstance().setPointGet(FormatUtils.formatTwoDecimals(0.00));
            long surplusPoint = (long)(MemberCache.getInstance().getPoint() - MemberCache.getInstance().getDeductionPointValue());
            MemberCache.getInstance().setSurplusPoint(String.valueOf(surplusPoint));
        }

        // Voice and ticket come first, then the reset and success dialog, then the settle event.
        VoicePlayer.getInstance().playReceivedAmount(FormatUtils.formatTwoDecimals(orderModel.getPaidAmount()));
        printSettleTicket(false, orderModel);
        onOrderModelReady(orderModel);
        postSettleEvent();
    }

    @Override
    public void offlineSignBillMakeOrderFail(int errCode, String errMsg) {
        dismissLoading();
        // Failure only clears the loading indicator and hands code and message to the base error
        // display; the selected person stays set, so the user can confirm again.
        showSettleError(errCode, errMsg);
    }


    @Override
    protected void onOrderModelReady(CashierSettleOrderModel orderModel) {
        // Resets the base settle state before the dialog opens; closing the dialog with a result
        // runs onSettleSuccessDismiss.
        super.onSettleReset();
        SignBillPaySuccessDialog dialog = new SignBillPaySuccessDialog(activity, orderModel);
        dialog.show();
        dialog.setResultCallback(new BaseDialog.OnResultCallback2() {
            @Override
            public void onResult(Object result) {
                onSettleSuccessDismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_settle_sign_bill;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }

}
