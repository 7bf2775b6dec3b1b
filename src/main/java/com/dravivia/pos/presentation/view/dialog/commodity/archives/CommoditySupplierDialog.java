/*
 * Shows the current shop's suppliers as a paged list in a dialog and hands the tapped supplier
 * back to a callback the caller sets. bindViews wires the adapter, the row click listener and a
 * SmartRefreshHelper whose page loader calls loadSuppliers, which builds a twenty-row query and
 * passes it to the SupplierQueryPresenter. The presenter answers through queryAllSupplierSuccess,
 * which feeds the rows to the helper, or queryAllSupplierFail, which shows the message and ends
 * loading. The add button swaps this dialog for an AddSupplierDialog and shows this one again when
 * that dialog closes.
 */
package com.dravivia.pos.presentation.view.dialog.commodity.archives;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.SupplierRepository;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.supplier.SupplierModel;
import com.dravivia.pos.domain.model.param.supplier.QueryAllSupplierParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.SmartRefreshHelper;
import com.dravivia.pos.presentation.presenter.SupplierPresenter;
import com.dravivia.pos.presentation.presenter.impl.SupplierQueryPresenter;
import com.dravivia.pos.presentation.view.adapter.commodity.archives.CommoditySupplierListAdapter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.supplier.AddSupplierDialog;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

public class CommoditySupplierDialog extends BaseDialog implements View.OnClickListener, SupplierPresenter.QueryAllSupplierView {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_commodity_edit_supplier;
    }

    private RecyclerView recyclerView;

    private CommoditySupplierListAdapter adapter;
    private SupplierQueryPresenter presenter;
    /**
     * Set through setOnResultCallback; while it is null, tapping a row neither reports a supplier
     * nor closes the dialog.
     */
    private OnResultCallback2 resultCallback;
    /**
     * Owns paging for the list: it picks the page number, asks loadSuppliers for it and takes the
     * returned rows into the adapter.
     */
    private SmartRefreshHelper refreshHelper;

    public CommoditySupplierDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        bindCloseView(R.id.rl_dialog_close);
        bindViews();
        initPresenter();
    }

    private void initPresenter() {
        SupplierRepository supplierRepository = RepositoryManagerImpl.getInstance().getSupplierRepository();
        // The repository comes from the shared RepositoryManagerImpl instance, and the presenter
        // reports back to this dialog as its QueryAllSupplierView.
        presenter = new SupplierQueryPresenter(supplierRepository, this);
    }

    private void bindViews() {
        findViewById(R.id.btn_commodity_edit_to_add_supplier).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recy_commodity_supplier);
        // The adapter starts empty; rows reach it only through refreshHelper.handleData.
        ArrayList<SupplierModel> list = new ArrayList<>();
        adapter = new CommoditySupplierListAdapter(getContext(), list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(
                new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        if (resultCallback != null) {
                            // position indexes the adapter's current data list, so the model
                            // passed out is the row that was tapped.
                            resultCallback.onResult(adapter.getDatas().get(position));
                            dismiss();
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                }
        );
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pages start at 1 with 20 rows each, and the helper calls loadSuppliers with every page
        // number it needs.
        refreshHelper = SmartRefreshHelper.create((SmartRefreshLayout) findViewById(R.id.smart_layout_commodity_supplier), adapter)
                .setStartPage(1)
                .setPageSize(20)
                .setPageLoader(new SmartRefreshHelper.DataPageLoader() {
                    @Override
                    public void startLoadData(int page) {
                        loadSuppliers(page);
                    }
                })
                .bindListeners()
                ;

        // Starts the first load as soon as the views are bound, so the list fills without any user
        // action.
        refreshHelper.triggerAutoLoad();
    }

    @Override
    public void onClick(View view) {
        // This dialog is dismissed before the add dialog is shown; the cancel and dismiss
        // listeners below both show it again, so it returns however the add dialog is closed.
        this.dismiss();
        AddSupplierDialog addSupplierDialog = new AddSupplierDialog(ownerContext);
        addSupplierDialog.show();
        addSupplierDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CommoditySupplierDialog.this.show();
            }
        });
        addSupplierDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                CommoditySupplierDialog.this.show();
            }
        });
    }

    private void loadSuppliers(int page) {
        QueryAllSupplierParam param = new QueryAllSupplierParam();
        // The shop id is read from the session and turned into a string through SafeUtil.
        param.setShopId(SafeUtil.toString(SessionManager.getInstance().getShopId()));
        // Twenty matches the helper's setPageSize(20), so each page the helper asks for requests
        // the same number of rows it was set up with.
        param.setSize(20);
        param.setPage(page);
        presenter.queryAllSupplier(param);
    }

    //查询全部供应商返回结果

    @Override
    public void queryAllSupplierSuccess(PageModel<SupplierModel> data) {
        // The helper places the returned page's rows in the adapter.
        refreshHelper.handleData(data.getList());
    }

    @Override
    public void queryAllSupplierFail(int errorCode, String errorMsg) {
        ToastCommom.ToastShow(errorMsg);
        // No rows arrived, so finishLoading ends the refresh or load-more state the helper
        // started.
        refreshHelper.finishLoading();
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public CommoditySupplierDialog setOnResultCallback(OnResultCallback2 resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }
}
