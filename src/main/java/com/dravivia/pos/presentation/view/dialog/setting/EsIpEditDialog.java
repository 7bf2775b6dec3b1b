/*
 * Form dialog for one scale IP entry made of a name and an IPv4 address. setData picks the mode
 * before the views are built: null gives an add form with the delete button hidden, and a bean
 * gives an edit form filled from it. Save validates both fields and hands the bean to the save
 * callback, while delete hands the original bean to the delete callback. Both paths dismiss first
 * and then call back, and either callback may be left null.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.EsIpAddressBean;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

import java.util.regex.Pattern;

/**
 * 电子秤IP新增、编辑、删除弹窗；数据为 null 时为新增
 */
public class EsIpEditDialog extends BaseDialog implements View.OnClickListener {

    private static final Pattern IP_PATTERN = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * Also the object returned on save in edit mode, so its fields are changed in place.
     */
    private EsIpAddressBean data;
    private EditText nameInput;
    private EditText ipInput;
    private ICommonCallback onSaveCallback;
    private ICommonCallback onDeleteCallback;

    public EsIpEditDialog(Context context) {
        super(context);
    }

    public void setData(EsIpAddressBean data) {
        this.data = data;
    }

    public void setOnSaveCallback(ICommonCallback onSaveCallback) {
        this.onSaveCallback = onSaveCallback;
    }

    public void setOnDeleteCallback(ICommonCallback onDeleteCallback) {
        this.onDeleteCallback = onDeleteCallback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_es_ip_edit;
    }

    @Override
    protected void initView() {
        bindCloseView(R.id.iv_close);
        nameInput = (EditText) findViewById(R.id.et_name);
        ipInput = (EditText) findViewById(R.id.et_ip);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        View deleteButton = findViewById(R.id.tv_delete);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);

        if (data == null) {
            titleView.setText(resources.getString(R.string.setting_es_balance_ip_add));
            deleteButton.setVisibility(View.GONE);
        } else {
            titleView.setText(resources.getString(R.string.setting_es_balance_ip_edit));
            nameInput.setText(data.getName());
            ipInput.setText(data.getIp());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                save();
                break;
            case R.id.tv_delete:
                dismiss();
                if (onDeleteCallback != null) {
                    // The delete button is visible only in edit mode, so data here is the entry
                    // passed to setData.
                    onDeleteCallback.callback(data);
                }
                break;
        }
    }

    private void save() {
        String name = nameInput.getText().toString().trim();
        String ip = ipInput.getText().toString().trim();
        // Both inputs were trimmed, so a name made only of spaces counts as empty; checks stop at
        // the first failing field with a toast, and the dialog stays open.
        if (TextUtils.isEmpty(name)) {
            ToastCommom.ToastShow(resources.getString(R.string.setting_es_balance_ip_name_empty));
            return;
        }
        if (!IP_PATTERN.matcher(ip).matches()) {
            ToastCommom.ToastShow(resources.getString(R.string.setting_es_balance_ip_invalid));
            return;
        }
        // In edit mode the bean from setData is itself updated, so the caller's object already
        // holds the new name and IP before the callback runs.
        EsIpAddressBean result = data == null ? new EsIpAddressBean() : data;
        result.setName(name);
        result.setIp(ip);
        dismiss();
        if (onSaveCallback != null) {
            onSaveCallback.callback(result);
        }
    }
}
