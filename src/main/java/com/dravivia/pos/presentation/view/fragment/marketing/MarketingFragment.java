/*
 * Lists the shop's member activity rules page by page. Each row can switch its rule on or off,
 * delete it, or open it in MarketingRuleDialog, and the add button opens the same dialog with no
 * rule. RuleAdapter is an inner class, so its row handlers call the fragment's presenter and
 * openRuleForm directly. Every status change, deletion or saved form triggers
 * refreshHelper.reload, so rows are never edited locally and always show the server's state.
 * Unlike the lazily loaded screens, the first page is requested as soon as the views are built.
 */
package com.dravivia.pos.presentation.view.fragment.marketing;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.view.ToggleButton;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.marketing.MarketingNetActivityRuleModel;
import com.dravivia.pos.domain.model.param.marketing.RequestMarktingListRuleParam;
import com.dravivia.pos.domain.model.param.marketing.UpdateRuleParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.SmartRefreshHelper;
import com.dravivia.pos.presentation.presenter.MarketingPresenter;
import com.dravivia.pos.presentation.presenter.impl.MarketingPresenterImpl;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销：会员活动规则的分页列表，每条规则可启用/停用、删除；新增或点击规则打开规则表单
 */
public class MarketingFragment extends BaseMainFragment implements MarketingPresenter.RequestMarktingListRuleView,
        MarketingPresenter.UpdateRuleStatusView, MarketingPresenter.DeleteMarktingMeberRuleView {

    private static final String TAG = "MarketingFragment";
    private static final int PAGE_SIZE = 20;

    private MarketingPresenter presenter;
    private SmartRefreshHelper refreshHelper;
    private RuleAdapter adapter;

    public static MarketingFragment newInstance() {
        return new MarketingFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_marketing;
    }

    @Override
    protected void initViews() {
        // This constructor takes the view first and the repository second, and this fragment
        // serves as the view for all three presenter interfaces.
        presenter = new MarketingPresenterImpl(this, RepositoryManagerImpl.getInstance().getMarketingRepository());
        findRootChildView(R.id.tv_marketing_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRuleForm(null);
            }
        });
        RecyclerView list = (RecyclerView) findRootChildView(R.id.rv_marketing_rules);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RuleAdapter(new ArrayList<MarketingNetActivityRuleModel>());
        list.setAdapter(adapter);
        // Pages are numbered from 1, and each requested page becomes a query with the session's
        // shop id, the page number and PAGE_SIZE.
        refreshHelper = SmartRefreshHelper.create((SmartRefreshLayout) findRootChildView(R.id.srl_marketing_rules), adapter)
                .setStartPage(1)
                .setPageSize(PAGE_SIZE)
                .setPageLoader(new SmartRefreshHelper.DataPageLoader() {
                    @Override
                    public void startLoadData(int page) {
                        presenter.requestMarktingListRule(
                                new RequestMarktingListRuleParam(SessionManager.getInstance().getShopId(), page, PAGE_SIZE));
                    }
                }).bindListeners();
        // The first page is requested right away in initViews.
        refreshHelper.reload();
    }

    private void openRuleForm(MarketingNetActivityRuleModel rule) {
        // A null rule opens an empty form for a new rule; any result from the dialog reloads the
        // list.
        MarketingRuleDialog dialog = new MarketingRuleDialog(context, rule);
        dialog.setCallback(new BaseDialog.OnResultCallback2() {
            @Override
            public void onResult(Object result) {
                refreshHelper.reload();
            }
        });
        dialog.show();
    }

    @Override
    public void requestMarktingListRuleSuccess(PageModel<MarketingNetActivityRuleModel> data) {
        // A null inner list is passed on as an empty page, so the helper always receives a list.
        refreshHelper.handleData(data.getList() == null ? new ArrayList<MarketingNetActivityRuleModel>() : data.getList());
    }

    @Override
    public void requestMarktingListRuleFail(int code, String message) {
        refreshHelper.finishLoading();
        ToastCommom.ToastShow(context, message);
    }

    @Override
    public void updateRuleStatusSuccess(BaseModel data) {
        refreshHelper.reload();
    }

    @Override
    public void updateRuleStatusFail(int code, String message) {
        // A failed status change still reloads the list, so a toggle the user flipped goes back to
        // the status the server holds.
        ToastCommom.ToastShow(context, message);
        refreshHelper.reload();
    }

    @Override
    public void deleteMarktingMeberRuleSuccess(BaseModel data) {
        refreshHelper.reload();
    }

    @Override
    public void deleteMarktingMeberRuleFail(int code, String message) {
        // A failed delete changes nothing on the server, so only the message is shown and there is
        // no reload.
        ToastCommom.ToastShow(context, message);
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }

    /**
     * 规则列表：名称、折扣、启用开关、删除
     */
    private class RuleAdapter extends CommonAdapter<MarketingNetActivityRuleModel> implements SmartRefreshHelper.RefreshLoadAdapter {

        /**
         * The adapter uses the fragment's context because, as an inner class, it can reach the
         * fragment's fields.
         */
        RuleAdapter(List<MarketingNetActivityRuleModel> rules) {
            super(context, R.layout.adapter_marketing_rule, rules);
        }

        @Override
        protected void convert(ViewHolder holder, final MarketingNetActivityRuleModel rule, int position) {
            holder.setText(R.id.tv_rule_name, rule.getName());
            // The discount is shown with one decimal place, followed by the unit string.
            holder.setText(R.id.tv_rule_discount, FormatUtils.formatOneDecimal(rule.getDiscount())
                    + resources.getString(R.string.marketing_discount_unit));
            ToggleButton statusToggle = holder.getView(R.id.tb_rule_status);
            // The listener is detached before the bound state is set, so restoring a recycled
            // row's toggle is not sent to the presenter as a user change.
            statusToggle.setOnToggleChanged(null);
            // A status of 1 means enabled; any other value shows the toggle off.
            if (rule.getStatus() == 1) {
                statusToggle.setToggleOn();
            } else {
                statusToggle.setToggleOff();
            }
            statusToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                @Override
                public void onToggle(boolean on) {
                    Logger.t(TAG).d("updateRuleStatus ### id = " + rule.getId() + " on = " + on);
                    // On is sent as 1 and off as 0, the same encoding that is read above.
                    presenter.updateRuleStatus(new UpdateRuleParam(String.valueOf(rule.getId()), on ? 1 : 0));
                }
            });
            holder.getView(R.id.tv_rule_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete request reuses UpdateRuleParam, carrying the rule's id and its
                    // current status.
                    presenter.deleteMarktingMeberRule(new UpdateRuleParam(String.valueOf(rule.getId()), rule.getStatus()));
                }
            });
            // All three listeners are set again on every bind, so in a recycled row they always
            // refer to the rule now shown there.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRuleForm(rule);
                }
            });
        }

        @Override
        public void replaceData(List data) {
            // replaceData refills the adapter's existing list for a first page; addData appends a
            // further page after the current rows.
            getDatas().clear();
            getDatas().addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void addData(List data) {
            getDatas().addAll(data);
            notifyDataSetChanged();
        }
    }
}
