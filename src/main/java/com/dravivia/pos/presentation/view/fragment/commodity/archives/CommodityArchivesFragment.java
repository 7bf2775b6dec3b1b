/*
 * Shows the shop's commodities as a paged list. A header above the list gives the commodity count,
 * the stock count and a low-stock warning count. Every page request goes through loadPage, which
 * uses the category listing when searchKey is empty and the barcode/name search otherwise, and
 * both results feed the same SmartRefreshHelper and adapter. categoryId and searchKey are the
 * filter state shared by the click handlers and loadPage: choosing a category clears the search,
 * and while a key is set the category is not sent. reload refreshes the header queries together
 * with the list, and it runs on first display and whenever the edit screen reports back.
 */
package com.dravivia.pos.presentation.view.fragment.commodity.archives;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityArchivesModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityOutlineModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityWarnningInfoModel;
import com.dravivia.pos.domain.model.param.cashier.QueryCommodityByBarCodeOrNameParam;
import com.dravivia.pos.domain.model.param.commodity.archives.QueryArchivesCommodityParam;
import com.dravivia.pos.domain.model.param.commodity.archives.QueryWarnningInfoParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.SmartRefreshHelper;
import com.dravivia.pos.presentation.presenter.CommodityArchivesPresenter;
import com.dravivia.pos.presentation.presenter.impl.CommodityArchivesPresenterImpl;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommodityCategoryDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommodityCategoryFilterDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.archives.CommodityWarningDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.main.MainRootFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品档案：店铺商品分页列表，商品概况与库存预警，按条码/名称搜索，按类别筛选；新增或点击商品进入商品编辑
 */
public class CommodityArchivesFragment extends BaseMainFragment implements View.OnClickListener,
        CommodityArchivesPresenter.QueryArchivesCommodityListView,
        CommodityArchivesPresenter.QueryCommodityOutlineInfoView,
        CommodityArchivesPresenter.QueryCommodityWarnningInfoView,
        CommodityArchivesPresenter.QueryCommodityByBarCodeOrNameView {

    private static final String TAG = "CommodityArchivesFragment";
    /**
     * Both query kinds request this many rows per page, and the refresh helper is given the same
     * size, so the two always agree.
     */
    private static final int PAGE_SIZE = 20;

    private CommodityArchivesPresenter presenter;
    private SmartRefreshHelper refreshHelper;
    private ArchivesListAdapter adapter;

    /**
     * Header views; the outline and warning callbacks and the category filter write into them.
     */
    private TextView outlineView;
    private TextView warnningView;
    private TextView categoryView;
    private EditText searchInput;

    // 筛选的类别，0 为全部
    private long categoryId;
    // 搜索关键字，为空时显示全部商品
    private String searchKey;

    public static CommodityArchivesFragment newInstance() {
        return new CommodityArchivesFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_commodity_archives;
    }

    @Override
    protected void initViews() {
        // The presenter gets this fragment as the view for all four query interfaces, so each
        // request's result comes back through the matching Success or Fail method below.
        presenter = new CommodityArchivesPresenterImpl(RepositoryManagerImpl.getInstance().getCommodityRepository(), this);

        outlineView = (TextView) findRootChildView(R.id.tv_commodity_outline);
        warnningView = (TextView) findRootChildView(R.id.tv_commodity_warnning);
        categoryView = (TextView) findRootChildView(R.id.tv_commodity_category);
        searchInput = (EditText) findRootChildView(R.id.et_commodity_search);
        warnningView.setOnClickListener(this);
        categoryView.setOnClickListener(this);
        findRootChildView(R.id.tv_commodity_search).setOnClickListener(this);
        findRootChildView(R.id.tv_commodity_add).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findRootChildView(R.id.recy_commodity_archives);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts empty; rows only arrive through replaceData or addData when a page is
        // delivered.
        adapter = new ArchivesListAdapter(context, new ArrayList<CommodityArchivesModel>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The row is looked up by position in the adapter's own list, so the commodity
                // opened is the one currently shown in that row.
                openEdit(adapter.getDatas().get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Long presses are not consumed and do nothing here.
                return false;
            }
        });

        // Pages are numbered from 1, and every page the helper asks for goes through loadPage, so
        // the current category or search key applies to refreshes and further pages alike.
        refreshHelper = SmartRefreshHelper.create((SmartRefreshLayout) findRootChildView(R.id.smart_layout_commodity_archives), adapter)
                .setStartPage(1)
                .setPageSize(PAGE_SIZE)
                .setPageLoader(new SmartRefreshHelper.DataPageLoader() {
                    @Override
                    public void startLoadData(int page) {
                        loadPage(page);
                    }
                })
                .bindListeners();
    }

    @Override
    public void onLazyInitView(@android.support.annotation.Nullable android.os.Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // On first display this loads the header counts and the first page; initViews only
        // prepares the views and starts no request.
        reload();
    }

    /**
     * 重新加载列表、商品概况与预警数量
     */
    private void reload() {
        // The two header queries and the list load are separate requests, so their results arrive
        // in separate callbacks in no fixed order.
        long shopId = SessionManager.getInstance().getShopId();
        presenter.queryCommodityOutlineInfo(shopId);
        presenter.queryCommodityWarnningInfo(new QueryWarnningInfoParam(shopId));
        refreshHelper.reload();
    }

    private void loadPage(int page) {
        // The search parameter takes the shop id as a string, while the category listing takes the
        // numeric id from the session.
        String shopId = String.valueOf(SessionManager.getInstance().getShopId());
        // A null or empty key selects the category listing filtered by categoryId; any non-empty
        // key selects the search query, which carries no category.
        if (TextUtils.isEmpty(searchKey)) {
            presenter.queryArchivesCommodityList(new QueryArchivesCommodityParam(SessionManager.getInstance().getShopId(), page, PAGE_SIZE, categoryId));
        } else {
            QueryCommodityByBarCodeOrNameParam param = new QueryCommodityByBarCodeOrNameParam();
            param.setShopId(shopId);
            param.setKey(searchKey);
            param.setPage(page);
            param.setSize(PAGE_SIZE);
            presenter.queryCommodityByBarCodeOrName(param);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commodity_warnning:
                new CommodityWarningDialog(context).show();
                break;
            case R.id.tv_commodity_category:
                new CommodityCategoryFilterDialog(context).setCallback(new CommodityCategoryDialog.OnSelectedCategoryCallback() {
                    @Override
                    public void onSelectedCategoryCallbadck(CommodityCategoryModel model) {
                        // Picking a category also clears the search key and the input box, so the
                        // reload that follows goes down the category branch of loadPage.
                        categoryId = model.getId();
                        categoryView.setText(model.getCategoryName());
                        searchKey = null;
                        searchInput.setText("");
                        refreshHelper.reload();
                    }
                }).show();
                break;
            case R.id.tv_commodity_search:
                // The trimmed text becomes the key. For example, "  cola " searches for "cola",
                // and a blank box gives an empty key, which goes back to the category listing.
                searchKey = searchInput.getText().toString().trim();
                // Only the list is reloaded here; the header counts do not depend on the search
                // and are left as they are.
                refreshHelper.reload();
                break;
            case R.id.tv_commodity_add:
                // Passing null makes the edit screen create a new commodity instead of editing
                // one.
                openEdit(null);
                break;
            default:
                break;
        }
    }

    /**
     * 打开商品编辑页面，保存或删除后刷新
     *
     * @param model 为 null 时新增商品
     */
    private void openEdit(CommodityArchivesModel model) {
        CommodityArchivesEditFragment fragment = CommodityArchivesEditFragment.newInstance(model);
        fragment.setCallback(new ICommonCallback() {
            @Override
            public void callback(Object data) {
                // Any result from the edit screen also refreshes the header counts, because
                // adding, saving or deleting can change the totals.
                reload();
            }
        });
        MainRootFragment.startFragment(fragment);
    }

    @Override
    public void queryArchivesCommodityListSuccess(List<CommodityArchivesModel> data) {
        // A null page is passed on as an empty list, so the helper always receives a list.
        refreshHelper.handleData(data == null ? new ArrayList<CommodityArchivesModel>() : data);
    }

    @Override
    public void queryArchivesCommodityListFail(int code, String message) {
        // No data is handed over; the helper is only told that loading has ended, and the message
        // is shown to the user.
        refreshHelper.finishLoading();
        ToastCommom.ToastShow(message);
    }

    @Override
    public void queryCommodityByBarCodeOrNameSuccess(PageModel<CommodityArchivesModel> data) {
        // Search results come wrapped in a PageModel; a null model or a null inner list becomes an
        // empty page.
        refreshHelper.handleData(data == null || data.getList() == null ? new ArrayList<CommodityArchivesModel>() : data.getList());
    }

    @Override
    public void queryCommodityByBarCodeOrNameFail(int code, String message) {
        refreshHelper.finishLoading();
        ToastCommom.ToastShow(message);
    }

    @Override
    public void queryCommodityOutlineInfoSuccess(CommodityOutlineModel data) {
        // The format string gets the commodity count first and the stock count second.
        outlineView.setText(getString(R.string.commodity_archives_outline, data.getCommodityNum(), data.getInventoryNum()));
    }

    @Override
    public void queryCommodityOutlineInfoFail(int code, String message) {
        // Header failures are only logged, so the header keeps whatever text it had before.
        Logger.t(TAG).d("queryCommodityOutlineInfoFail ### " + message);
    }

    @Override
    public void queryCommodityWarnningInfoSuccess(CommodityWarnningInfoModel data) {
        warnningView.setText(getString(R.string.commodity_archives_warnning, data.getWarnningNum()));
        // The warning entry is hidden when the count is 0 or less, so its dialog can only be
        // opened when there is something to warn about.
        warnningView.setVisibility(data.getWarnningNum() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void queryCommodityWarnningInfoFail(int code, String message) {
        Logger.t(TAG).d("queryCommodityWarnningInfoFail ### " + message);
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }

    /**
     * 商品列表：名称、条码、售价、库存
     */
    static class ArchivesListAdapter extends CommonAdapter<CommodityArchivesModel> implements SmartRefreshHelper.RefreshLoadAdapter {

        /**
         * The class is static, so it holds no reference to the fragment; the context and the
         * backing list are passed in.
         */
        ArchivesListAdapter(Context context, List<CommodityArchivesModel> datas) {
            super(context, R.layout.adapter_commodity_archives_list, datas);
        }

        @Override
        protected void convert(ViewHolder holder, CommodityArchivesModel item, int position) {
            holder.setText(R.id.tv_commodity_name, item.getName());
            holder.setText(R.id.tv_commodity_barcode, item.getBarcode());
            holder.setText(R.id.tv_commodity_price, String.valueOf(item.getSellPrice()));
            holder.setText(R.id.tv_commodity_stock, String.valueOf(item.getInventoryNum()));
        }

        @Override
        public void replaceData(List data) {
            // replaceData refills the same list object the adapter was built with; addData appends
            // a further page after the current rows.
            mDatas.clear();
            mDatas.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public void addData(List data) {
            mDatas.addAll(data);
            notifyDataSetChanged();
        }
    }
}
