/*
 * Shows store reports: a left menu selects one of seven reports by index. query first blanks the
 * summary and rows, then builds the request for currentIndex. Each callback object turns its
 * result into ReportRow name/value pairs and hands them to show, which drops results whose index
 * no longer matches the selected report. Date-filtered reports read their dates from the condition
 * helper's date fields, while mobile pay uses the dates kept from TimeSelecLayoutUtil. Rows that
 * carry a detail action run a second request, and its result opens a dialog built by showDetail.
 */
package com.dravivia.pos.presentation.view.fragment.report;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.report.CashierHandoverModel;
import com.dravivia.pos.domain.model.model.report.CommodityCreditDetailModel;
import com.dravivia.pos.domain.model.model.report.CommodityCreditModel;
import com.dravivia.pos.domain.model.model.report.CommodityOfflineOrderDetailModel;
import com.dravivia.pos.domain.model.model.report.CommodityOfflineOrderModel;
import com.dravivia.pos.domain.model.model.report.CommoditySaleReportModel;
import com.dravivia.pos.domain.model.model.report.DailyOrderReportModel;
import com.dravivia.pos.domain.model.model.report.ReportMobilePayModel;
import com.dravivia.pos.domain.model.model.report.ReportMobilePayOrderDetailModel;
import com.dravivia.pos.domain.model.model.report.ReportMobilePayOrderModel;
import com.dravivia.pos.domain.model.model.report.ReportOutlineModel;
import com.dravivia.pos.domain.model.param.report.CommoditySaleReportParam;
import com.dravivia.pos.domain.model.param.report.DailyOrderReportParam;
import com.dravivia.pos.domain.model.param.report.QueryOfflineBillParam;
import com.dravivia.pos.domain.model.param.report.QueryReportCommoditySaleParam;
import com.dravivia.pos.domain.model.param.report.ReportMobilePayOrderDetailParam;
import com.dravivia.pos.domain.model.param.report.ReportMobilePayOrderParam;
import com.dravivia.pos.domain.model.param.report.ReportOfflineOrderDetailParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.helper.SearchConditionChangeHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.TimeSelecLayoutUtil;
import com.dravivia.pos.presentation.presenter.ReportPresenter;
import com.dravivia.pos.presentation.presenter.impl.ReportPresenterImpl;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.orhanobut.logger.Logger;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 报表：左侧报表列表（概况、日报、交接班、商品销售、线下单、挂账、移动支付），右侧日期筛选（移动支付用
 * TimeSelecLayoutUtil）与所选报表的数据；
 * 单据行点开明细。ReportPresenterImpl 按查询强转 view，所以每个查询配一个自己的 view 对象
 * （QueryCashPaidBillListView 与商品销售用同名回调）。
 */
public class ReportRootFragment extends BaseMainFragment implements View.OnClickListener {

    private static final String TAG = "ReportRootFragment";
    /**
     * Every paged report fetches only page 1 with this size; there is no load-more here.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * A report's position in this array is its index in currentIndex, query and the show calls: 0
     * outline, 1 daily, 2 handover, 3 commodity sale, 4 offline bills, 5 credit bills, 6 mobile
     * pay.
     */
    private static final int[] MENU_IDS = {R.id.tv_report_outline, R.id.tv_report_day, R.id.tv_report_handover,
            R.id.tv_report_commodity, R.id.tv_report_offline, R.id.tv_report_credit, R.id.tv_report_mobile_pay};

    /**
     * Indexes MENU_IDS to give the report now displayed. show and the mobile pay callbacks compare
     * against it to discard late results.
     */
    private int currentIndex = 0;
    private SearchConditionChangeHelper conditionHelper;
    private View mobileTimeLayout;
    /**
     * 移动支付的起止日期（yyyy-MM-dd），来自 TimeSelecLayoutUtil
     */
    private String mobileStartDate;
    /**
     * Null until TimeSelecLayoutUtil first reports a range.
     */
    private String mobileEndDate;
    private TextView summaryView;
    /**
     * The adapter's backing list. It is replaced in place and never reassigned, so the adapter
     * always sees the current rows.
     */
    private final List<ReportRow> rows = new ArrayList<>();
    private CommonAdapter<ReportRow> adapter;

    public static ReportRootFragment newInstance() {
        return new ReportRootFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_report_root;
    }

    @Override
    protected void initViews() {
        for (int id : MENU_IDS) {
            findRootChildView(id).setOnClickListener(this);
        }
        summaryView = (TextView) findRootChildView(R.id.tv_report_summary);
        conditionHelper = (SearchConditionChangeHelper) findRootChildView(R.id.scch_report_condition);
        conditionHelper.setOnSearchListener(new SearchConditionChangeHelper.SearchOnclickInterface() {
            @Override
            public void SearchOnclick(View v, String startDate, String endDate) {
                // 快捷时间段先把起止日期写进日期框，查询统一读日期框
                switch (v.getId()) {
                    case R.id.tv_today_bill:
                        // The indices passed to setCurrentData are not in view order: today 0, 7
                        // days 1, 30 days 2, 365 days 3, yesterday 4. Any other view skips this
                        // step, and the dates already in the fields are used.
                        conditionHelper.setCurrentData(0);
                        break;
                    case R.id.tv_yesterday_bill:
                        conditionHelper.setCurrentData(4);
                        break;
                    case R.id.tv_week_bill:
                        conditionHelper.setCurrentData(1);
                        break;
                    case R.id.tv_month_bill:
                        conditionHelper.setCurrentData(2);
                        break;
                    case R.id.tv_year_bill:
                        conditionHelper.setCurrentData(3);
                        break;
                }
                query();
            }
        });
        mobileTimeLayout = findRootChildView(R.id.ll_report_time_select);
        // 构造时即选中近7天并回调一次
        new TimeSelecLayoutUtil(mobileTimeLayout, new TimeSelecLayoutUtil.OnDateChangeCallback() {
            @Override
            public void onDateChangeCallback(Date startDate, Date endDate) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                mobileStartDate = format.format(startDate);
                mobileEndDate = format.format(endDate);
                // adapter is assigned further down in initViews, so a callback fired while this
                // util is being built only records the dates. Later changes requery only while
                // mobile pay is the report on screen.
                if (adapter != null && currentIndex == 6) {
                    query();
                }
            }
        });
        RecyclerView list = (RecyclerView) findRootChildView(R.id.rv_report_rows);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<ReportRow>(context, R.layout.adapter_report_row, rows) {
            @Override
            protected void convert(ViewHolder holder, final ReportRow row, int position) {
                holder.setText(R.id.tv_report_row_name, row.name);
                holder.setText(R.id.tv_report_row_value, row.value);
                // The listener is set on every bind, and to null when the row has no detail,
                // because a recycled holder would otherwise keep a previous row's click action.
                holder.getConvertView().setOnClickListener(row.detail == null ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        row.detail.run();
                    }
                });
            }
        };
        list.setAdapter(adapter);
        // Selecting the outline report here also issues the first query.
        selectMenu(0);
    }

    /**
     * 每次切到报表都按当前条件重新查询
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // adapter is null until initViews has run, which keeps this from querying before the views
        // exist.
        if (adapter != null) {
            query();
        }
    }

    @Override
    public void onClick(View v) {
        // Only menu clicks are handled; a click from any other view matches no id and does
        // nothing.
        for (int i = 0; i < MENU_IDS.length; i++) {
            if (MENU_IDS[i] == v.getId()) {
                selectMenu(i);
                return;
            }
        }
    }

    private void selectMenu(int index) {
        currentIndex = index;
        for (int i = 0; i < MENU_IDS.length; i++) {
            findRootChildView(MENU_IDS[i]).setSelected(i == index);
        }
        // 概况只看当天，不用日期筛选；移动支付用自己的时间范围
        conditionHelper.setVisibility(index == 0 || index == 6 ? View.GONE : View.VISIBLE);
        mobileTimeLayout.setVisibility(index == 6 ? View.VISIBLE : View.GONE);
        // Every menu click, including one on the report already selected, runs a new query.
        query();
    }

    private String startDate() {
        // Reads the text now in the helper's start date field, and whatever it holds is sent as
        // is.
        return ((TextView) conditionHelper.findViewById(R.id.tv_star_time_bill)).getText().toString();
    }

    private String endDate() {
        return ((TextView) conditionHelper.findViewById(R.id.tv_end_time_bill)).getText().toString();
    }

    private void query() {
        long shopId = SessionManager.getInstance().getShopId();
        Logger.t(TAG).d("query ### index = " + currentIndex + " " + startDate() + " ~ " + endDate());
        // Blanks the summary and rows at once, so the previous report's data never shows under the
        // new selection while the request is in flight.
        show(currentIndex, "", new ArrayList<ReportRow>());
        switch (currentIndex) {
            case 0:
                // Outline takes only the shop id; the date filter is hidden and unused for it.
                new ReportPresenterImpl(repository(), outlineView).queryOutlineFormReport(shopId);
                break;
            case 1:
                new ReportPresenterImpl(repository(), dayView).querySaleDayFormReport(
                        new DailyOrderReportParam(shopId, 1, PAGE_SIZE, startDate(), endDate()));
                break;
            case 2:
                new ReportPresenterImpl(repository(), handoverView).queryCashierHandoverList(
                        new DailyOrderReportParam(shopId, 1, PAGE_SIZE, startDate(), endDate()));
                break;
            case 3:
                // Commodity sale sends page 1 with no page size and passes "amount" as its last
                // argument.
                new ReportPresenterImpl(repository(), commoditySaleView).queryCommoditySaleReportList(
                        new CommoditySaleReportParam(shopId, 1, startDate(), endDate(), "amount"));
                break;
            case 4:
                new ReportPresenterImpl(repository(), offlineBillView).queryOfflineBillList(
                        new QueryOfflineBillParam(shopId, 1, PAGE_SIZE, startDate(), endDate()));
                break;
            case 5:
                new ReportPresenterImpl(repository(), cashPaidBillView).queryCashPaidBillList(
                        new QueryOfflineBillParam(shopId, 1, PAGE_SIZE, startDate(), endDate()));
                break;
            case 6:
                // Mobile pay sends two separate requests, a summary and an order list. Their
                // callbacks update the summary and the rows separately instead of through show, so
                // neither overwrites the other. Both use the stored mobile dates, which stay null
                // if the time util has not called back.
                new ReportPresenterImpl(repository(), mobilePayView).queryCommoditymobilePayList(
                        new QueryReportCommoditySaleParam(shopId, 1, mobileStartDate, mobileEndDate, 0, ""));
                new ReportPresenterImpl(repository(), mobileOrderView).queryCommoditymobileOrderList(
                        new ReportMobilePayOrderParam(shopId, 1, mobileStartDate, mobileEndDate));
                break;
        }
    }

    /**
     * Resolved on every call rather than cached, and used by each new presenter, including those
     * created by row detail actions.
     */
    private static com.dravivia.pos.data.repository.ReportRepository repository() {
        return RepositoryManagerImpl.getInstance().getReportRepository();
    }

    /**
     * 显示 index 报表的数据；切换报表后才到的旧查询结果不显示
     */
    private void show(int index, String summary, List<ReportRow> newRows) {
        // For example, switching from daily (1) to handover (2) before the daily reply arrives
        // sets currentIndex to 2, so the daily result with index 1 is dropped.
        if (index != currentIndex) {
            return;
        }
        summaryView.setText(summary);
        rows.clear();
        rows.addAll(newRows);
        adapter.notifyDataSetChanged();
    }

    private void showFail(String message) {
        // Failures only show a toast; the rows stay as query left them, which is empty.
        ToastCommom.ToastShow(context, message);
    }

    private static String money(double amount) {
        return FormatUtils.formatTwoDecimals(amount);
    }

    /**
     * A null page or null list becomes a fresh empty list, so the loops in the callbacks never see
     * null. Otherwise the page's own list is returned.
     */
    private static <T> List<T> listOf(PageModel<T> page) {
        return page == null || page.getList() == null ? new ArrayList<T>() : page.getList();
    }

    /**
     * 单据明细弹框：单号、金额与商品行
     */
    private void showDetail(String title, double amount, List<CommodityOfflineOrderDetailModel> lines) {
        // The text starts with a "title  amount" header, then one line per item, "name  xcount
        // sumPrice". For example, two items give three lines, and a null item list gives only the
        // header.
        StringBuilder text = new StringBuilder(title).append("  ").append(money(amount));
        if (lines != null) {
            for (CommodityOfflineOrderDetailModel line : lines) {
                text.append('\n').append(line.getName()).append("  x").append(FormatUtils.formatInteger(line.getCount()))
                        .append("  ").append(money(line.getSumPrice()));
            }
        }
        // A plain Dialog is created for each detail and not kept; its close view dismisses it.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_report_detail);
        ((TextView) dialog.findViewById(R.id.tv_report_detail)).setText(text);
        dialog.findViewById(R.id.tv_report_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * One display line: name and value text, plus an optional action run on tap. A null detail
     * leaves the row without a click action.
     */
    private static final class ReportRow {
        final String name;
        final String value;
        final Runnable detail;

        ReportRow(String name, String value, Runnable detail) {
            this.name = name;
            this.value = value;
            this.detail = detail;
        }
    }

    // ---------------------------------------------------------------- 每个查询一个 view

    private final ReportPresenter.QueryOutlineFormReportView outlineView = new ReportPresenter.QueryOutlineFormReportView() {
        @Override
        public void queryOutlineFormReportSuccess(ReportOutlineModel data) {
            // Outline always shows three rows: order count, order amount and refund amount.
            List<ReportRow> list = new ArrayList<>();
            list.add(new ReportRow(getString(R.string.report_order_count), String.valueOf(data.getOrderCount()), null));
            list.add(new ReportRow(getString(R.string.report_order_amount), money(data.getOrderAmount()), null));
            list.add(new ReportRow(getString(R.string.report_refund_amount), money(data.getRefundAmount()), null));
            // Index 0 must match this report's MENU_IDS position, or show discards the result.
            show(0, getString(R.string.report_menu_outline), list);
        }

        @Override
        public void queryOutlineFormReportFail(int code, String message) {
            showFail(message);
        }
    };

    private final ReportPresenter.QuerySaleDayFormReportView dayView = new ReportPresenter.QuerySaleDayFormReportView() {
        @Override
        public void querySaleDayFormReportSuccess(List<DailyOrderReportModel> data) {
            List<ReportRow> list = new ArrayList<>();
            for (DailyOrderReportModel day : data) {
                // One row per day, with the day label as the name and the order count and amount
                // as the value.
                list.add(new ReportRow(day.getDay(), day.getOrderCount() + "  " + money(day.getOrderAmount()), null));
            }
            show(1, getString(R.string.report_menu_day), list);
        }

        @Override
        public void querySaleDayFormReportFail(int code, String message) {
            showFail(message);
        }
    };

    private final ReportPresenter.QueryCashierHandoverListView handoverView = new ReportPresenter.QueryCashierHandoverListView() {
        @Override
        public void queryCashierHandoverListSuccess(PageModel<CashierHandoverModel> data) {
            List<ReportRow> list = new ArrayList<>();
            for (CashierHandoverModel shift : listOf(data)) {
                // 未交班的班次没有结束时间
                String signOutTime = shift.getSignOutTime() == null ? "" : shift.getSignOutTime();
                // The name reads "cashier  signIn ~ signOut", so an open shift ends with "~ ".
                list.add(new ReportRow(shift.getCashier() + "  " + shift.getSignInTime() + " ~ " + signOutTime,
                        shift.getOrderCount() + "  " + money(shift.getOrderAmount()), null));
            }
            show(2, getString(R.string.report_menu_handover), list);
        }

        @Override
        public void queryCashierHandoverListFail(int code, String message) {
            showFail(message);
        }
    };

    private final ReportPresenter.QueryCommoditySaleReportListView commoditySaleView = new ReportPresenter.QueryCommoditySaleReportListView() {
        @Override
        public void queryCommoditySaleReportListSuccess(CommoditySaleReportModel data) {
            List<ReportRow> list = new ArrayList<>();
            // A null item list still shows the summary with totals, but no rows.
            if (data.getList() != null) {
                for (CommoditySaleReportModel.CommoditySaleItem item : data.getList()) {
                    list.add(new ReportRow(item.getName(), FormatUtils.formatInteger(item.getSaleCount()) + "  " + money(item.getSaleAmount()), null));
                }
            }
            // The summary line carries the report title, followed by the total count and total
            // amount.
            show(3, getString(R.string.report_menu_commodity) + "  " + FormatUtils.formatInteger(data.getTotalCount())
                    + "  " + money(data.getTotalAmount()), list);
        }

        @Override
        public void queryCommoditySaleReportListFail(int code, String message) {
            showFail(message);
        }
    };

    private final ReportPresenter.QueryOfflineBillListView offlineBillView = new ReportPresenter.QueryOfflineBillListView() {
        @Override
        public void queryOfflineBillListSuccess(PageModel<CommodityOfflineOrderModel> data) {
            List<ReportRow> list = new ArrayList<>();
            for (final CommodityOfflineOrderModel bill : listOf(data)) {
                // Each bill row's detail sends a new request by order number. Detail callbacks do
                // not check currentIndex, so the dialog opens whichever report is selected by
                // then.
                list.add(new ReportRow(bill.getOrderNo() + "  " + bill.getCreateTime(), money(bill.getPaidAmount()), new Runnable() {
                    @Override
                    public void run() {
                        new ReportPresenterImpl(repository(), offlineBillDetailView)
                                .queryOfflineBillListDetail(new ReportOfflineOrderDetailParam(bill.getOrderNo()));
                    }
                }));
            }
            show(4, getString(R.string.report_menu_offline), list);
        }

        @Override
        public void queryOfflineBillListFail(int code, String message) {
            showFail(message);
        }
    };

    private final ReportPresenter.QueryOfflineBillListDetailView offlineBillDetailView = new ReportPresenter.QueryOfflineBillListDetailView() {
        @Override
        public void queryOfflineBillListDetailSuccess(CommodityOfflineOrderDetailModel.OfflineOrderDetailWrapper data) {
            // Detail results bypass show and open a dialog directly.
            showDetail(data.getOrderNo(), data.getPaidAmount(), data.getOrderDetails());
        }

        @Override
        public void queryOfflineBillListDetailFail(int code, String message) {
            showFail(message);
        }
    };

    private final ReportPresenter.QueryCashPaidBillListView cashPaidBillView = new ReportPresenter.QueryCashPaidBillListView() {
        @Override
        public void queryCommoditySaleReportListSuccess(PageModel<CommodityCreditModel> data) {
            List<ReportRow> list = new ArrayList<>();
            for (final CommodityCreditModel bill : listOf(data)) {
                // Rows show the order number and signing person. The detail request goes by the
                // bill's id, whereas offline bills use the order number.
                list.add(new ReportRow(bill.getOrderNo() + "  " + bill.getSignBillPerson(), money(bill.getPaidAmount()), new Runnable() {
                    @Override
                    public void run() {
                        new ReportPresenterImpl(repository(), creditBillDetailView).queryCreditBillListDetail(bill.getId());
                    }
                }));
            }
            show(5, getString(R.string.report_menu_credit), list);
        }

        @Override
        public void queryCommoditySaleReportListFail(int code, String message) {
            showFail(message);
        }
    };

    private final ReportPresenter.QueryCreditBillListDetailView creditBillDetailView = new ReportPresenter.QueryCreditBillListDetailView() {
        @Override
        public void queryCreditBillListDetailSuccess(CommodityCreditDetailModel data) {
            showDetail(data.getOrderNo() + "  " + data.getSignBillPerson(), data.getPaidAmount(), data.getOrderDetails());
        }

        @Override
        public void queryCreditBillListDetailFail(int code, String message) {
            showFail(message);
        }
    };

    private final ReportPresenter.QueryCommoditymobilePayView mobilePayView = new ReportPresenter.QueryCommoditymobilePayView() {
        @Override
        public void queryCommoditymobilePaySuccess(ReportMobilePayModel data) {
            // Checked here because this callback sets the summary directly instead of going
            // through show.
            if (currentIndex == 6) {
                summaryView.setText(getString(R.string.report_menu_mobile_pay) + "  " + data.getOrderCount() + "  " + money(data.getTotalAmount()));
            }
        }

        @Override
        public void queryCommoditymobilePayFail(int code, String message) {
            showFail(message);
        }
    };

    private final ReportPresenter.QueryCommoditymobileOrderView mobileOrderView = new ReportPresenter.QueryCommoditymobileOrderView() {
        @Override
        public void queryCommoditymobileOrderSuccess(PageModel<ReportMobilePayOrderModel> data) {
            List<ReportRow> list = new ArrayList<>();
            for (final ReportMobilePayOrderModel bill : listOf(data)) {
                // The detail request takes the order id as a string, not the order number shown in
                // the row.
                list.add(new ReportRow(bill.getOrderNo(), money(bill.getPaidAmount()), new Runnable() {
                    @Override
                    public void run() {
                        new ReportPresenterImpl(repository(), mobileOrderDetailView).queryMobilePayOrderDetailList(
                                new ReportMobilePayOrderDetailParam(String.valueOf(bill.getOrderId())));
                    }
                }));
            }
            // Only the rows are replaced, leaving the summary written by mobilePayView untouched;
            // this index check stands in for the one show would do.
            if (currentIndex == 6) {
                rows.clear();
                rows.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void queryCommoditymobileOrderFail(int code, String message) {
            showFail(message);
        }
    };

    private final ReportPresenter.QueryMobilePayOrderDetailListView mobileOrderDetailView = new ReportPresenter.QueryMobilePayOrderDetailListView() {
        @Override
        public void queryMobilePayOrderDetailListSuccess(ReportMobilePayOrderDetailModel data) {
            // Uses the same detail dialog as the other bill types.
            showDetail(data.getOrderNo(), data.getPaidAmount(), data.getOrderDetails());
        }

        @Override
        public void queryMobilePayOrderDetailListFail(int code, String message) {
            showFail(message);
        }
    };

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
