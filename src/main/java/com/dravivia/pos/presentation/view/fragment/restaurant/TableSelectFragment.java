/*
 * Lets the cashier pick target desks for moving, merging or relating the order's source desk, then
 * submits that operation. Shop desk categories load into a horizontal list, and the first one is
 * selected. Its desks are paged into a six-column grid by a pull-refresh/load-more helper, and
 * tapping a category resets paging and reloads. Desk taps keep selectedDesks in step, as single or
 * multi select depending on the handle type given to newInstance. Confirm dispatches to
 * changeTable, mergeTables or relateTables, which post a CashierCommodityBillEvent and finish the
 * activity on success.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.DeskCategoryModel;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.model.cashier.TableHandleParam;
import com.dravivia.pos.domain.model.param.cashier.ChangeDeskUpdateOrderParam;
import com.dravivia.pos.domain.model.param.cashier.QueryDeskByCategoryParam;
import com.dravivia.pos.domain.model.param.cashier.QueryDeskCategoryParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.adapter.decoration.GridLayoutSpaceItemDecoration;
import com.dravivia.pos.presentation.view.adapter.cashier.TableCategoryListV2Adapter;
import com.dravivia.pos.presentation.view.adapter.cashier.TableSelectListAdapter;
import com.dravivia.pos.presentation.view.adapter.setting.HorizantolRecyclerViewSpaceItemDecoration;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.LoadMoreFooterView;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.FictitiousDeskHandler;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.QueryDeskByCategoryHandler;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.UpdateDeskStatusHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for both category and desk queries. The presenters report back through
 * queryDeskCategorySuccess/Fail and queryDeskByCategorySuccess/Fail on this instance.
 */
public class TableSelectFragment extends BaseBackFragment<BaseEvent> implements CashierDeskPreseter.QueryDeskByCategoryView, CashierDeskPreseter.QueryDeskCategoryView {

    private static final String TAG = "TableSelectFragment";

    /**
     * Selected mode, copied from handleParam. If it stays null, bindViews sets no title,
     * multiSelect stays false, the status filter stays null, and onConfirm matches no branch.
     */
    private Type handleType;

    private RecyclerView categoryRecyclerView;
    private RecyclerView deskRecyclerView;
    private TableCategoryListV2Adapter categoryAdapter;
    private TableSelectListAdapter deskAdapter;
    /**
     * Given to the category adapter at creation. The fragment only clears and refills this same
     * instance and never reassigns it.
     */
    private List<DeskCategoryModel> categories = new ArrayList<>();
    /**
     * Given to the desk adapter at creation. Like categories, it is refilled in place, so any
     * change needs an adapter notify to show.
     */
    private List<DeskModel> desks = new ArrayList<>();
    /**
     * Null until categories arrive or one is tapped. loadDesks treats null as a cue to reload the
     * categories.
     */
    private DeskCategoryModel selectedCategory;
    private PullRefreshLoadMoreHelper pullRefreshHelper;

    /**
     * key: desk id
     * value: the selected desk
     */
    private Map<Long, DeskModel> selectedDesks = new HashMap<>();

    /**
     * Two separate presenter instances over the same repository, both reporting to this fragment,
     * one for category queries and one for desk queries.
     */
    private CashierDeskPreseter queryCategoryPresenter, queryDeskPresenter;

    private TextView titleView, confirmView, cancelView;
    /**
     * Comma-separated status list set per mode in bindViews. queryDesks sends it as the msg field
     * of each desk query.
     */
    private String deskStatusFilter;

    /**
     * Used both as the request size in queryDesks and as the helper's page size, so the two always
     * agree.
     */
    private static final int  PAGE_SIZE = 120;
    private boolean          multiSelect      = false;// whether several desks may be selected
    /**
     * Set only after a relation finishes and its result is posted. onDestroy reads it to decide
     * whether to post the unfinished-relation event.
     */
    private boolean          relationDone     = false;// whether the desk relation has been completed
    private TableHandleParam handleParam;

    /**
     * Intended entry point, since setHandleParam is private. handleParam must be non-null:
     * setHandleParam dereferences it, and later markSelectedDesks and the confirm paths read
     * getFrom() without checks.
     */
    public static TableSelectFragment newInstance(TableHandleParam handleParam){
        TableSelectFragment fragment = new TableSelectFragment();
        fragment.setHandleParam(handleParam);
        return fragment;
    }

    @Override
    protected void init() {
        // Order matters. Views are bound before the list setups use them, and initDeskList creates
        // pullRefreshHelper before loadCategories, whose success callback calls
        // pullRefreshHelper.refresh().
        bindViews();
        initCategoryList();
        initDeskList();
        initPresenters();
        loadCategories();
    }

    private void bindViews() {
        titleView = findView(R.id.tv_title);
        confirmView = findView(R.id.tv_comfirm);
        cancelView = findView(R.id.tv_cancel);
        categoryRecyclerView = findView(R.id.rcv_table_category_list);
        deskRecyclerView = findView(R.id.swipe_target);

        // Change table allows one target with filter "1". Merge allows several with filter "1".
        // Relation allows several with filter "1,2,3".
        if (handleType != null){
            if (handleType == Type.TYPE_CHANGE_TABLE){
                titleView.setText(resources.getString(R.string.cashier_text_table_tips_15));
                deskStatusFilter = "1";
                multiSelect = false;
            }else if (handleType == Type.TYPE_MERGE_TABLE){
                titleView.setText(resources.getString(R.string.cashier_text_table_tips_16));
                deskStatusFilter = "1";
                multiSelect = true;
            }else if (handleType == Type.TYPE_RELATION_TABLE){
                titleView.setText(resources.getString(R.string.cashier_text_table_tips_17));
                deskStatusFilter = "1,2,3";
                multiSelect = true;
            }
        }

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity destroys this fragment. In relation mode with no
                // finished relation, that makes onDestroy post event 23.
                activity.finish();
            }
        });
    }

    private void initPresenters() {
        CashierDeskRepository cr = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        // Both presenters get this fragment as their view, so results come back to the matching
        // query*Success/Fail callbacks below.
        queryCategoryPresenter = new CashierDeskPresenter(cr, this);
        queryDeskPresenter = new CashierDeskPresenter(cr, this);
    }

    //initialize the desk category list
    private void initCategoryList() {
        categoryAdapter = new TableCategoryListV2Adapter(getActivity(), this.categories) {
            @Override
            public void onCategoryClick(DeskCategoryModel category, int position) {
                // The tapped category is stored even before the helper exists. Desks are only
                // reloaded once pullRefreshHelper is set.
                TableSelectFragment.this.selectedCategory = category;
                if (pullRefreshHelper != null) {
                    // Resets the page index first so the new category is queried from its first
                    // page and not from the old category's page.
                    pullRefreshHelper.resetPageIndex();
                    loadDesks();
                }
            }
        };
        LinearLayoutManager lblScheme = new LinearLayoutManager(getActivity());
        // Categories scroll sideways as a single row of tabs.
        lblScheme.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryRecyclerView.addItemDecoration(new HorizantolRecyclerViewSpaceItemDecoration(1, 0, 0));
        categoryRecyclerView.setLayoutManager(lblScheme);
        categoryRecyclerView.setAdapter(categoryAdapter);
    }

    //initialize the desk list
    private void initDeskList() {
        deskAdapter = new TableSelectListAdapter(getActivity(), this.desks) {
            @Override
            public void onTableSelect(final DeskModel desk, final int position) {
                // Multi select toggles only the tapped desk and mirrors its flag in selectedDesks.
                // For example, tapping desk 7 twice adds and then removes key 7.
                if (multiSelect){
                    desk.setSelect(!desk.isSelect());
                    if (desk.isSelect()) {
                        selectedDesks.put(desk.getId(), desk);
                    } else {
                        selectedDesks.remove(desk.getId());
                    }
                }else {
                    // Single select: tapping the selected desk deselects it. Tapping another one
                    // clears every flag in the visible list and the whole map, so a desk picked in
                    // another category is dropped too.
                    if (desk.isSelect()){
                        desk.setSelect(false);
                    }else {
                        clearDeskSelection();
                        selectedDesks.clear();
                        desk.setSelect(true);
                    }
                    // Brings the map in line with the final flag, leaving at most one entry in
                    // single-select mode. changeTable relies on this.
                    if (desk.isSelect()){
                        selectedDesks.put(desk.getId(), desk);
                    }else {
                        selectedDesks.remove(desk.getId());
                    }

                }
                // Repaints after the flag changes, because setSelect only changes the model.
                deskAdapter.notifyChange();
            }
        };
        // Six columns, matching the column count given to the spacing decoration below.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6);
        deskRecyclerView.setLayoutManager(layoutManager);
        deskRecyclerView.addItemDecoration(new GridLayoutSpaceItemDecoration(6, (int) resources.getDimension(R.dimen.dp_12), (int)resources.getDimension(R.dimen.dp_24)));
        deskRecyclerView.setHasFixedSize(true);
        deskRecyclerView.setAdapter(deskAdapter);

        // Pull-to-refresh and load-more both run loadDesks. The helper's page index decides which
        // page is requested, and with auto load-more, paging starts when the list nears its end.
        pullRefreshHelper = new PullRefreshLoadMoreHelper()
                .setListView(deskRecyclerView)
                .setAdapter(deskAdapter)
                .setPageSize(PAGE_SIZE)
                .setSwipeLayout((SwipeToLoadLayout) findView(R.id.swipeToLoadLayout))
                .setFooterView((LoadMoreFooterView) findView(R.id.swipe_load_more_footer))
                .setRefreshEnabled(true)
                .setLoadMoreEnabled(true)
                .setAutoLoadMore(true)
                .setRefreshListener(new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadDesks();
                    }
                })
                .setLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadDesks();
                    }
                })
                .apply();

    }

    private void setHandleParam(TableHandleParam handleParam){
        // The type is cached on its own field because bindViews, onConfirm and onDestroy all
        // branch on it.
        this.handleType = handleParam.getHandleType();
        this.handleParam = handleParam;
    }


    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

    }



    /**
     * Loads the desk categories
     */
    private void loadCategories() {
        // Clears the list and puts the adapter's highlight back on position 0, matching
        // queryDeskCategorySuccess, which makes categories.get(0) the selected one.
        this.categories.clear();
        categoryAdapter.setSelectedPosition(0);
        showLoading();
        QueryDeskCategoryParam qp = new QueryDeskCategoryParam();
        qp.setShopId(SessionManager.getInstance().getShopId());
        // Loading stays visible until queryDeskCategorySuccess or queryDeskCategoryFail hides it.
        this.queryCategoryPresenter.queryDeskCategory(qp);
    }




    /**
     * Loads the desk list of the selected category
     */
    private void loadDesks() {
        // With no category chosen or none loaded, it reports a load error so the helper stops its
        // progress state. It then fetches categories again, whose success picks the first one and
        // refreshes.
        if (selectedCategory == null || this.categories.size() == 0) {
            pullRefreshHelper.onLoadError();
            loadCategories();
            return;
        }
        this.desks.clear();
        // The page number comes from the helper, which refresh and category taps reset and
        // load-more advances.
        queryDesks(selectedCategory.getId(), pullRefreshHelper.getPageIndex());
    }

    /**
     * Queries the desks of a category
     *
     * @param categoryId category id
     */
    private void queryDesks(long categoryId, int page) {

        QueryDeskByCategoryParam param = new QueryDeskByCategoryParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        // The category id is sent as the area id of the query.
        param.setAreaId(categoryId);
        param.setMsg(deskStatusFilter);
        param.setSize(PAGE_SIZE);
        param.setPage(page);

        // Every success and failure callback of this query hides this loading state.
        showLoading();
        this.queryDeskPresenter.queryDeskByCategory(param);
    }

    @Override
    public void queryDeskCategorySuccess(List<DeskCategoryModel> categories) {
        hideLoading();
        // A null result leaves the old categories and desks as they were. Only the loading
        // indicator is cleared.
        if (categories == null) {
            return;
        }
        this.categories.clear();
        this.categories.addAll(categories);
        categoryAdapter.notifyDataSetChanged();

        // A non-empty result selects the first category, in line with the adapter position reset
        // in loadCategories, then starts a helper refresh for it.
        if (this.categories.size() != 0) {
            this.selectedCategory = this.categories.get(0);
            pullRefreshHelper.refresh();
        } else {
            // With no categories, the desk list is emptied so no desks from an earlier load
            // remain.
            this.desks.clear();
            categoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void queryDeskCategoryFail(int errCode, String errMsg) {
        hideLoading();
        ToastCommom.ToastShow(errMsg);
    }

    @Override
    public void queryDeskByCategorySuccess(PageModel<DeskModel> page) {
        hideLoading();
        Logger.d("\u684c\u53f0\u5206\u7c7b ### \u67e5\u8be2\u684c\u53f0\u5217\u8868\u7ed3\u679c ### \u6210\u529f");
        // A null page counts as a failed load, so the helper can end its refresh or load-more
        // state.
        if (page == null){
            pullRefreshHelper.onLoadError();
        }else {
            // Runs before the page reaches the helper, so already chosen desks show as selected
            // and the source desk is left out of the list.
            markSelectedDesks(page.getList());
            // Page 1 means a refresh or category switch, so the grid jumps back to the top. The
            // scroll is wrapped so a failure there only logs.
            if (pullRefreshHelper.getPageIndex() == 1){
                try {
                    deskRecyclerView.scrollToPosition(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pullRefreshHelper.onPageLoaded(page);
        }
        Logger.d("\u684c\u53f0\u5206\u7c7b ### \u684c\u53f0\u5217\u8868 ### size = " + this.desks.size());
    }

    @Override
    public void queryDeskByCategoryFail(int errCode, String errMsg) {
        Logger.d("\u684c\u53f0\u5206\u7c7b ### \u67e5\u8be2\u684c\u53f0\u5217\u8868\u7ed3\u679c\u5931\u8d25 ### errMsg = " + errMsg);
        hideLoading();
        ToastCommom.ToastShow(errMsg);
        // Lets the helper leave its loading state after the toast so the user can retry by pulling
        // or scrolling.
        pullRefreshHelper.onLoadError();
    }

    /**
     * Clears the selection state of all listed desks
     */
    private void clearDeskSelection() {
        // Only desks in the loaded list are reset. Selections kept in selectedDesks for other
        // pages are cleared by the caller.
        if (CollectionUtil.isEmpty(this.desks)){
            return;
        }
        for (DeskModel desk : desks){
            desk.setSelect(false);
        }
    }

    /**
     * The user confirmed the selection
     */
    private void onConfirm() {
        // Nothing is sent with an empty selection. The user gets a toast and the screen stays
        // open.
        if (selectedDesks.size() == 0){
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_table_tips_18));
            return;
        }
        // Only the three enum modes are handled. A null handleType does nothing here.
        if (handleType == Type.TYPE_CHANGE_TABLE){
            changeTable();
        }else if (handleType == Type.TYPE_MERGE_TABLE){
            mergeTables();
        }else if (handleType == Type.TYPE_RELATION_TABLE){
            relateTables();
        }
    }

    /**
     * Marks the already selected desks and removes the source desk from the list
     * @param desks
     */
    private void markSelectedDesks(List<DeskModel> desks){
        if (CollectionUtil.isEmpty(desks)){
            return;
        }
        // Tracks the source desk's index and removes it after the loop, so removal cannot shift
        // indices mid-scan. For example, ids [5, 7, 9] with source 7 and {9} selected become [5,
        // 9] with 9 marked.
        int fromIndex = -1;
        for (int i = 0; i < desks.size(); i++) {
            DeskModel deskModel = desks.get(i);
            if (selectedDesks.containsKey(deskModel.getId())){
                deskModel.setSelect(true);
            }
            if (deskModel.getId() == handleParam.getFrom().getId()){
                fromIndex = i;
            }
        }
        if (fromIndex != -1){
            // Edits the page's own list in place, so the helper receives the trimmed list through
            // onPageLoaded.
            desks.remove(fromIndex);
        }
    }

    /**
     * Moves the order to another desk
     */
    private void changeTable(){

        final DeskModel from = handleParam.getFrom();
        Long srcTableId = from.getId();
        DeskModel dest = null;
        // Takes the first map entry as the destination. The single-select rule in the desk tap
        // handler leaves at most one.
        Iterator<Map.Entry<Long, DeskModel>> iterator = selectedDesks.entrySet().iterator();
        if (iterator.hasNext()){
            Map.Entry<Long, DeskModel> next = iterator.next();
            dest = next.getValue();
        }
        // Ends quietly, with no toast, if the source has no id or no destination is selected.
        if (srcTableId == null || dest == null){
            return;
        }
        // The info text joins the source's area and desk names, a fixed connector, and the
        // destination's area and desk names.
        dest.setChangeTableInfo(from.getAreaName()+from.getDeskName()+ "\u8f6c\u81f3" + dest.getAreaName()+dest.getDeskName());
        CashierDeskRepository cr = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        // Taken before the request is sent. The success callback posts this clone with event 19,
        // not the dest reference itself.
        final DeskModel clonedValue = DeskModel.clone(dest);
        // A new presenter is made for each confirm, with an anonymous view that handles only this
        // change's result.
        CashierDeskPreseter preseter = new CashierDeskPresenter(cr, new CashierDeskPreseter.ChangeDeskUpdateOrderView() {
            @Override
            public void changeDeskUpdateOrderSuccess(BaseModel models) {
                hideLoading();
                Logger.t(TAG).d("\u684c\u53f0\u8f6c\u53f0\u64cd\u4f5c\u6210\u529f");
                EventBus.getDefault().post(new CashierCommodityBillEvent(19, clonedValue));
                // The activity closes only on success. On failure the toast shows and the
                // selection stays for another try.
                activity.finish();
            }

            @Override
            public void changeDeskUpdateOrderFail(int errCode, String errMsg) {
                hideLoading();
                ToastCommom.ToastShow(context, errMsg);
            }
        });
        ChangeDeskUpdateOrderParam param = new ChangeDeskUpdateOrderParam();
        // The request pairs the old desk id with the destination's area and desk fields.
        param.setOldDeskId(srcTableId);
        param.setAreaId(dest.getAreaId());
        param.setAreaName(dest.getAreaName());
        param.setDeskId(dest.getId());
        param.setDeskName(dest.getDeskName());
        showLoading();
        preseter.changeDeskUpdateOrder(param);
    }

    /**
     * Merges the selected desks with the source desk
     */
    private void mergeTables() {
        DeskModel from = handleParam.getFrom();
        final List<DeskModel> models = new ArrayList<>();
        List<Long> destTablesIds = new ArrayList<>();
        // The model and id lists both start with the source desk, then add the selected desks in
        // HashMap iteration order. For example, source 3 with {8, 12} gives ids [3, 8, 12] or [3,
        // 12, 8].
        models.add(from);//the source desk takes part as well

        destTablesIds.add(from.getId());
        for (Map.Entry<Long, DeskModel> map : selectedDesks.entrySet()){
            models.add(map.getValue());
            destTablesIds.add(map.getValue().getId());
        }
        Logger.t(TAG).d("\u5e76\u53f0\u64cd\u4f5c ### deskModels = " + models);
        Logger.t(TAG).d("\u5e76\u53f0\u64cd\u4f5c ### destTablesIds = " + destTablesIds);
        UpdateDeskStatusHandler updateDeskStatusHandler = new UpdateDeskStatusHandler() {
            @Override
            public void updateDeskStatusSuccess(BaseModel model) {
                TableSelectFragment.this.hideLoading();
                Logger.t(TAG).d("\u5e76\u53f0\u64cd\u4f5c\u6210\u529f");
                // Posts event 21 with the source and every selected desk, then closes the screen.
                EventBus.getDefault().post(new CashierCommodityBillEvent(21,models));
                TableSelectFragment.this.activity.finish();
            }

            @Override
            public void updateDeskStatusFail(int errCode, String errMsg) {
                Logger.t(TAG).d("\u5e76\u53f0\u64cd\u4f5c\u5931\u8d25 ### errMsg = " + errMsg);
                TableSelectFragment.this.hideLoading();
                ToastCommom.ToastShow(TableSelectFragment.this.context, errMsg);
            }
        };
        showLoading();
        // Sends the source id separately and also as the first entry of the id list.
        updateDeskStatusHandler.updateDeskStatus2(from.getId(), destTablesIds);
    }

    private void relateTables(){
        // Builds the same source-first lists as mergeTables. After the server accepts them, it
        // fetches desks again to read the relation group that resulted.
        final DeskModel from = handleParam.getFrom();
        final List<DeskModel> models = new ArrayList<>();
        List<Long> destTablesIds = new ArrayList<>();
        models.add(from);
        destTablesIds.add(from.getId());
        for (Map.Entry<Long, DeskModel> map : selectedDesks.entrySet()){
            models.add(map.getValue());
            destTablesIds.add(map.getValue().getId());
        }
        Logger.t(TAG).d("\u8054\u53f0\u64cd\u4f5c ### deskModels = " + models);
        Logger.t(TAG).d("\u8054\u53f0\u64cd\u4f5c ### destTablesIds = " + destTablesIds);
        FictitiousDeskHandler fictitiousDeskHandler = new FictitiousDeskHandler() {
            @Override
            public void updateDeskStatusSuccess(BaseModel model) {
                new QueryDeskByCategoryHandler(){
                    @Override
                    public void queryDeskByCategorySuccess(PageModel<DeskModel> model) {
                        Logger.t(TAG).d("\u8054\u53f0\u64cd\u4f5c ### \u67e5\u8be2\u684c\u53f0\u5217\u8868\u6210\u529f");
                        TableSelectFragment.this.hideLoading();
                        // An empty reload ends the flow with no event and no finish. relationDone
                        // stays false, so leaving later posts event 23.
                        if (model == null || CollectionUtil.isEmpty(model.getList())){
                            return;
                        }
                        List<DeskModel> rList = model.getList();
                        DeskModel relateModel = null;
                        // Finds the source desk in the fresh list. Its relationDesk value
                        // identifies the group the other members must share.
                        for (DeskModel d : rList) {
                            if (d.getId() == from.getId()) {
                                relateModel = d;
                                break;
                            }
                        }
                        if (relateModel == null || relateModel.getRelationDesk() == null){
                            return;
                        }
                        List<DeskModel> result = new ArrayList<>();
                        for (DeskModel d : rList) {
                            // Keeps only desks flagged as related whose relationDesk equals the
                            // source's. longValue comparison avoids comparing boxed references.
                            if (d.getIsRelation() != 1 || d.getRelationDesk() == null || d.getRelationDesk().longValue() != relateModel.getRelationDesk().longValue()) {
                                continue;
                            }
                            d.setSelect(false);
                            // Clears stale selection and fills in a missing guest count from
                            // capacity. For example, dinersNum 0 and capacity 4 give 4, while
                            // dinersNum 2 stays 2.
                            d.setDinersNum(d.getDinersNum() == 0 ? d.getCapacity() : d.getDinersNum());
                            result.add(d);
                        }
                        // virtual desk that stands for the whole relation group
                        DeskModel virtualDesk = new DeskModel();
                        // Gets the group's id and name with the relation flag set, and is appended
                        // after the real member desks.
                        virtualDesk.setId(relateModel.getRelationDesk());
                        virtualDesk.setDeskName(relateModel.getRelationName());
                        virtualDesk.setIsRelation(1);
                        virtualDesk.setRelationDesk(relateModel.getRelationDesk());
                        virtualDesk.setRelationDeskFlag(true);
                        result.add(virtualDesk);
                        Logger.t(TAG).d("\u8054\u53f0\u64cd\u4f5c\u6210\u529f");
                        // Set before finishing so onDestroy does not also post the
                        // unfinished-relation event.
                        relationDone = true;//the relation is completed
                        EventBus.getDefault().post(new CashierCommodityBillEvent(22, result));
                        TableSelectFragment.this.activity.finish();
                    }

                    @Override
                    public void queryDeskByCategoryFail(int errCode, String errMsg) {
                        Logger.t(TAG).d("\u8054\u53f0\u64cd\u4f5c ### \u67e5\u8be2\u684c\u53f0\u5217\u8868\u5931\u8d25 errMsg = " + errMsg);
                        // A failed reload only hides loading. No toast is shown, no event is
                        // posted, and the screen stays open.
                        TableSelectFragment.this.hideLoading();
                    }
                }.queryDesks();
            }

            @Override
            public void updateDeskStatusFail(int errCode, String errMsg) {
                Logger.t(TAG).d("\u8054\u53f0\u64cd\u4f5c\u5931\u8d25 ### errMsg = " + errMsg);
                TableSelectFragment.this.hideLoading();
                ToastCommom.ToastShow(TableSelectFragment.this.context, errMsg);
            }
        };
        showLoading();
        fictitiousDeskHandler.updateDeskStatus3(from.getId(), destTablesIds);
    }


    /**
     * One mode per confirm branch. Each mode sets the title, status filter and selection style in
     * bindViews.
     */
    public enum Type{
        TYPE_CHANGE_TABLE("\u8f6c\u53f0"),
        TYPE_MERGE_TABLE("\u5408\u5355"),
        TYPE_RELATION_TABLE("\u8054\u53f0");
        private String description;
        private Type(String description){
            this.description = description;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // leaving the relation screen without completing a relation is reported as well
        if (handleType == Type.TYPE_RELATION_TABLE && !relationDone){
            EventBus.getDefault().post(new CashierCommodityBillEvent(23));
        }
    }

    @Override
    public int getLayoutId() {
        // This layout must provide every view id looked up in bindViews and initDeskList,
        // including the swipe layout and footer used by the helper.
        return R.layout.fragment_restaurant_table_select;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        if (event == null){
            return;
        }
    }
}
