/*
 * Opens the table-selection screen for a given TableHandleParam. start() serializes the param to
 * JSON in an intent extra, and initData parses it back and loads TableSelectFragment with it.
 * Without a usable param the activity closes at once.
 */
package com.dravivia.pos.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.TableHandleParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.activity.base.BaseCommonActivity;
import com.dravivia.pos.presentation.view.fragment.restaurant.TableSelectFragment;

/**
 * 餐饮收银台的桌台选择页面（转台、合单、联台）
 */
public class CashierRightContentActivity extends BaseCommonActivity<BaseEvent> {

    private static final String EXTRA_TABLE_HANDLE_PARAM = "table_handle_param";

    public static void start(Context context, TableHandleParam param) {
        Intent intent = new Intent(context, CashierRightContentActivity.class);
        // Sent as a JSON string, so the extra holds only a String and initData must parse it with
        // Gson.
        intent.putExtra(EXTRA_TABLE_HANDLE_PARAM, new Gson().toJson(param));
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String json = getIntent().getStringExtra(EXTRA_TABLE_HANDLE_PARAM);
        TableHandleParam param = new Gson().fromJson(json, TableHandleParam.class);
        // A missing extra gives a null json, which Gson.fromJson turns into null, so the activity
        // finishes instead of loading a fragment.
        if (param == null) {
            finish();
            return;
        }
        loadRootFragment(R.id.fl_layout_main, TableSelectFragment.newInstance(param));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cashier_right_content;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
