/*
 * Thin host for MapFragment2: start() launches it with no extras, and initData places the fragment
 * in fl_map_container.
 */
package com.dravivia.pos.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.activity.base.BaseCommonActivity;
import com.dravivia.pos.presentation.view.fragment.account.MapFragment2;

/**
 * 门店地址选择：承载地图选点页面，选点页面确认或返回时关闭本页面
 */
public class MapHostActivity extends BaseCommonActivity<BaseEvent> {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MapHostActivity.class));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only a first creation adds the fragment; on recreation the fragment manager restores the
        // existing one, so no second copy is stacked.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_map_container, new MapFragment2());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_host;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
