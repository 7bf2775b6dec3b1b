/*
 * Manages the shop's suppliers in a paged list: tapping a row opens the modify dialog, and a long
 * press asks to confirm deletion. The header buttons open the add and search dialogs. Paging runs
 * through SmartRefreshHelper into loadSuppliers, but search results skip the helper and go
 * straight into the adapter. The showingSearchResult flag links these two paths: while a search
 * result is shown, further pages are refused until a first-page load clears the flag. Every
 * successful add, modify or delete calls refreshHelper.reload to fetch the list again from the
 * server.
 */
package com.dravivia.pos.presentation.view.fragment.commodity.supplier;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.supplier.SupplierModel;
import com.dravivia.pos.domain.model.param.supplier.DeleteSupplierParam;
import com.dravivia.pos.domain.model.param.supplier.QueryAllSupplierParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.SmartRefreshHelper;
import com.dravivia.pos.presentation.presenter.SupplierPresenter;
import com.dravivia.pos.presentation.presenter.impl.SupplierQueryPresenter;
import com.dravivia.pos.presentation.view.adapter.commodity.archives.CommoditySupplierListAdapter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmDialog;
import com.dravivia.pos.presentation.view.dialog.supplier.AddSupplierDialog;
import com.dravivia.pos.presentation.view.dialog.supplier.ModifySupplierDialog;
import com.dravivia.pos.presentation.view.dialog.supplier.SearchSupplierDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商管理：分页列表；新增、搜索；点击修改，长按删除
 */
public class SupplierManageFragment extends BaseMainFragment implements View.OnClickListener,
        SupplierPresenter.QueryAllSupplierView, SupplierPresenter.DeleteSupplierView {

    /**
     * The same size goes into each query parameter and into the refresh helper.
     */
    private static final int PAGE_SIZE = 20;

    private CommoditySupplierListAdapter adapter;
    private SmartRefreshHelper refreshHelper;
    private SupplierPresenter presenter;
    // 列表当前显示的是搜索结果
    private boolean showingSearchResult;

    public static SupplierManageFragment newInstance() {
        return new SupplierManageFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_supplier_manage;
    }

    @Override
    protected void initViews() {
        // The presenter gets this fragment as both the query view and the delete view, so results
        // come back through the four callbacks below.
        presenter = new SupplierQueryPresenter(RepositoryManagerImpl.getInstance().getSupplierRepository(), this);
        findRootChildView(R.id.tv_supplier_add).setOnClickListener(this);
        findRootChildView(R.id.tv_supplier_search).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findRootChildView(R.id.recy_supplier);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The list starts empty and is filled by the helper or by a search result.
        adapter = new CommoditySupplierListAdapter(context, new ArrayList<SupplierModel>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The supplier is taken from the adapter's current data, which may be a search
                // result rather than a loaded page.
                modifySupplier(adapter.getDatas().get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                confirmDelete(adapter.getDatas().get(position));
                // Returning true consumes the long press, so it does not also count as a tap that
                // opens the modify dialog.
                return true;
            }
        });

        // Pages are numbered from 1, and each requested page passes the search-mode check below
        // before any query is sent.
        refreshHelper = SmartRefreshHelper.create((SmartRefreshLayout) findRootChildView(R.id.smart_layout_supplier), adapter)
                .setStartPage(1)
                .setPageSize(PAGE_SIZE)
                .setPageLoader(new SmartRefreshHelper.DataPageLoader() {
                    @Override
                    public void startLoadData(int page) {
                        // The search dialog hands over its whole result at once, so there is no
                        // next page to fetch for it. For example, after a search a request for
                        // page 2 is ended here without a query, while a request for page 1 falls
                        // through.
                        if (page > 1 && showingSearchResult) {
                            refreshHelper.finishLoading();
                            return;
                        }
                        // A first-page load means the full list again, so search mode is left
                        // before the query is sent.
                        showingSearchResult = false;
                        loadSuppliers(page);
                    }
                })
                .bindListeners();
    }

    @Override
    public void onLazyInitView(@android.support.annotation.Nullable android.os.Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first page is loaded on first display rather than in initViews.
        refreshHelper.reload();
    }

    private void loadSuppliers(int page) {
        QueryAllSupplierParam param = new QueryAllSupplierParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setPage(page);
        param.setSize(PAGE_SIZE);
        presenter.queryAllSupplier(param);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 新增供应商，成功后刷新列表
            case R.id.tv_supplier_add: {
                AddSupplierDialog dialog = new AddSupplierDialog(context);
                dialog.setResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object result) {
                        // A successful add reloads the list so the new supplier shows up.
                        refreshHelper.reload();
                    }
                });
                dialog.show();
            }
            break;
            // 搜索供应商，列表只显示搜索结果
            case R.id.tv_supplier_search: {
                new SearchSupplierDialog(context).setResultCallback(new BaseDialog.OnResultCallback2<List<SupplierModel>>() {
                    @Override
                    public void onResult(List<SupplierModel> result) {
                        // The flag is set before the rows are replaced, so a later request for a
                        // further page is refused instead of appending unfiltered pages to the
                        // search result.
                        showingSearchResult = true;
                        adapter.replaceData(result);
                    }
                }).show();
            }
            break;
            default:
                break;
        }
    }

    private void modifySupplier(SupplierModel supplier) {
        ModifySupplierDialog dialog = new ModifySupplierDialog(context);
        dialog.setResultCallback(new BaseDialog.OnResultCallback2() {
            @Override
            public void onResult(Object result) {
                // A successful change reloads the list from the server rather than editing the row
                // in place.
                refreshHelper.reload();
            }
        });
        dialog.show();
        // 输入框在 show 时才创建
        dialog.fillSupplier(supplier);
    }

    private void confirmDelete(final SupplierModel supplier) {
        new CommonConfirmDialog.Builder()
                .setTitle("提示")
                .setContent("是否删除供应商“" + supplier.getSupplierName() + "”？")
                .setCancelText("否")
                .setConfirmText("是")
                .setCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object result) {
                        // The loading indicator shown here is hidden in both delete callbacks,
                        // success and failure.
                        showDefaultLoading();
                        // The supplier id is sent as a string.
                        presenter.deleteSupplier(new DeleteSupplierParam(String.valueOf(supplier.getId())));
                    }
                }).build(context).show();
    }

    @Override
    public void queryAllSupplierSuccess(PageModel<SupplierModel> data) {
        // The page's list is handed to the helper as it arrives.
        refreshHelper.handleData(data.getList());
    }

    @Override
    public void queryAllSupplierFail(int code, String message) {
        refreshHelper.finishLoading();
        ToastCommom.ToastShow(message);
    }

    @Override
    public void deleteSupplierSuccess(BaseModel data) {
        hideLoading();
        // After a delete the list is reloaded; if the helper then asks for page 1, the check above
        // also leaves search mode and shows all suppliers.
        refreshHelper.reload();
    }

    @Override
    public void deleteSupplierFail(int code, String message) {
        hideLoading();
        ToastCommom.ToastShow(message);
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
