/*
 * Dialog for creating a supplier. Clicking the add button reads and trims the four inputs and
 * shows a toast for the first empty one. Otherwise it shows loading and sends a parameter carrying
 * the session shop id to a SupplierQueryPresenter, which reports back through addSupplierSuccess
 * or addSupplierFail. On success the dialog closes and notifies both the base result callback and
 * the listener. On failure it stays open and shows the server message.
 */
package com.dravivia.pos.presentation.view.dialog.supplier;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.SupplierRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.supplier.AddSupplierPararm;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.SupplierPresenter;
import com.dravivia.pos.presentation.presenter.impl.SupplierQueryPresenter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

public class AddSupplierDialog extends BaseDialog implements View.OnClickListener, SupplierPresenter.AddSupplierView {

    private EditText supplierNameInput;
    private EditText contactsNameInput;
    private EditText contactsPhoneInput;
    private EditText contactsAddressInput;
    private String supplierName;
    private String contactsName;
    private String contactsPhone;
    private String address;
    private TextView addButton;
    private RelativeLayout closeLayout;
    private AddSupplierInterface listener;
    private SupplierPresenter presenter;
    private boolean submitting = false;

    public AddSupplierDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        // Views must be bound before listeners are attached. The presenter is created with this
        // dialog as its view, so its results come back to the two callbacks below.
        bindViews();
        bindListeners();
        initPresenter();
    }

    public void setListener(AddSupplierInterface listener) {
        this.listener = listener;
    }

    private void bindViews() {
        supplierNameInput = (EditText) findViewById(R.id.et_supplier_name);
        contactsNameInput = (EditText) findViewById(R.id.et_supplier_contacts_name);
        contactsPhoneInput = (EditText) findViewById(R.id.et_supplier_contacts_phone);
        contactsAddressInput = (EditText) findViewById(R.id.et_supplier_contacts_address);
        addButton = (TextView) findViewById(R.id.tv_add_btn);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_dialog_close);
    }

    private void bindListeners() {
        addButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    private void initPresenter() {
        SupplierRepository supplierRepository = RepositoryManagerImpl.getInstance().getSupplierRepository();
        presenter = new SupplierQueryPresenter(supplierRepository, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dialog_close:
                if (listener != null) {
                    // Closing also calls AddSupplierSuccess with position 0, so the listener is
                    // told of a close the same way as of a completed add.
                    listener.AddSupplierSuccess(0);
                }
                dismiss();
                break;
            case R.id.tv_add_btn:
                if (validateInput()) {
                    submitSupplier();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the four string fields as a side effect, and submitSupplier reads those fields, so it
     * must run only after this returns true. Checks run in screen order and stop at the first
     * blank value; because of the trim, input made only of spaces also counts as blank.
     */
    private boolean validateInput() {
        supplierName = supplierNameInput.getText().toString().trim();
        contactsName = contactsNameInput.getText().toString().trim();
        contactsPhone = contactsPhoneInput.getText().toString().trim();
        address = contactsAddressInput.getText().toString().trim();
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

    @Override
    public void addSupplierSuccess(BaseModel model) {
        // Loading is hidden and the dialog dismissed before any callback runs. The result callback
        // gets null rather than the server model, and the soft keyboard is hidden from the name
        // input before the listener is told.
        hideLoading();
        dismiss();
        if (resultCallback != null) {
            resultCallback.onResult(null);
        }
        EditTextHelper.hideSoftInput(supplierNameInput, context);
        if (listener != null) {
            listener.AddSupplierSuccess(0);
        }
    }

    @Override
    public void addSupplierFail(int code, String msg) {
        // Leaves the dialog open with its inputs, so the user can correct them and submit again.
        hideLoading();
        ToastCommom.ToastShow(context, msg);
    }

    private void submitSupplier() {
        // Loading is shown before the call and hidden by either presenter callback.
        showLoading();
        AddSupplierPararm pararm = new AddSupplierPararm();
        pararm.setShopId(SessionManager.getInstance().getShopId());
        pararm.setSupplierName(supplierName);
        pararm.setSupplierContacts(contactsName);
        pararm.setSupplierTel(contactsPhone);
        pararm.setSupplierAddress(address);
        presenter.addSupplier(pararm);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_add_supplier;

    }

    public interface AddSupplierInterface {
        /**
         * Both calls in this dialog pass 0 as the position.
         */
        void AddSupplierSuccess(int position);

        void AddSupplierFaild(int position);
    }


}
