/*
 * Shows one member consumption order in a dialog. During init it binds the views, sets the
 * reduce-type label from the subclass's member detail, builds a member presenter with this dialog
 * as its view, and wires the commodity list, which immediately requests the order detail for the
 * subclass's member id. On success the commodities and amounts are filled in, and a second lookup
 * by the order's user id fills the avatar and name views. Subclasses supply the member id, phone,
 * reduce point and member detail; the commodity list is shared in place with its adapter.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.MemberRepository;
import com.dravivia.pos.domain.model.model.account.AccountContentInfo;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.member.MemberConsumeOrderDetailModel;
import com.dravivia.pos.domain.model.model.member.MemberDetailModel;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.presenter.impl.MemberPresenterImpl;
import com.dravivia.pos.presentation.view.adapter.member.MemberBalanceDetailAdapter;
import com.dravivia.pos.presentation.view.adapter.member.MemberOrderDetailAdapter;
import com.dravivia.pos.presentation.view.business.common.AccountInfoService;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract because the member id, phone, reduce point and member detail come from subclasses; the
 * presenter reports back through the two query callbacks this class implements.
 */
public abstract class MemberConsumeDetailDialog extends BaseDialog implements MemberPresenter.QueryMemberConsumeOrderDetailView {

    /**
     * The same list instance is handed to the adapter in initOrderList, so showOrderDetail appends
     * to it in place and notifies the adapter; entries are added without clearing.
     */
    private List<CashierCommodityModel> commodities = new ArrayList<>();
    private TextView orderNoText;
    private TextView orderDateText;
    private CircleImageView avatarImage;
    private TextView cashierName;
    private TextView cashierIdentity;
    private TextView shouldReceivedText;
    private TextView discountAmountText;
    private TextView actualReceivedText;
    private TextView changeAmountText;
    private TextView memberPhoneText;
    private TextView reducePointText;
    private TextView payTypeText;

    private TextView reduceTypeText;
    private TextView discountDetailText;

    private PullRefreshLoadMoreHelper loadMoreHelper;
    private MemberBalanceDetailAdapter balanceDetailAdapter;
    private CashierDeskPreseter cashierDeskPresenter;
    private MemberPresenter memberPresenter;
    private RecyclerView orderDetailList;
    private MemberOrderDetailAdapter orderDetailAdapter;
    private AccountInfoService accountBusiness;

    private RecyclerView balanceDetailList;

    public MemberConsumeDetailDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_member_consume_detail;
    }

    @Override
    protected void init() {
        // The back button is bound here and again in initDialogViews; both calls use the same view id.
        bindBackButton(R.id.ll_back);
        // initPresenter must run before initOrderList, because initOrderList ends by calling
        // loadOrderDetail, which uses memberPresenter.
        initDialogViews();
        initPresenter();
        initOrderList();
        accountBusiness = new AccountInfoService();
    }

    private void initDialogViews() {
        bindBackButton(R.id.ll_back);
        avatarImage = (CircleImageView) findViewById(R.id.iv_cashier_image);
        cashierName = (TextView) findViewById(R.id.tv_cashier_name);
        cashierIdentity = (TextView) findViewById(R.id.tv_cashier_identity);
        orderNoText = (TextView) findViewById(R.id.tv_order_no);
        orderDateText = (TextView) findViewById(R.id.tv_order_date);
        shouldReceivedText = (TextView) findViewById(R.id.tv_should_received_amount);
        discountAmountText = (TextView) findViewById(R.id.tv_discount_amount);
        actualReceivedText = (TextView) findViewById(R.id.tv_actual_received_amount);
        changeAmountText = (TextView) findViewById(R.id.tv_zhaoling_amount);
        memberPhoneText = (TextView) findViewById(R.id.tv_member_phone);
        reducePointText = (TextView) findViewById(R.id.tv_reduce_point);
        payTypeText = (TextView) findViewById(R.id.tv_pay_type);
        reduceTypeText = (TextView) findViewById(R.id.tv_reduce_type);
        discountDetailText = (TextView) findViewById(R.id.tv_discount_detail);

        // Picks the reduce-type label, for example mainType 2 with pointSubType 2 gives the
        // point-deduction text and pointSubType 3 gives an empty string; a null detail or any
        // mainType other than 1 or 2 leaves the layout's text untouched.
        MemberDetailModel memberDetail = this.getMemberDetail();
        if (memberDetail != null) {
            if (memberDetail.getMainType() == 1) {
                reduceTypeText.setText(resources.getString(R.string.text_member_order_detail_reduce_balance));
            } else if (memberDetail.getMainType() == 2) {
                if (memberDetail.getPointSubType() == 1) {
                    reduceTypeText.setText(resources.getString(R.string.text_member_order_detail_add_point));
                } else if (memberDetail.getPointSubType() == 2) {
                    reduceTypeText.setText(resources.getString(R.string.txt_tv_point_deduction_tips));
                } else {
                    reduceTypeText.setText("");
                }
            }
        }
    }

    private void initPresenter() {
        // The repository comes from the shared singleton; passing this as the view routes the
        // presenter's results to queryMemberConsumeOrderDetailSuccess and
        // queryMemberConsumeOrderDetailFail.
        RepositoryManagerImpl m = RepositoryManagerImpl.getInstance();
        MemberRepository repository = m.getMemberRepository();
        memberPresenter = new MemberPresenterImpl(this, repository);
    }


    private void initOrderList() {
        orderDetailList = (RecyclerView) findViewById(R.id.recyclerView);
        orderDetailAdapter = new MemberOrderDetailAdapter(context, commodities);
        LinearLayoutManager manager = new LinearLayoutManager(getOwnerContext());
        orderDetailList.setLayoutManager(manager);
        orderDetailList.setAdapter(orderDetailAdapter);
        // The request starts as soon as the dialog initializes, so getMemberId must already return
        // a usable value at that point.
        loadOrderDetail();
    }

    private void showOrderDetail(MemberConsumeOrderDetailModel model) {
        // The local list shadows the field, which is why the field is reached through
        // this.commodities below.
        List<CashierCommodityModel> commodities = MemberConsumeOrderDetailModel.convert(model.getOrderOfflineDetail());
        Logger.d("商品详情 ### " + commodities);
        this.commodities.addAll(commodities);
        orderDetailAdapter.notifyDataSetChanged();
        String payType;
        orderNoText.setText(FormatUtils.safeText(model.getOrderNo()));
        orderDateText.setText(FormatUtils.safeText(model.getCreateTime()));
        shouldReceivedText.setText(FormatUtils.formatAmount(model.getTotalPrice()));
        // discount = total price minus the amount actually paid
        double discountAmountTemp = MoneyCalculator.subtract(model.getTotalPrice(), model.getPaidAmount());
        // For a total of 100 and a paid amount of 85.5 the difference is 14.5, shown after a fixed
        // minus sign and the currency symbol string.
        discountAmountText.setText("-" + resources.getString(R.string.cashier_text_rmb_symbol) + FormatUtils.formatAmount(discountAmountTemp));
        actualReceivedText.setText(FormatUtils.formatAmount(model.getPaidAmount()));

        memberPhoneText.setText(FormatUtils.safeText(getMemberPhone()));
        // String.valueOf on a double keeps the decimal part, so a reduce point of 20 shows as
        // 20.0.
        reducePointText.setText(String.valueOf(this.getReducePoint()));

        // Pay codes 1, 2 and 3 map to cash, phone and stored-value labels; any other code leaves
        // payType null, which is passed through FormatUtils.safeText.
        switch (model.getPayWay()) {
            case 1:
                payType = resources.getString(R.string.text_member_consume_order_payway_cash);
                break;
            case 2:
                payType = resources.getString(R.string.text_member_consume_order_payway_phone);
                break;
            case 3:
                payType = resources.getString(R.string.text_member_consume_order_payway_stored_value);
                break;
            default:
                payType = null;
                break;
        }
        payTypeText.setText(FormatUtils.safeText(payType));

        // Builds one line of four parts separated by three spaces: member discount, point
        // deduction, price reduction and wipe-zero, each a label followed by the currency symbol
        // and the formatted amount.
        String discountDetail = resources.getString(R.string.txt_order_detail_member_discount) + context.getString(R.string.cashier_text_rmb_symbol) + FormatUtils.formatAmount(model.getMemberDiscount())
                + "   " + resources.getString(R.string.txt_order_detail_member_posint_deduction) + context.getString(R.string.cashier_text_rmb_symbol) + FormatUtils.formatAmount(model.getPointDeductionAmount())
                + "   " + resources.getString(R.string.txt_order_detail_reduce) + context.getString(R.string.cashier_text_rmb_symbol) + FormatUtils.formatAmount(model.getPriceReduce())
                + "   " + resources.getString(R.string.txt_order_detail_moling) + context.getString(R.string.cashier_text_rmb_symbol) + FormatUtils.formatAmount(model.getWipeZero());
        discountDetailText.setText(discountDetail);
    }

    private void loadOrderDetail() {
        // Each loading indicator shown here is hidden in both the success and the failure
        // callback.
        showLoading();
        memberPresenter.queryMemberConsumeOrderDetail(getMemberId());
    }

    @Override
    public void queryMemberConsumeOrderDetailSuccess(MemberConsumeOrderDetailModel model) {
        // Loading is hidden before the null check so the indicator clears even when no model
        // arrives; a null model shows nothing more.
        hideLoading();
        if (model == null) {
            return;
        }
        this.showOrderDetail(model);

        // A second loading indicator covers the account lookup, keyed by the order's user id
        // rather than the member id; both account callbacks hide it.
        showLoading();
        accountBusiness.queryAccountInfo2(model.getUserId(), new AccountPresenter.QueryAccountInfoView() {

            @Override
            public void queryAccountInfoSuccess(AccountContentInfo info) {
                hideLoading();
                // Fills the avatar from the account's head image URL and the cashierName view from
                // the account name; the identity view is not set here.
                ImageLoader.getInstance().load(context,
                        info.getHeadImageUrl(),
                        avatarImage);
                cashierName.setText(FormatUtils.safeText(info.getName()));
            }

            @Override
            public void queryAccountInfoFail(int errCode, String errMsg) {
                // On failure the lookup is only logged, so the avatar and name keep their layout
                // contents while the order details already shown stay in place.
                hideLoading();
                Logger.d("MemberBalanceDetaillDialog ### 查询收银员信息失败 errMsg = " + errMsg);

            }
        });
    }

    @Override
    public void queryMemberConsumeOrderDetailFail(int errCode, String errMsg) {
        hideLoading();
        // The order query failure is shown as a toast with the server message; nothing is retried
        // and the views keep their layout contents.
        ToastCommom.ToastShow(errMsg);
    }

    /**
     * Called during init through loadOrderDetail, before the dialog has any order data.
     */
    protected abstract String getMemberId();

    /**
     * Read only when the order detail arrives, inside showOrderDetail.
     */
    protected abstract String getMemberPhone();

    /**
     * Read in showOrderDetail and shown as text in the reduce-point view.
     */
    protected abstract double getReducePoint();

    /**
     * Read once in initDialogViews; returning null leaves the reduce-type label as the layout
     * defines it.
     */
    protected abstract MemberDetailModel getMemberDetail();
}
