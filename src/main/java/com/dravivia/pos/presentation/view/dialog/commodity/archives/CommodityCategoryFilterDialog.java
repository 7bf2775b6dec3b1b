/*
 * Category filter dialog. The left list shows top-level categories with a synthetic "全部" entry of
 * id 0 at the front. The right five-column grid shows the sub-categories of the chosen left entry,
 * always led by a "全部" entry that carries the parent's id. Selecting a left row rebuilds the right
 * grid through showSubCategories. Tapping a grid cell passes that model to the callback and closes
 * the dialog. After the query succeeds, row 0 (the top-level "全部") is shown first.
 */
package com.dravivia.pos.presentation.view.dialog.commodity.archives;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CommodityRepository;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.presentation.presenter.CommodityArchivesPresenter;
import com.dravivia.pos.presentation.presenter.impl.CommodityArchivesPresenterImpl;
import com.dravivia.pos.presentation.view.adapter.commodity.archives.CommodityCategoryLeftAdapter;
import com.dravivia.pos.presentation.view.component.GridSpaceItemDecoration;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理
 *
 * 商品类别筛选对话框
 */
public class CommodityCategoryFilterDialog extends BaseDialog implements CommodityArchivesPresenter.QueryArchivesCommodityAllCategoryView{

	LinearLayoutManager layoutManager;

	private RecyclerView leftRecyclerView, rightRecyclerView;

	private CommodityCategoryLeftAdapter leftAdapter;
	private CategoryContentAdapter rightAdapter;

	private CommodityArchivesPresenter presenter;

	/**
	 * Uses the callback type declared in CommodityCategoryDialog, so one listener can serve both
	 * dialogs.
	 */
	private CommodityCategoryDialog.OnSelectedCategoryCallback callback;

	/**
	 * 构造方法
	 *
	 * @param context 上下文
     */
	public CommodityCategoryFilterDialog(Context context){
		super(context);
	}

	@Override
	protected void initContent() {
		bindViews();
	}

	private void bindViews() {
		//点击关闭按钮. dialog 消失
		bindCloseButton(R.id.rl_dialog_close);

		//具体业务逻辑
		initLeftList();
		// The left list's selection listener returns early while rightAdapter is null, so a
		// selection before initRightList has no effect.
		initRightList();
		initPresenter();

		loadData();
	}

	private void initPresenter(){
		CommodityRepository dataRepository = RepositoryManagerImpl.getInstance().getCommodityRepository();
		presenter = new CommodityArchivesPresenterImpl(dataRepository, this);
	}

	private void initRightList(){
		rightRecyclerView = (RecyclerView) findViewById(R.id.recy_view_left_category_second);
		rightAdapter = new CategoryContentAdapter(getContext(), new ArrayList<CommodityCategoryModel>());

		// Five columns with 10dp spacing.
		GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
		rightRecyclerView.setLayoutManager(layoutManager);
		rightRecyclerView.addItemDecoration(new GridSpaceItemDecoration(SizeUtils.dp2px(10)));
		rightRecyclerView.setAdapter(rightAdapter);

		rightAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// The position indexes the grid's current data, i.e. the chosen parent's
				// sub-categories with "全部" at index 0.
				CommodityCategoryModel model = rightAdapter.getDatas().get(position);

				if(callback != null){
					callback.onSelectedCategoryCallbadck(model);
					// Dismiss happens only when a callback is set.
					CommodityCategoryFilterDialog.this.dismiss();
				}
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});
	}

	/**
	 * 初始化一级分类列表
	 */
	private void initLeftList(){
		leftRecyclerView = (RecyclerView) findViewById(R.id.recy_view_left_category_main);

		leftAdapter = new CommodityCategoryLeftAdapter(getContext(), new ArrayList<CommodityCategoryModel>());
		// Pre-selects row 0, matching the success handler, which shows the sub-categories of row
		// 0.
		leftAdapter.setSelectedPosition(0);
		LinearLayoutManager layout = new LinearLayoutManager(getContext());
		leftRecyclerView.setLayoutManager(layout);
		leftRecyclerView.setAdapter(leftAdapter);

		leftAdapter.setOnItemSelectedCallback(new CommodityCategoryLeftAdapter.OnItemSelectedCallback() {
			@Override
			public void onItemSelectedCallback(int position) {
				if(rightAdapter == null){
					return;
				}

				// The position indexes the left data, which has the top-level "全部" at index 0.
				CommodityCategoryModel model = leftAdapter.getDatas().get(position);

				showSubCategories(model);
			}
		});
	}

	/**
	 * A null model or null sub-list leaves the grid unchanged.
	 */
	private void showSubCategories(CommodityCategoryModel model){
		if(model == null){
			return;
		}

		List<CommodityCategoryModel> listSubCategory = model.getList();

		if(listSubCategory == null){
			return;
		}


		// The parent id is used both to detect an existing "全部" entry and as that entry's id.
		long categoryId = model.getId();

		// 首项不是“全部”时插入
		if(listSubCategory.size() > 0 && listSubCategory.get(0).getId() == categoryId){

		}else {
			CommodityCategoryModel modelAll = createAllCategory(categoryId);

			listSubCategory.add(0,modelAll);
		}

		// Replaces the whole grid with the prepared list.
		rightAdapter.getDatas().clear();
		rightAdapter.getDatas().addAll(listSubCategory);
		rightAdapter.notifyDataSetChanged();
	}

	/**
	 * The entry's id is the parent's id, so choosing "全部" reports the parent (0 for the top
	 * level). Its sub-list is empty rather than null, so showSubCategories does not return early
	 * for it.
	 */
	private CommodityCategoryModel createAllCategory(long parent_id){
		CommodityCategoryModel modelAll = new CommodityCategoryModel();
		modelAll.setId(parent_id);
		modelAll.setCategoryName("全部");
		modelAll.setList(new ArrayList<CommodityCategoryModel>());

		return modelAll;
	}

	/**
	 * 查询数据
	 */
	private void loadData(){
		showLoading();
		presenter.queryArchivesCommodityAllCategory();
	}

	/////////////////////////////////////////////////////////////////////////
	// 事件处理
	/////////////////////////////////////////////////////////////////////////

	/**
	 * 查询商品类别成功
	 *
	 * @param listCategory 集合
     */
	@Override
	public void queryArchivesCommodityAllCategorySuccess(List<CommodityCategoryModel> listCategory) {
		hideLoading();

		// A null result only hides the loading indicator; both lists keep their contents.
		if(listCategory == null){
			return;
		}

		CommodityCategoryModel modelAll = createAllCategory(0);
		// Prepends the top-level "全部" with id 0 to the received list itself.
		listCategory.add(0, modelAll);

		// 设置左边大分类
		leftAdapter.getDatas().clear();
		leftAdapter.getDatas().addAll(listCategory);
		leftAdapter.notifyDataSetChanged();

		// 设置右边小分类
		showSubCategories(listCategory.get(0));
	}

	/**
	 * 查询商品类别失败
	 *
	 * @param code   错误码
	 * @param reason 原因
     */
	@Override
	public void queryArchivesCommodityAllCategoryFail(int code, String reason) {
		// Failure leaves both lists as they were and shows the reason.
		hideLoading();

		ToastCommom.ToastShow(reason);
	}

	/**
	 * Returns this so the call can be chained before show.
	 */
	public CommodityCategoryFilterDialog setCallback(CommodityCategoryDialog.OnSelectedCategoryCallback callback){
		this.callback = callback;
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_commodity_category_all_select_filter;
	}

	/**
	 * Grid adapter with one cell per category, showing only its name.
	 */
	static class CategoryContentAdapter extends CommonAdapter<CommodityCategoryModel> {

		public CategoryContentAdapter(Context context, List<CommodityCategoryModel> datas) {
			super(context, R.layout.adapter_commodity_category_second_content_list, datas);
		}

		@Override
		protected void convert(ViewHolder holder, CommodityCategoryModel model, int position) {
			renderCategory(holder, model, position);
		}

		protected void renderCategory(ViewHolder holder, CommodityCategoryModel model, int position){
			holder.setText(R.id.tv_content_category, model.getCategoryName());
		}
	}

	public interface OnSelectedCategoryCallback{
		void onSelectedCategoryCallbadck(CommodityCategoryModel model);
	}
}
