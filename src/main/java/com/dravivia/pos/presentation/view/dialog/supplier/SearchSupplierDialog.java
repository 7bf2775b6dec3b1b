/*
 * Searches suppliers by a single keyword. The search button sends the trimmed keyword and the
 * session shop id as text to a SupplierQueryPresenter, which is created with this dialog as its
 * view. The presenter answers through searchSupplierSuccess or searchSupplierFail, and both hide
 * the loading shown when the search was sent.
 */
package com.dravivia.pos.presentation.view.dialog.supplier;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.SupplierRepository;
import com.dravivia.pos.domain.model.model.supplier.SearrchSupplierListModel;
import com.dravivia.pos.domain.model.param.supplier.SearchSupplierParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.SupplierPresenter;
import com.dravivia.pos.presentation.presenter.impl.SupplierQueryPresenter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 搜索供应商：按名称、联系人或电话查找，结果（List<SupplierModel>）交给结果回调后关闭；失败时提示原因
 */
public class SearchSupplierDialog extends BaseDialog implements SupplierPresenter.SearchSupplierView {

    private SupplierPresenter presenter;
    private EditText keyInput;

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
        bindCloseView(R.id.rl_dialog_close);
        keyInput = (EditText) findViewById(R.id.et_search_supplier_key);
    }

    private void bindListeners() {
        // A blank keyword, including one made only of spaces, shows a hint and sends nothing.
        findViewById(R.id.tv_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keys = keyInput.getText().toString().trim();
                if (TextUtils.isEmpty(keys)) {
                    ToastCommom.ToastShow(context, AppStrings.getString(R.string.text_supplier_search_key_hint));
                    return;
                }
                showLoading();
                // The shop id is turned into a string with String.valueOf before it goes into
                // SearchSupplierParam.
                presenter.searchSupplier(new SearchSupplierParam(keys, String.valueOf(SessionManager.getInstance().getShopId())));
            }
        });
    }

    private void resetState() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_search_supplier;
    }


    @Override
    public void searchSupplierSuccess(SearrchSupplierListModel model) {
        // The dialog closes before the result callback receives the converted list, so the results
        // are shown by the caller, not here.
        hideLoading();
        dismiss();
        if (resultCallback != null) {
            resultCallback.onResult(model.convert(model));
        }
    }

    @Override
    public void searchSupplierFail(int code, String msg) {
        // Stays open with the keyword, so the user can search again.
        hideLoading();
        ToastCommom.ToastShow(context, msg);
    }
}
