/*
 * Hosts the three commodity management pages in one container and switches between them with show
 * and hide. The child pages are created on the first lazy init, or found again when they already
 * exist, and the type dialog opens right after. The dialog's choice comes back through onResult,
 * which uses the type as an index into fragments and updates the title text. lastIndex tracks the
 * visible page, so the next switch knows which page to hide.
 */
package com.dravivia.pos.presentation.view.fragment.commodity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.dialog.SelectCommodityMagenageTypeDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.commodity.archives.CommodityArchivesFragment;
import com.dravivia.pos.presentation.view.fragment.commodity.supplier.SupplierManageFragment;
import com.dravivia.pos.presentation.view.fragment.stock.StockManageFragment;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 商品根页面：首次显示及点击标题时弹出管理类型选择（0 商品档案、1 库存管理、2 供应商管理），按所选切换右侧页面
 */
public class CommodityRootFragment extends BaseMainFragment implements SelectCommodityMagenageTypeDialog.OnSelectCallback {

    private static final String TAG = "CommodityRootFragment";

    /**
     * The order must match the type numbers the dialog returns, because onResult indexes this
     * array directly.
     */
    private SupportFragment[] fragments = new SupportFragment[3];
    /**
     * Starts at 0, the index passed to loadMultipleRootFragment as the page shown first.
     */
    private int lastIndex = 0;

    private TextView typeView;

    public static CommodityRootFragment newInstance() {
        return new CommodityRootFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_commodity_root;
    }

    @Override
    protected void initViews() {
        typeView = (TextView) findRootChildView(R.id.tv_commodity_manage_type);
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectTypeDialog();
            }
        });
    }

    @Override
    public void onLazyInitView(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Checking for an existing archives child avoids adding a second set of pages when the
        // children already exist; in that case the existing instances are put back into the array.
        if (findChildFragment(CommodityArchivesFragment.class) == null) {
            fragments[0] = CommodityArchivesFragment.newInstance();
            fragments[1] = StockManageFragment.newInstance();
            fragments[2] = SupplierManageFragment.newInstance();
            loadMultipleRootFragment(R.id.fl_commodity_root_container, 0, fragments);
        } else {
            fragments[0] = findChildFragment(CommodityArchivesFragment.class);
            fragments[1] = findChildFragment(StockManageFragment.class);
            fragments[2] = findChildFragment(SupplierManageFragment.class);
        }
        // Runs on both branches, so the type choice is offered every time lazy init happens.
        showSelectTypeDialog();
    }

    private void showSelectTypeDialog() {
        SelectCommodityMagenageTypeDialog dialog = new SelectCommodityMagenageTypeDialog(context);
        dialog.setOnSelectCallback(this);
        dialog.show();
    }

    @Override
    public void onResult(int type) {
        Logger.t(TAG).d("onResult ### type = " + type);
        // Out-of-range types and empty slots are ignored; for example, type 3, or any type before
        // lazy init has filled the array.
        if (type < 0 || type >= fragments.length || fragments[type] == null) {
            return;
        }
        // Choosing the visible page again skips the switch but still refreshes the title. For
        // example, with page 0 showing, choosing 2 shows the supplier page, hides the archives
        // page and sets lastIndex to 2.
        if (type != lastIndex) {
            showHideFragment(fragments[type], fragments[lastIndex]);
            lastIndex = type;
        }
        typeView.setText(type == 0 ? R.string.commodity_manage_archives
                : type == 1 ? R.string.commodity_manage_stock : R.string.commodity_manage_supplier);
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
