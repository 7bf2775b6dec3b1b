/*
 * Runs a member admin screen as three pages switched by tabs: a paged, searchable member list, a
 * statistics page and an attribute page. The member chosen in the list feeds the balance and point
 * detail dialogs, and the statistics page is filled by three independent requests. One presenter,
 * created in onLazyInitView, serves every page and answers through the View interface methods
 * here. Each page's list is a field shared with its adapter, so result handlers clear and refill
 * that same object, then notify. Statistics and attributes are fetched again each time their tab
 * is clicked. The member list reloads on search, pull-to-refresh and scroll.
 */
package com.dravivia.pos.presentation.view.fragment.member;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.common.KeyValueBean;
import com.dravivia.pos.domain.model.model.member.MemberConsumeStatisticsModel;
import com.dravivia.pos.domain.model.model.member.MemberInfoAttr;
import com.dravivia.pos.domain.model.model.member.MemberRechargeStatisticsModel;
import com.dravivia.pos.domain.model.model.member.MemberResultModel;
import com.dravivia.pos.domain.model.model.member.MemberStatisticModel;
import com.dravivia.pos.domain.model.param.member.AddMemberCustomAttrParam;
import com.dravivia.pos.domain.model.param.member.MemberCustomAttrConfigParam;
import com.dravivia.pos.domain.model.param.member.MemberRechargeStatisticsParam;
import com.dravivia.pos.domain.model.param.member.QueryMemberConsumeStatisticsParam;
import com.dravivia.pos.domain.model.param.member.QueryMemberStatisticParam;
import com.dravivia.pos.domain.model.param.member.QueryShopMembersParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.helper.MemberTabHelper;
import com.dravivia.pos.main.helper.edittext.SimpleTextWatcher;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.presenter.impl.MemberPresenterImpl;
import com.dravivia.pos.presentation.view.adapter.cashier.MemberListAdapter;
import com.dravivia.pos.presentation.view.adapter.member.MemberAttrsConfigLeftAdapter;
import com.dravivia.pos.presentation.view.adapter.member.MemberAttrsConfigRightAdapter;
import com.dravivia.pos.presentation.view.adapter.member.MemberStatisticsInfoAdapter;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.LoadMoreFooterView;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.dialog.member.MemberBalanceDetailDialog;
import com.dravivia.pos.presentation.view.dialog.member.MemberPointDetailDialog;
import com.dravivia.pos.presentation.view.dialog.member.MemberRulesDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员管理：会员列表（搜索，选中会员的余额明细、积分明细）、会员规则、统计、会员属性
 */
public class MemberRootFragment extends BaseMainFragment implements View.OnClickListener,
        MemberPresenter.QueryShopMembersView, MemberPresenter.QueryMemberStatisticView,
        MemberPresenter.QueryMemberRechargeStatisticsView, MemberPresenter.queryMemberConsumeStatisticsView,
        MemberPresenter.QueryMemberCustomAttrsView, MemberPresenter.QueryMemberInfoShowAttrsView,
        MemberPresenter.AddMemberInfoAttrView, MemberPresenter.SaveMemberInfoAttrConfigView,
        MemberPresenter.DelMemberCustomAttrView {

    private static final String TAG = "MemberRootFragment";

    private MemberPresenter presenter;

    /**
     * Indices line up across pages and tabs: 0 is the member list, 1 statistics and 2 attributes.
     * showPage relies on both arrays having the same length.
     */
    private View[] pages = new View[3];
    private TextView[] tabs = new TextView[3];

    // 会员列表
    private List<MemberResultModel> memberList = new ArrayList<>();
    /**
     * The adapter is built over memberList itself, so the item click handler can index memberList
     * by adapter position.
     */
    private MemberListAdapter memberAdapter;
    private PullRefreshLoadMoreHelper loadMoreHelper;
    /**
     * Holds the current search text, trimmed. It is read only when a page request is built, so a
     * refresh or load-more always uses the latest keyword. It is null until the first edit.
     */
    private String searchKeyword;
    /**
     * Holds the member last tapped in the list. It is null until the first tap, which the detail
     * actions check, and it stays set across searches and refreshes until another member is
     * tapped.
     */
    private MemberResultModel chosenMember;
    private TextView chosenMemberView;

    // 统计
    private MemberTabHelper tabHelper;
    /**
     * 最近选中的日期页签或日期，切回统计页时按它重新查询
     */
    private View statisticsTab;
    /**
     * Shared with statisticsAdapter and rebuilt wholesale by showStatistics.
     */
    private List<KeyValueBean<String, String>> statistics = new ArrayList<>();
    private MemberStatisticsInfoAdapter statisticsAdapter;
    /**
     * Each of these three fields holds the latest result of one statistics request. A failed
     * request leaves the previous value in place, so showStatistics may mix fresh and older
     * figures.
     */
    private MemberStatisticModel memberStatistic;
    private MemberRechargeStatisticsModel rechargeStatistics;
    private MemberConsumeStatisticsModel consumeStatistics;

    // 会员属性
    private EditText attrNameInput;
    /**
     * Left list: the custom attributes from queryMemberCustomAttrs. It is also the source of the
     * ids that saveFormAttrs submits.
     */
    private List<MemberInfoAttr> attrs = new ArrayList<>();
    /**
     * Right list: the attributes shown on the form, from queryMemberInfoShowAttrs.
     */
    private List<MemberInfoAttr> formAttrs = new ArrayList<>();
    private MemberAttrsConfigLeftAdapter attrsAdapter;
    private MemberAttrsConfigRightAdapter formAttrsAdapter;

    public static MemberRootFragment newInstance() {
        return new MemberRootFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_member_root;
    }

    /**
     * Left empty because all setup is deferred to onLazyInitView, so views, adapters and the
     * presenter exist only after the lazy init has run.
     */
    @Override
    protected void initViews() {
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // This presenter is the single entry for every request on this screen, and it gets this
        // fragment as the view for all its callbacks.
        presenter = new MemberPresenterImpl(this, RepositoryManagerImpl.getInstance().getMemberRepository());

        pages[0] = findRootChildView(R.id.ll_member_list_page);
        pages[1] = findRootChildView(R.id.ll_member_statistics_page);
        pages[2] = findRootChildView(R.id.ll_member_attrs_page);
        tabs[0] = (TextView) findRootChildView(R.id.tv_member_tab_list);
        tabs[1] = (TextView) findRootChildView(R.id.tv_member_tab_statistics);
        tabs[2] = (TextView) findRootChildView(R.id.tv_member_tab_attrs);
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        findRootChildView(R.id.tv_member_rules).setOnClickListener(this);
        findRootChildView(R.id.tv_member_balance_detail).setOnClickListener(this);
        findRootChildView(R.id.tv_member_point_detail).setOnClickListener(this);
        findRootChildView(R.id.tv_member_attr_add).setOnClickListener(this);
        findRootChildView(R.id.tv_member_attrs_save).setOnClickListener(this);
        chosenMemberView = (TextView) findRootChildView(R.id.tv_member_chosen);
        attrNameInput = (EditText) findRootChildView(R.id.et_member_attr_name);

        // initMemberList also starts the first member page load; the other two pages load only
        // when their tabs are clicked.
        initMemberList();
        initStatistics();
        initAttrs();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_member_tab_list:
                showPage(0);
                break;
            case R.id.tv_member_tab_statistics:
                showPage(1);
                // statisticsTab remembers the last tab or date search, so returning to this page
                // repeats that query instead of resetting to today.
                loadStatistics(statisticsTab);
                break;
            case R.id.tv_member_tab_attrs:
                showPage(2);
                // Both attribute lists are reloaded every time this tab is opened.
                loadAttrs();
                break;
            case R.id.tv_member_rules:
                new MemberRulesDialog(context).show();
                break;
            case R.id.tv_member_balance_detail:
                showBalanceDetail();
                break;
            case R.id.tv_member_point_detail:
                showPointDetail();
                break;
            case R.id.tv_member_attr_add:
                addAttr();
                break;
            case R.id.tv_member_attrs_save:
                saveFormAttrs();
                break;
        }
    }

    private void showPage(int index) {
        for (int i = 0; i < pages.length; i++) {
            // Exactly one page is visible and one tab selected. For example, showPage(1) hides
            // pages 0 and 2 and deselects their tabs.
            pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabs[i].setSelected(i == index);
        }
    }

    /**************************** 会员列表 **********************************/

    private void initMemberList() {
        EditText searchInput = (EditText) findRootChildView(R.id.et_member_search);
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every text change, so each keystroke resets to the first page and
                // sends a new query with the trimmed text. Clearing the box sends an empty
                // keyword.
                searchKeyword = s.toString().trim();
                loadMoreHelper.refresh();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findRootChildView(R.id.swipe_target);
        memberAdapter = new MemberListAdapter(context, memberList);
        memberAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Position indexes memberList directly, which works because the adapter was built
                // over that same list.
                chooseMember(memberList.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(memberAdapter);

        // The helper drives paging. Its refresh and load-more listeners both call queryMembers,
        // which reads the helper's current page index, and results go back to it through
        // onPageLoaded or onLoadError.
        loadMoreHelper = new PullRefreshLoadMoreHelper()
                .setListView(recyclerView)
                .setAdapter(memberAdapter)
                .setPageSize(20)
                .setSwipeLayout((SwipeToLoadLayout) findRootChildView(R.id.swipeToLoadLayout))
                .setFooterView((LoadMoreFooterView) findRootChildView(R.id.swipe_load_more_footer))
                .setRefreshEnabled(true)
                .setLoadMoreEnabled(true)
                .setAutoLoadMore(true)
                .setRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        queryMembers();
                    }
                })
                .setLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        queryMembers();
                    }
                })
                .apply();
        // Starts the first load once the helper is configured; the search watcher above calls the
        // same refresh.
        loadMoreHelper.refresh();
    }

    private void queryMembers() {
        QueryShopMembersParam param = new QueryShopMembersParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        // Kept equal to the 20 given to setPageSize, so the helper's page index refers to pages of
        // the size this request asks for.
        param.setPageSzie(20);
        param.setQueryPage(loadMoreHelper.getPageIndex());
        // The keyword may be null before any typing, or empty after the box is cleared.
        param.setKeys(searchKeyword);
        presenter.queryShopMembers(param);
    }

    @Override
    public void queryShopMembersSuccess(PageModel<MemberResultModel> result) {
        // A null page is handled as a load error, so the helper leaves its loading state instead
        // of waiting.
        if (result == null) {
            loadMoreHelper.onLoadError();
        } else {
            loadMoreHelper.onPageLoaded(result);
        }
    }

    @Override
    public void queryShopMembersFail(int errCode, String errMsg) {
        loadMoreHelper.onLoadError();
        Logger.t(TAG).d("查询店铺会员列表失败 errMsg = " + errMsg);
    }

    private void chooseMember(MemberResultModel member) {
        // Guards against a null list entry; the previous choice is kept in that case.
        if (member == null) {
            return;
        }
        chosenMember = member;
        chosenMemberView.setText(FormatUtils.safeText(member.getName()) + " " + FormatUtils.safeText(member.getPhone()));
    }

    /**
     * 余额明细
     */
    private void showBalanceDetail() {
        // Copying to a final local makes the dialog keep the member chosen when it opened, even if
        // another member is tapped later.
        final MemberResultModel member = chosenMember;
        if (member == null) {
            ToastCommom.ToastShow(context, resources.getString(R.string.member_admin_none_chosen));
            return;
        }
        // The anonymous subclass supplies the member through getMemberResult rather than a
        // constructor argument.
        new MemberBalanceDetailDialog(context) {
            @Override
            public MemberResultModel getMemberResult() {
                return member;
            }
        }.show();
    }

    /**
     * 积分明细
     */
    private void showPointDetail() {
        final MemberResultModel member = chosenMember;
        if (member == null) {
            ToastCommom.ToastShow(context, resources.getString(R.string.member_admin_none_chosen));
            return;
        }
        // The point dialog needs both the model and its id, and both come from the captured
        // member.
        new MemberPointDetailDialog(context) {
            @Override
            public MemberResultModel getMemberModel() {
                return member;
            }

            @Override
            public long getMemberId() {
                return member.getId();
            }
        }.show();
    }

    /**************************** 统计 **********************************/

    private void initStatistics() {
        tabHelper = (MemberTabHelper) findRootChildView(R.id.member_tab_helper);
        // Defaults to the today tab, so the first visit to the statistics page queries today's
        // figures.
        statisticsTab = tabHelper.findViewById(R.id.tv_today_bill);
        tabHelper.setTitles(resources.getString(R.string.member_admin_recharge_member_count),
                resources.getString(R.string.member_admin_recharge_amount));
        tabHelper.setSearchOnclickListener(new MemberTabHelper.SearchOnclickInterface() {
            @Override
            public void SearchOnclick(View view, String star, String end) {
                // Remembered before querying, so clicking the statistics tab later repeats this
                // same selection.
                statisticsTab = view;
                loadStatistics(view);
            }
        });

        RecyclerView recyclerView = (RecyclerView) findRootChildView(R.id.rv_member_statistics);
        statisticsAdapter = new MemberStatisticsInfoAdapter(context, statistics);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(statisticsAdapter);
    }

    /**
     * 按选中的日期页签（今天 / 7天 / 30天 / 365天）或选择的日期范围查询统计
     */
    private void loadStatistics(View tab) {
        // Maps the tab view to an index for setCurrentData: today 0, 7 days 1, 30 days 2, 365 days
        // 3. A view matching none of these skips the step, and the dates already in the two date
        // fields are used as they are.
        int[] tabIds = {R.id.tv_today_bill, R.id.tv_week_bill, R.id.tv_month_bill, R.id.tv_year_bill};
        for (int i = 0; i < tabIds.length; i++) {
            if (tab.getId() == tabIds[i]) {
                tabHelper.setCurrentData(i);
            }
        }
        // The dates are read from the text views after setCurrentData, so a tab click sends
        // whatever range that call left in them.
        String beginTime = ((TextView) tabHelper.findViewById(R.id.tv_star_time_bill)).getText().toString();
        String endTime = ((TextView) tabHelper.findViewById(R.id.tv_end_time_bill)).getText().toString();
        long shopId = SessionManager.getInstance().getShopId();

        QueryMemberStatisticParam statisticParam = new QueryMemberStatisticParam();
        statisticParam.setShopId(String.valueOf(shopId));
        // Only the shop id is sent, so the member totals do not depend on the selected dates.
        presenter.queryMemberStatistic(statisticParam);

        MemberRechargeStatisticsParam rechargeParam = new MemberRechargeStatisticsParam();
        rechargeParam.setShopId(shopId);
        // Recharge and consume both use key -1 and page 1 with the same date range. The three
        // requests run independently and may return in any order.
        rechargeParam.setKey(-1);
        rechargeParam.setPage(1);
        rechargeParam.setBeginTime(beginTime);
        rechargeParam.setEndTime(endTime);
        presenter.queryMemberRechargeStatistics(rechargeParam);

        QueryMemberConsumeStatisticsParam consumeParam = new QueryMemberConsumeStatisticsParam();
        consumeParam.setShopId(shopId);
        consumeParam.setKey(-1);
        consumeParam.setPage(1);
        consumeParam.setBeginTime(beginTime);
        consumeParam.setEndTime(endTime);
        presenter.queryMemberConsumeStatistics(consumeParam);
    }

    private void showStatistics() {
        // The list is rebuilt from scratch after each of the three results, so arrival order does
        // not matter. For example, with only the member result back the list has three rows; with
        // all three it has six.
        statistics.clear();
        if (memberStatistic != null) {
            statistics.add(new KeyValueBean<>(resources.getString(R.string.member_admin_member_count), String.valueOf(memberStatistic.getMemberCount())));
            statistics.add(new KeyValueBean<>(resources.getString(R.string.member_admin_total_balance), FormatUtils.formatMoney(memberStatistic.getTotalBalance())));
            statistics.add(new KeyValueBean<>(resources.getString(R.string.member_admin_total_point), String.valueOf(memberStatistic.getTotalPoint())));
        }
        if (rechargeStatistics != null) {
            statistics.add(new KeyValueBean<>(resources.getString(R.string.member_admin_recharge_count), String.valueOf(rechargeStatistics.getRechargeCount())));
            // The recharge member count and amount go to the tab helper's header instead of the
            // list; only the recharge count becomes a row.
            tabHelper.setRechargeInfo(String.valueOf(rechargeStatistics.getMemberCount()), FormatUtils.formatMoney(rechargeStatistics.getRechargeAmount()));
        }
        if (consumeStatistics != null) {
            statistics.add(new KeyValueBean<>(resources.getString(R.string.member_admin_consume_count), String.valueOf(consumeStatistics.getConsumeCount())));
            statistics.add(new KeyValueBean<>(resources.getString(R.string.member_admin_consume_amount), FormatUtils.formatMoney(consumeStatistics.getConsumeAmount())));
        }
        statisticsAdapter.notifyDataSetChanged();
    }

    @Override
    public void queryMemberStatisticSuccess(MemberStatisticModel data) {
        // The result is stored and the whole list rebuilt; a null result drops these three rows.
        memberStatistic = data;
        showStatistics();
    }

    @Override
    public void queryMemberStatisticFail(int code, String message) {
        // On failure the previous statistics stay on screen.
        ToastCommom.ToastShow(context, message);
    }

    @Override
    public void queryMemberRechargeStatisticsSuccess(MemberRechargeStatisticsModel data) {
        rechargeStatistics = data;
        showStatistics();
    }

    @Override
    public void queryMemberRechargeStatisticsFail(int code, String message) {
        ToastCommom.ToastShow(context, message);
    }

    @Override
    public void queryMemberConsumeStatisticsSuccess(MemberConsumeStatisticsModel data) {
        consumeStatistics = data;
        showStatistics();
    }

    @Override
    public void queryMemberConsumeStatisticsFail(int code, String message) {
        ToastCommom.ToastShow(context, message);
    }

    /**************************** 会员属性 **********************************/

    private void initAttrs() {
        RecyclerView left = (RecyclerView) findRootChildView(R.id.rv_member_attrs_left);
        attrsAdapter = new MemberAttrsConfigLeftAdapter(context, attrs);
        // 自定义属性（type 2）点击删除
        attrsAdapter.setOnItemRemoveListener(new MemberAttrsConfigLeftAdapter.OnItemRemoveListener() {
            @Override
            public void onItemRemove(MemberInfoAttr data) {
                // The loading indicator is hidden only in the delete success or fail callback, and
                // a success reloads both attribute lists. The request carries the shop id and the
                // attribute's id.
                showDefaultLoading();
                presenter.delMemberCustomAttr(SessionManager.getInstance().getShopId(), data.getId());
            }
        });
        left.setLayoutManager(new LinearLayoutManager(context));
        left.setAdapter(attrsAdapter);

        RecyclerView right = (RecyclerView) findRootChildView(R.id.rv_member_attrs_right);
        formAttrsAdapter = new MemberAttrsConfigRightAdapter(context, formAttrs);
        right.setLayoutManager(new LinearLayoutManager(context));
        right.setAdapter(formAttrsAdapter);
    }

    /**
     * Two independent requests: the shop's custom attributes fill the left list, and the
     * form-display attributes fill the right one.
     */
    private void loadAttrs() {
        presenter.queryMemberCustomAttrs(SessionManager.getInstance().getShopId());
        presenter.queryMemberInfoShowAttrs();
    }

    private void addAttr() {
        String name = attrNameInput.getText().toString().trim();
        // A name that is blank or only spaces is rejected before any request.
        if (name.isEmpty()) {
            ToastCommom.ToastShow(context, resources.getString(R.string.member_admin_attr_empty));
            return;
        }
        AddMemberCustomAttrParam param = new AddMemberCustomAttrParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setName(name);
        // Type "2" marks the attribute as custom, matching the entries the left list can remove.
        param.setType("2");
        showDefaultLoading();
        presenter.addMemberInfoAttr(param);
    }

    /**
     * 全部属性设为注册表单显示的属性
     */
    private void saveFormAttrs() {
        // Builds the id list from attrs, the left list, in its current order. If that list is
        // empty, an empty id list is sent.
        List<Long> ids = new ArrayList<>();
        for (MemberInfoAttr attr : attrs) {
            ids.add(attr.getId());
        }
        MemberCustomAttrConfigParam param = new MemberCustomAttrConfigParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setIds(ids);
        showDefaultLoading();
        presenter.saveMemberInfoAttrConfig(param);
    }

    @Override
    public void queryMemberCustomAttrsSuccess(List<MemberInfoAttr> data) {
        // Cleared first, so a null result leaves the list empty rather than stale.
        attrs.clear();
        if (data != null) {
            attrs.addAll(data);
        }
        attrsAdapter.notifyDataSetChanged();
    }

    @Override
    public void queryMemberCustomAttrsFail(int code, String message) {
        ToastCommom.ToastShow(context, message);
    }

    @Override
    public void queryMemberInfoShowAttrsSuccess(List<MemberInfoAttr> data) {
        formAttrs.clear();
        if (data != null) {
            formAttrs.addAll(data);
        }
        formAttrsAdapter.notifyDataSetChanged();
    }

    @Override
    public void queryMemberInfoShowAttrsFail(int code, String message) {
        ToastCommom.ToastShow(context, message);
    }

    @Override
    public void addMemberInfoAttrSuccess(MemberInfoAttr data) {
        hideLoading();
        // The input is cleared only on success; on failure the typed name stays so it can be
        // resubmitted.
        attrNameInput.setText("");
        // Reloads both lists so the new attribute appears.
        loadAttrs();
    }

    @Override
    public void addMemberInfoAttrFail(int code, String message) {
        hideLoading();
        ToastCommom.ToastShow(context, message);
    }

    @Override
    public void saveMemberInfoAttrConfigSuccess(BaseModel data) {
        hideLoading();
        // The reload lets the right list reflect the saved configuration.
        loadAttrs();
    }

    @Override
    public void saveMemberInfoAttrConfigFail(int code, String message) {
        hideLoading();
        ToastCommom.ToastShow(context, message);
    }

    @Override
    public void delMemberCustomAttrSuccess(BaseModel data) {
        hideLoading();
        loadAttrs();
    }

    @Override
    public void delMemberCustomAttrFail(int code, String message) {
        hideLoading();
        ToastCommom.ToastShow(context, message);
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
