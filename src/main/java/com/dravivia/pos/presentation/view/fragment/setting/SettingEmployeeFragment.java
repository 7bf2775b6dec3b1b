/*
 * Shows the shop's employees in a list, opens an edit dialog when a row is tapped, and opens an
 * invitation dialog from the invite button. onLazyInitView does the setup: it builds the presenter
 * and the adapter, then requests the list. The presenter answers through getEmployeeListSuccess or
 * getEmployeeListFail. The employees list is shared by the adapter and the row click handler, and
 * both dialogs share reloadCallback, so every edit, delete or invitation ends with a fresh reload
 * of the list.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.EmployeeModel;
import com.dravivia.pos.domain.model.param.setting.GetEmployeeListParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.presenter.SettingPresenter;
import com.dravivia.pos.presentation.presenter.impl.SettingPresenterImpl;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.setting.EmployeeEditDialog;
import com.dravivia.pos.presentation.view.dialog.setting.InvitationEmployeeDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 店员页面：店员列表，点击店员编辑 / 删除，邀请新店员
 */
public class SettingEmployeeFragment extends BaseMainFragment implements SettingPresenter.EmployeeListView {

    private static final String TAG = "SettingEmployeeFragment";

    /**
     * Backing list for the adapter and for click lookups. It is refilled in place and never
     * reassigned, because the adapter was built over this same instance.
     */
    private List<EmployeeModel> employees = new ArrayList<>();
    private CommonAdapter<EmployeeModel> adapter;
    private SettingPresenter presenter;

    public static SettingEmployeeFragment newInstance() {
        return new SettingEmployeeFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_employee;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The presenter must exist before loadEmployees runs at the end of this method, because
        // loading goes straight to it.
        presenter = new SettingPresenterImpl(RepositoryManagerImpl.getInstance().getSettingRepository(), this);

        RecyclerView recyclerView = (RecyclerView) findRootChildView(R.id.rv_employee_list);
        // Each row shows the name, the phone, a role label chosen by isBoss, and the maximum
        // discount formatted as money inside a string resource.
        adapter = new CommonAdapter<EmployeeModel>(context, R.layout.adapter_setting_employee_item, employees) {
            @Override
            protected void convert(ViewHolder holder, EmployeeModel employee, int position) {
                holder.setText(R.id.tv_employee_item_name, FormatUtils.safeText(employee.getName()));
                holder.setText(R.id.tv_employee_item_phone, FormatUtils.safeText(employee.getPhoneNumber()));
                holder.setText(R.id.tv_employee_item_role, resources.getString(employee.isBoss() ?
                        R.string.cashier_setting_text_employee_shopower : R.string.cashier_setting_text_employee_clerk));
                holder.setText(R.id.tv_employee_item_discount, resources.getString(R.string.setting_pages_employee_max_discount,
                        FormatUtils.formatMoney(employee.getMax_discount_price())));
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes employees directly, which matches the rows because the
                // adapter draws from the same list.
                new EmployeeEditDialog(context, employees.get(position)).setCallback(reloadCallback).show();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        findRootChildView(R.id.tv_employee_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InvitationEmployeeDialog(context).setResultCallback(reloadCallback).show();
            }
        });

        // This is the initial load; later loads come only from reloadCallback.
        loadEmployees();
    }

    /**
     * 编辑、删除、邀请之后重新读取店员列表
     */
    private final BaseDialog.OnResultCallback2 reloadCallback = new BaseDialog.OnResultCallback2() {
        @Override
        public void onResult(Object result) {
            // The dialog's result object is ignored; any result just triggers a reload.
            loadEmployees();
        }
    };

    /**
     * Requests only page 1 with a size of 100, so a shop with 150 employees shows just the first
     * 100 rows.
     */
    private void loadEmployees() {
        GetEmployeeListParam param = new GetEmployeeListParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setPage(1);
        param.setSize(100);
        presenter.getEmployeeList(param);
    }

    @Override
    public void getEmployeeListSuccess(PageModel<EmployeeModel> data) {
        // Clearing first means a null response or a null list leaves an empty list rather than
        // stale rows.
        employees.clear();
        if (data != null && data.getList() != null) {
            employees.addAll(data.getList());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getEmployeeListFail(int code, String message) {
        Logger.t(TAG).d("查询店员列表失败 errMsg = " + message);
        // The server message is shown as is, and the list keeps its previous content.
        ToastCommom.ToastShow(context, message);
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
