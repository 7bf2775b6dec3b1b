package com.dravivia.pos.presentation.view.fragment.stock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 库存管理（商品 → 库存）：占位页面，库存页面写好后替换
 */
public class StockManageFragment extends SupportFragment {

    public static StockManageFragment newInstance() {
        return new StockManageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(getContext());
    }
}
