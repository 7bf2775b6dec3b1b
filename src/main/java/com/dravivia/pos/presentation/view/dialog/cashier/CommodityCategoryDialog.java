/*
 * Single-choice category picker that can start with a given category selected, and returns the
 * confirmed choice through resultCallback.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;

/**
 * 商品分类列表弹窗（单选）
 *
 */
public class CommodityCategoryDialog extends BaseSingleSelCommodityCategoryDialog
{
	/**
	 * Stays null unless setCategoryId is called, and is used as the preselection once loading
	 * finishes.
	 */
	private Long categoryId;

	public CommodityCategoryDialog(Context context)
	{
		super(context);
	}

	public void setCategoryId(long categoryId)
	{
		this.categoryId = categoryId;
	}

	@Override
	protected void setupViews(){
		super.setupViews();
	}

	@Override
	protected void onCategoriesLoaded(){
		super.onCategoriesLoaded();
		// The preselection is applied only after the base class reports the categories as loaded,
		// and then the list is redrawn to show it.
		setSelectedCategoryId(categoryId);
		refreshList();
	}

	@Override
	protected void onConfirmSelection()
	{
		super.onConfirmSelection();
		// The result is read after the base confirm handling runs, then passed to resultCallback
		// as the chosen category.
		CommodityCategoryModel data = getSelectedCategory();

		Logger.d("选择商品分类... 结果 = " + data);

		if(resultCallback != null){
			resultCallback.onResult(data);
		}
	}
}
