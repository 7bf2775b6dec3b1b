package com.dravivia.pos.presentation.view.dialog.supplier;

import android.content.Context;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.SupplierRepository;
import com.dravivia.pos.domain.model.model.supplier.SearrchSupplierListModel;
import com.dravivia.pos.presentation.presenter.SupplierPresenter;
import com.dravivia.pos.presentation.presenter.impl.SupplierQueryPresenter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * Only handles search failure, by showing the message; the views, listeners and success handling
 * are empty.
 */
public class SearchSupplierDialog extends BaseDialog implements SupplierPresenter.SearchSupplierView {

    private SupplierPresenter presenter;

    public SearchSupplierDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        bindViews();
        bindListeners();
        initPresenter();
    }

    private void initPresenter() {
        SupplierRepository supplierRepository = RepositoryManagerImpl.getInstance().getSupplierRepository();
        presenter = new SupplierQueryPresenter(supplierRepository, this);
    }

    private void bindViews() {

    }

    private void bindListeners() {

    }

    private void resetState() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_search_supplier;
    }


    /**
     * A successful search changes nothing in the dialog.
     */
    @Override
    public void searchSupplierSuccess(SearrchSupplierListModel model) {

    }

    @Override
    public void searchSupplierFail(int code, String msg) {
        ToastCommom.ToastShow(context, msg);
    }
}
