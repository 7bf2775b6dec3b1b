/*
 * Shows one employee's details and lets the shop change that employee's maximum discount or delete
 * the employee. initViews binds the views, builds two SettingPresenterImpl instances that both
 * report back to this dialog, and fills the fields from the EmployeeModel given to the
 * constructor. The save and delete buttons each show a loading view and send a request. The
 * matching success callback hides the loading view, dismisses and passes a string to the callback.
 * Failures only toast the returned message and leave the dialog open.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.TextUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.SettingRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.EmployeeModel;
import com.dravivia.pos.domain.model.param.setting.DeleteEmployeeParam;
import com.dravivia.pos.domain.model.param.setting.ModifyEmployeeParam;
import com.dravivia.pos.main.imageload.ImageLoader;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.SettingPresenter;
import com.dravivia.pos.presentation.presenter.impl.SettingPresenterImpl;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 编辑店员信息
 */
public class EmployeeEditDialog extends BaseDialog implements View.OnClickListener, SettingPresenter.DeleteEmployeeView, SettingPresenter.ModifyEmployeeView {
    private TextView nameView;
    private TextView positionView;
    private TextView createDateView;
    private TextView phoneView;
    private EditText maxDiscountInput;
    private ImageView avatarView;
    private RecyclerView recyclerView;

    private EmployeeModel employee;
    /**
     * Must be set through setCallback before a request succeeds, because both success paths call
     * it without a null check.
     */
    private OnResultCallback2 callback;

    private SettingPresenter modifyPresenter;
    private SettingPresenter deletePresenter;

    public EmployeeEditDialog(Context context, EmployeeModel employee) {
        super(context);
        this.employee = employee;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public EmployeeEditDialog setCallback(OnResultCallback2 callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void initViews() {
        bindCloseButton(R.id.rl_dialog_close);
        bindViews();
        initPresenters();
        fillEmployeeInfo();
    }

    private void initPresenters() {
        SettingRepository repository = RepositoryManagerImpl.getInstance().getSettingRepository();
        modifyPresenter = new SettingPresenterImpl(repository, this);
        // Separate instances for edit and delete, both using this dialog as the view that receives
        // their results.
        deletePresenter = new SettingPresenterImpl(repository, this);
    }

    private void bindViews() {
        nameView = (TextView) findViewById(R.id.tv_employee_name);
        positionView = (TextView) findViewById(R.id.tv_employee_position);
        createDateView = (TextView) findViewById(R.id.tv_edit_employee_create_date);
        maxDiscountInput = (EditText) findViewById(R.id.edt_invatation_maxDiscountPrice);
        phoneView = (TextView) findViewById(R.id.tv_edit_employee_phone);
        avatarView = (ImageView) findViewById(R.id.iv_shop_employee_icon);
        findViewById(R.id.btn_sure_post).setOnClickListener(this);
        findViewById(R.id.btn_sure_delete).setOnClickListener(this);
    }

    private void fillEmployeeInfo() {
        // inviteTime is read as epoch milliseconds by the Date constructor and shown as a
        // year-month-day string.
        String dateStr = TimeUtils.date2String(new Date(employee.getInviteTime()), new SimpleDateFormat("yyyy-MM-dd"));
        nameView.setText(employee.getName());
        createDateView.setText(dateStr);
        // isBoss picks between the shop-owner label and the clerk label.
        positionView.setText(employee.isBoss() ?
                this.AppStrings.getString(R.string.cashier_setting_text_employee_shopower) : this.AppStrings.getString(R.string.cashier_setting_text_employee_clerk));
        phoneView.setText(employee.getPhoneNumber());
        ImageLoader.getInstance().load(activity, employee.getProtraitImageUrl(), avatarView, R.drawable.icon_default_user_avatar, R.drawable.icon_default_user_avatar);
        employee.getProtraitImageUrl();

        // String concatenation turns the stored maximum discount into editable text.
        maxDiscountInput.setText(employee.getMax_discount_price() + "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sure_post) {
            String max_discount = maxDiscountInput.getText().toString();
            if (TextUtil.isEmpty(max_discount)) {
                ToastCommom.ToastShow(this.AppStrings.getString(R.string.txt_tv_max_discount_value));
                return;
            }
            submitModify(SafeUtil.toDouble(max_discount));

            return;
        } else if (v.getId() == R.id.btn_sure_delete) {
            onDeleteClick();
        }
    }

    private void onDeleteClick() {
        // Compares the signed-in user's id with the employee's id, so the current user cannot
        // delete their own account from here.
        if (SessionManager.getInstance().getUserId() == employee.getUser_id()) {
            ToastCommom.ToastShow(this.AppStrings.getString(R.string.txt_tv_can_not_del_self));
            return;
        }
        showLoading();
        // For deletion the employee is identified by phone number within the current shop.
        DeleteEmployeeParam param = new DeleteEmployeeParam(employee.getPhoneNumber(), SessionManager.getInstance().getShopId());
        deletePresenter.deleteEmployee(param);
    }

    private void submitModify(double max_discount) {
        showLoading();
        ModifyEmployeeParam param = new ModifyEmployeeParam();
        param.setHqId(SessionManager.getInstance().getHqId());
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setUserId(employee.getUser_id());
        // The request's user name field carries the phone number, next to the headquarters and
        // shop ids from the session and the employee's user id.
        param.setUserName(employee.getPhoneNumber());
        param.setMaxDiscountPrice(max_discount);
        modifyPresenter.modifyEmployee(param);

    }

    @Override
    public void modifyEmployeeSuccess(BaseModel result) {
        hideLoading();
        ToastCommom.ToastShow(AppStrings.getString(R.string.txt_tv_modity_success));
        dismiss();
        // The edit path returns an empty string to the caller.
        callback.onResult("");
    }

    @Override
    public void modifyEmployeeFail(int errorCode, String errorMsg) {
        hideLoading();
        ToastCommom.ToastShow(errorMsg);
    }

    @Override
    public void deleteEmployeeSuccess() {
        hideLoading();
        ToastCommom.ToastShow(AppStrings.getString(R.string.txt_tv_delete_success));
        dismiss();
        // The delete path returns whatever is in the discount input at that moment.
        String max_discount = maxDiscountInput.getText().toString();
        callback.onResult(max_discount);
    }

    @Override
    public void deleteEmployeeFail(int errorCode, String errorMsg) {
        hideLoading();
        ToastCommom.ToastShow(errorMsg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shop_employee_edit;
    }
}
