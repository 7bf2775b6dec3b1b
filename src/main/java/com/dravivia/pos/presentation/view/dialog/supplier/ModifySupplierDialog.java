/*
 * Dialog for editing an existing supplier. fillSupplier stores the supplier and copies its fields
 * into the inputs. Clicking submit validates the trimmed inputs, builds a modify parameter with
 * the session shop and headquarters ids and the supplier id, and sends it to a
 * SupplierQueryPresenter. The presenter reports through modifySupplierSuccess, which closes the
 * dialog and returns the sent parameter through the base result callback, or through
 * modifySupplierFail, which shows the message.
 */
package com.dravivia.pos.presentation.view.dialog.supplier;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.SupplierRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.supplier.SupplierModel;
import com.dravivia.pos.domain.model.param.supplier.ModifySupplierParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.SupplierPresenter;
import com.dravivia.pos.presentation.presenter.impl.SupplierQueryPresenter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

import java.util.ArrayList;

public class ModifySupplierDialog extends BaseDialog implements View.OnClickListener, SupplierPresenter.ModifySupplierView {

    private EditText supplierNameInput;
    private EditText contactsNameInput;
    private EditText contactsPhoneInput;
    private EditText addressInput;
    private String supplierName;
    private String contactsName;
    private String contactsPhone;
    private String address;
    private TextView submitButton;
    private ModifySupplierParam param;
    private SupplierPresenter presenter;

    /**
     * Set only by fillSupplier. submitModify reads its id, so a supplier must be filled in before
     * submit.
     */
    private SupplierModel supplier;

    public ModifySupplierDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // The close view is wired by the base-class helper, so onClick only handles the submit
        // button.
        bindCloseLayout(R.id.rl_dialog_close);
        bindViews();
        bindListeners();
        initPresenter();
    }

    private void bindViews() {
        supplierNameInput = (EditText) findViewById(R.id.et_supplier_name);
        contactsNameInput = (EditText) findViewById(R.id.et_supplier_contacts_name);
        contactsPhoneInput = (EditText) findViewById(R.id.et_supplier_contacts_phone);
        addressInput = (EditText) findViewById(R.id.et_supplier_contacts_address);
        submitButton = (TextView) findViewById(R.id.tv_add_btn);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
    }

    private void initPresenter() {
        SupplierRepository supplierRepository = RepositoryManagerImpl.getInstance().getSupplierRepository();
        presenter = new SupplierQueryPresenter(supplierRepository, this);
    }

    /**
     * Writes to the inputs bound in bindViews, so it must be called once the views exist. A null
     * supplier leaves both the stored supplier and the inputs unchanged.
     */
    public void fillSupplier(SupplierModel supplier) {
        if (supplier == null) return;
        this.supplier = supplier;
        supplierNameInput.setText(supplier.getSupplierName());
        contactsNameInput.setText(supplier.getContactsName());
        contactsPhoneInput.setText(supplier.getContactsPhone());
        addressInput.setText(supplier.getAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_btn:
                if (validateInput()) {
                    submitModify();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Caches the four trimmed values and stops at the first blank one with a toast; input made
     * only of spaces counts as blank.
     */
    private boolean validateInput() {
        supplierName = supplierNameInput.getText().toString().trim();
        contactsName = contactsNameInput.getText().toString().trim();
        contactsPhone = contactsPhoneInput.getText().toString().trim();
        address = addressInput.getText().toString().trim();
        if (TextUtils.isEmpty(supplierName)) {
            ToastCommom.ToastShow(context, AppStrings.getString(R.string.text_supplier_name_not_input_hint));
            return false;
        }
        if (TextUtils.isEmpty(contactsName)) {
            ToastCommom.ToastShow(context, AppStrings.getString(R.string.text_supplier_contacts_name_not_input_hint));
            return false;
        }
        if (TextUtils.isEmpty(contactsPhone)) {
            ToastCommom.ToastShow(context, AppStrings.getString(R.string.text_supplier_contacts_phone_not_input_hint));
            return false;
        }
        if (TextUtils.isEmpty(address)) {
            ToastCommom.ToastShow(context, AppStrings.getString(R.string.text_supplier_contacts_address_not_input_hint));
            return false;
        }
        return true;
    }

    private void submitModify() {
        // Re-reads the same values validateInput has just cached, so the values sent match the
        // ones that were checked.
        supplierName = supplierNameInput.getText().toString().trim();
        contactsName = contactsNameInput.getText().toString().trim();
        contactsPhone = contactsPhoneInput.getText().toString().trim();
        address = addressInput.getText().toString().trim();
        showLoading();
        param = new ModifySupplierParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        // A headquarters id of 0 is sent as null rather than 0.
        param.setHqId(SessionManager.getInstance().getHqId() == 0L ? null : Long.valueOf(SessionManager.getInstance().getHqId()));
        param.setId(SafeUtil.toLong(supplier.getId()));
        param.setSupplierName(supplierName);
        param.setSupplierContacts(contactsName);
        param.setSupplierTel(contactsPhone);
        param.setSupplierAddress(address);
        // Info, delivery scopes and remark are sent as null, an empty list and null each time;
        // this dialog has no inputs for them.
        param.setCommSupplierInfo(null);
        param.setDeliveryScopes(new ArrayList<>());
        param.setSupplierRemark(null);
        presenter.modifySupplier(param);
    }

    @Override
    public void modifySupplierSuccess(BaseModel model) {
        hideLoading();
        dismiss();
        if (resultCallback != null) {
            // The result callback receives the ModifySupplierParam that was sent, not the server
            // model, so callers see the edited values.
            resultCallback.onResult(param);
        }
    }

    @Override
    public void modifySupplierFail(int code, String msg) {
        // The dialog stays open with the edits, so the user can retry.
        hideLoading();
        ToastCommom.ToastShow(context, msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_modify_supplier;
    }
}
