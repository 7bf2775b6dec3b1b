/*
 * Picks a commodity category from two linked lists. The left list holds categories and the right
 * list renders the same categories with their children. Both lists are filled from one query
 * result, so row i on the left and row i on the right are the same category. Tapping a left row
 * scrolls the right list to that category. Scrolling the right list highlights and scrolls to the
 * left row matching its top visible item. Tapping a child on the right passes it to the callback
 * and closes the dialog.
 */
package com.dravivia.pos.presentation.view.dialog.commodity.archives;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CommodityRepository;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.presentation.presenter.CommodityArchivesPresenter;
import com.dravivia.pos.presentation.presenter.impl.CommodityArchivesPresenterImpl;
import com.dravivia.pos.presentation.view.adapter.commodity.archives.CommodityCategoryLeftAdapter;
import com.dravivia.pos.presentation.view.adapter.commodity.archives.CommodityCategoryRightContentAdapter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理
 *
 * 商品类别选择对话框
 */
public class CommodityCategoryDialog extends BaseDialog implements CommodityArchivesPresenter.QueryArchivesCommodityAllCategoryView{

	LinearLayoutManager layoutManager;

	private RecyclerView leftRecyclerView, rightRecyclerView;

	private CommodityCategoryLeftAdapter leftAdapter;
	private CommodityCategoryRightContentAdapter rightAdapter;

	/**
	 * Created in initPresenter; results come back to the two query callbacks below.
	 */
	private CommodityArchivesPresenter presenter;

	/**
	 * Child taps only act when this is set; without it the dialog neither reports nor closes.
	 */
	private OnSelectedCategoryCallback callback;

	public CommodityCategoryDialog(Context context){
		super(context);
	}

	@Override
	protected void initContent() {
		bindViews();
	}

	/**
	 * The left list must exist before the right list's scroll listener fires, because that
	 * listener updates leftAdapter. The presenter must exist before loadData.
	 */
	private void bindViews() {
		//点击关闭按钮. dialog 消失
		bindCloseButton(R.id.rl_dialog_close);

		//具体业务逻辑
		initLeftList();
		initRightList();
		initPresenter();

		loadData();
	}

	private void initPresenter(){
		CommodityRepository dataRepository = RepositoryManagerImpl.getInstance().getCommodityRepository();
		presenter = new CommodityArchivesPresenterImpl(dataRepository, this);
	}

	/**
	 * Both fields are set by scrollToCategory when the target lies past the last visible row.
	 */
	private boolean mShouldScroll;
	private int mToPosition;
	private void initRightList(){
		rightRecyclerView = (RecyclerView) findViewById(R.id.recy_view_left_category_second);
		rightAdapter = new CommodityCategoryRightContentAdapter(getContext(), new ArrayList<CommodityCategoryModel>());

		layoutManager = new LinearLayoutManager(getContext());
		rightRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		rightRecyclerView.setAdapter(rightAdapter);

		rightAdapter.setOnChildItemClickListener(new CommodityCategoryRightContentAdapter.OnItemDataClickListener() {
			@Override
			public void onItemDataClick(CommodityCategoryModel model, int childPosition, int position) {
				if(callback != null){
					callback.onSelectedCategoryCallbadck(model);
					// Dismiss sits inside the null check, so without a callback a tap leaves the
					// dialog open.
					CommodityCategoryDialog.this.dismiss();
				}

			}
		});

		rightRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// The adapter position of the top visible child doubles as the left-list index,
				// which holds because both adapters receive the same list in the same order.
				View topView = recyclerView.getChildAt(0);
				int position = recyclerView.getChildLayoutPosition(topView);

				if(leftRecyclerView != null){
					scrollToCategory(leftRecyclerView, position);
					// Keeps the left highlight on the category currently at the top of the right
					// list.
					leftAdapter.setSelectedPositionAndNotify(position);
				}
			}
		});
	}

	/**
	 * 初始化一级分类列表
	 */
	private void initLeftList(){
		leftRecyclerView = (RecyclerView) findViewById(R.id.recy_view_left_category_main);

		leftAdapter = new CommodityCategoryLeftAdapter(getContext(), new ArrayList<CommodityCategoryModel>());
		LinearLayoutManager layout = new LinearLayoutManager(getContext());
		leftRecyclerView.setLayoutManager(layout);
		leftRecyclerView.setAdapter(leftAdapter);

		leftAdapter.setOnItemSelectedCallback(new CommodityCategoryLeftAdapter.OnItemSelectedCallback() {
			@Override
			public void onItemSelectedCallback(int position) {

				// The left row index is used directly as the right-list position of the same
				// category.
				scrollToCategory(rightRecyclerView, position);
			}
		});
	}

	/**
	 * 查询数据
	 */
	private void loadData(){
		// The loading indicator is hidden in both the success and failure callbacks.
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
		// Both adapters get the identical list, which keeps left and right positions aligned for
		// the scroll syncing.
		hideLoading();

		// 设置左边大分类
		leftAdapter.getDatas().clear();
		leftAdapter.getDatas().addAll(listCategory);
		leftAdapter.notifyDataSetChanged();

		// 设置右边小分类
		rightAdapter.getDatas().clear();
		rightAdapter.getDatas().addAll(listCategory);
		rightAdapter.notifyDataSetChanged();
	}

	/**
	 * 查询商品类别失败
	 *
	 * @param code   错误码
	 * @param reason 原因
     */
	@Override
	public void queryArchivesCommodityAllCategoryFail(int code, String reason) {
		hideLoading();

		ToastCommom.ToastShow(reason);
	}

	public CommodityCategoryDialog setCallback(OnSelectedCategoryCallback callback){
		this.callback = callback;
		return this;
	}

	/**
	 * 滑动到对应位置
	 *
	 * @param recyclerView 列表
	 * @param index        目标位置
     */
	private void scrollToCategory(RecyclerView recyclerView, int index){
		// First and last adapter positions among the rows currently attached, i.e. the visible
		// range.
		int firstPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
		int lastPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

		// Target above the visible range: a smooth scroll brings it into view.
		if (index < firstPosition) {
			recyclerView.smoothScrollToPosition(index);
		} else if (index <= lastPosition) {
			int movePosition = index - firstPosition;
			if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
				int top = recyclerView.getChildAt(movePosition).getTop();
				recyclerView.smoothScrollBy(0, top);
			}
		} else {
			// Target below the visible range: a smooth scroll brings it in, and the target is
			// recorded in mToPosition and mShouldScroll.
			recyclerView.smoothScrollToPosition(index);
			mToPosition = index;
			mShouldScroll = true;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_commodity_category_all_select;
	}

	/**
	 * Receives the category chosen on the right side.
	 */
	public interface OnSelectedCategoryCallback{
		void onSelectedCategoryCallbadck(CommodityCategoryModel model);
	}
}
