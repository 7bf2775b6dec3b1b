/*
 * Shows each ShopInfoModel as one row with the shop name and role name, both passed through
 * FormatUtils.formatText before display.
 */
package com.dravivia.pos.presentation.view.adapter;

import android.content.Context;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.account.ShopInfoModel;
import com.dravivia.pos.main.utils.FormatUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 账号下的店铺列表Adapter：店铺名称与角色
 */
public class AccountShopListAdapter extends CommonAdapter<ShopInfoModel> {

    public AccountShopListAdapter(Context context, List<ShopInfoModel> datas) {
        super(context, R.layout.adapter_item_account_shop, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ShopInfoModel item, int position) {
        // A null item is skipped without setting either text.
        if (item == null) {
            return;
        }
        holder.setText(R.id.tv_shop_name, FormatUtils.formatText(item.getShop_name()));
        holder.setText(R.id.tv_shop_role, FormatUtils.formatText(item.getRoleName()));
    }
}
