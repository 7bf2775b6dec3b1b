/*
 * Screen holding a CommonTitleView. Its left and right views each log a message and close the
 * screen, while its title-bar button callbacks and incoming events do nothing.
 */
package com.dravivia.pos.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.pos.presentation.view.component.CommonTitleView;

public class TestActivity extends BaseActivity<BaseEvent> {

    /**
     * Launches this screen from the given context with no extras and no flags.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TestActivity.class);
        context.startActivity(intent);
    }

    private CommonTitleView titleView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleView = findViewById(R.id.tsv_title_view);
        // The left and right views behave the same way: each logs under the TitleView tag and then
        // finishes.
        titleView.setOnLeftViewClickListener(new CommonTitleView.OnLeftViewClickListener() {
            @Override
            public void onClick(View v) {
                Logger.t("TitleView").d("OnLeftViewClickListener...");
                finish();
            }
        });

        titleView.setOnRightViewClickListener(new CommonTitleView.OnRightViewClickListener() {
            @Override
            public void onClick(View v) {
                Logger.t("TitleView").d("OnRightViewClickListener...");
                finish();
            }
        });

        // Both button callbacks are empty, so taps on those buttons have no effect here.
        titleView.setOnTitleViewClickListener(new CommonTitleView.OnTitleViewClickListener() {
            @Override
            public void onLeftButtonClick(View v) {

            }

            @Override
            public void onRightButtonClick(View v) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cashier_test;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }
}
