/*
 * Shows the shop's commodity labels in a three-column grid. Tapping a label passes it to the
 * callback and closes the dialog. The delete area reports a cancel instead. The add button closes
 * this dialog and opens a text-input dialog, and non-blank text is sent as a new label.
 * initContent builds the views, then the two presenters, then starts the label query. Both
 * presenters report back to this same object through the two view interfaces. A successful add
 * reloads the list and shows this dialog again.
 */
package com.dravivia.pos.presentation.view.dialog.commodity.archives;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityLabelModel;
import com.dravivia.pos.domain.model.param.commodity.archives.CommodityLabelAddParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.CommodityLabelManagerPresenter;
import com.dravivia.pos.presentation.presenter.impl.CommodityLabelManagerPresenterImpl;
import com.dravivia.pos.presentation.view.component.GridSpaceItemDecoration;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.setting.TicketAdTextDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理
 *
 * 商品标签选择对话框
 */
public class CommodityArchivesLabelSelectDialog extends BaseDialog implements View.OnClickListener,
																			  CommodityLabelManagerPresenter.AddShopCommodityLabelView,
																			  CommodityLabelManagerPresenter.QueryShopCommodityLabelListView
{

	/**
	 * Label grid, assigned in initRecycler and laid out three columns wide.
	 */
	RecyclerView recyclerView;

	/**
	 * Starts with an empty list; refreshData later clears and refills that list through getDatas
	 * instead of replacing the adapter.
	 */
	CommonAdapter<CommodityLabelModel> labelAdapter;

	/**
	 * Delete-label area, hidden together with the selected-label views when no label was given.
	 */
	private View viewDel;

	/**
	 * 查询、添加用的presenter
	 */
	private CommodityLabelManagerPresenter presenterQuery, presenterAdd;

	/**
	 * Label already chosen, or null. initButtons reads it to decide whether the selected-label
	 * section is visible.
	 */
	private CommodityLabelModel model;
	/**
	 * May be null; every use checks it first, and the dialog still dismisses without it.
	 */
	private OnLabelSelectedCallback callback;

	private TextView tvLabel;

	/**
	 * Leaves model null, so the selected-label section stays hidden unless setLabel provides a
	 * label before initButtons runs.
	 */
	public CommodityArchivesLabelSelectDialog(Context context){
		super(context);
	}

	/**
	 * 构造方法
	 *
	 * @param context 上下文
	 * @param model   已选择的标签
     */
	public CommodityArchivesLabelSelectDialog(Context context, CommodityLabelModel model){
		super(context);
		this.model = model;
	}

	/**
	 * Returns this so the call can be chained with setLabel and show.
	 */
	public CommodityArchivesLabelSelectDialog setCallback(OnLabelSelectedCallback callback){
		this.callback = callback;
		return this;
	}

	public CommodityArchivesLabelSelectDialog setLabel(CommodityLabelModel model){
		this.model = model;
		return this;
	}

	/**
	 * Order matters: initButtons creates labelAdapter (via initRecycler) and initPresenter creates
	 * presenterQuery, and both must exist before loadData triggers the query callback.
	 */
	@Override
	protected void initContent() {
		//点击关闭按钮. dialog 消失
		bindCloseButton(R.id.rl_dialog_close);
		//具体业务逻辑
		initButtons();
		initPresenter();

		loadData();
	}

	/**
	 * 初始化presenter
	 */
	private void initPresenter(){
		// Two separate presenter instances, both given this dialog as their view, so query and add
		// results each arrive at the matching callback below.
		presenterQuery = new CommodityLabelManagerPresenterImpl(RepositoryManagerImpl.getInstance().getCommodityRepository(), this);
		presenterAdd = new CommodityLabelManagerPresenterImpl(RepositoryManagerImpl.getInstance().getCommodityRepository(), this);
	}

	/**
	 * 初始化按钮与列表
	 */
	private void initButtons(){
		findViewById(R.id.btn_commodity_edit_to_add_label).setOnClickListener(this);
		findViewById(R.id.fl_del_commodity_label).setOnClickListener(this);

		initRecycler();

		// 已选标签
		tvLabel = (TextView) findViewById(R.id.tv_selected_label);
		// 删除标签
		viewDel = findViewById(R.id.fl_del_commodity_label);
		viewDel.setOnClickListener(this);

		// No preselected label: hide the header, both tips, the label text and the delete area,
		// leaving only the grid and the add button.
		if(model == null) {
			// 没有标签
			findViewById(R.id.layout_archive_label_top).setVisibility(View.GONE);
			findViewById(R.id.tv_tip_more_label).setVisibility(View.GONE);
			tvLabel.setVisibility(View.GONE);
			findViewById(R.id.tv_tip_selected_label).setVisibility(View.GONE);
			viewDel.setVisibility(View.GONE);
		} else {
			// 已选择了标签
			tvLabel.setText(model.getName());
		}

	}

	private void initRecycler(){
		recyclerView = (RecyclerView) findViewById(R.id.recy_label);
		// The item click handler reads labels back from this same list by position, so its order
		// must match the grid.
		labelAdapter = new CommonAdapter<CommodityLabelModel>(getContext(), R.layout.adapter_commodity_label_list, new ArrayList<CommodityLabelModel>()) {
			@Override
			protected void convert(ViewHolder holder, CommodityLabelModel model, int position) {
				bindItem(holder, model, position);
			}

			protected void bindItem(ViewHolder holder, CommodityLabelModel model, int position){
				holder.setText(R.id.tv_content_unit, model.getName());
			}
		};
		recyclerView.setAdapter(labelAdapter);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
		recyclerView.setLayoutManager(gridLayoutManager);
		// 16dp spacing between grid cells.
		recyclerView.addItemDecoration(new GridSpaceItemDecoration(SizeUtils.dp2px(16)));

		labelAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				if(callback != null){
					// The position indexes the adapter's current data list, so the label reported
					// is the one drawn in the tapped cell.
					callback.onLabelSelectedCallback(labelAdapter.getDatas().get(position));
				}
				// Dismisses whether or not a callback is set.
				CommodityArchivesLabelSelectDialog.this.dismiss();
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				// Returning false leaves long presses unhandled.
				return false;
			}
		});
	}

	/**
	 * 按钮点击事件
	 *
	 * @param v view
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// 添加标签
			case R.id.btn_commodity_edit_to_add_label:
				// This dialog is closed before the input dialog appears. Only
				// addShopCommodityLabelSuccess calls show() to bring it back.
				this.dismiss();

				//显示一个对话框
				TicketAdTextDialog ticketAd = new TicketAdTextDialog(getHostContext(), 4, new TicketAdTextDialog.RebackAddcontent() {
					@Override
					public void RebackIpu(String content) {
						Logger.d("TicketAd -- onClick -- rebackIpu"+content);
						// Rejects empty and whitespace-only input, e.g. "   ", with a warning
						// toast, so no add request is sent.
						if(!StringUtils.isTrimEmpty(content) && !StringUtils.isSpace(content)){
							showLoading();
							addLabel(content);
						}else{
							ToastCommom.ToastShow(getContext().getString(R.string.txt_warnning_txt_input_commodity_label));
						}
					}
				});
				ticketAd.show();
				break;
			case R.id.fl_del_commodity_label:
				// Reports removal of the current label, then closes.
				if(callback != null) {
					callback.onLabelCancel();
				}
				this.dismiss();

				break;
		}
	}

	/**
	 * Replaces the whole grid; an empty list leaves the grid empty.
	 */
	private void refreshData(List<CommodityLabelModel> list){
		labelAdapter.getDatas().clear();
		labelAdapter.getDatas().addAll(list);
		labelAdapter.notifyDataSetChanged();
	}

	/////////////////////////////////////////////////////////////////////////
	// 查询逻辑
	/////////////////////////////////////////////////////////////////////////

	/**
	 * 查询标签列表
	 */
	private void loadData(){
		// Labels are queried for the shop held by the current session.
		presenterQuery.queryShopCommodityLabelList(SessionManager.getInstance().getShopId());
	}

	private void addLabel(String label){
		showLoading();
		// The new label is tied to the same session shop id used by loadData.
		presenterAdd.addShopCommodityLabel(new CommodityLabelAddParam(label,SessionManager.getInstance().getShopId()));
	}

	@Override
	public void queryShopCommodityLabelListSuccess(List<CommodityLabelModel> list) {
		refreshData(list);
	}

	@Override
	public void queryShopCommodityLabelListFail(int code, String message) {
		// On failure the grid keeps its previous contents and only the message is shown.
		ToastCommom.ToastShow(message);
	}

	@Override
	public void addShopCommodityLabelSuccess(BaseModel baseModel) {
		hideLoading();
		// Reloads so the new label appears, then reopens the dialog that was dismissed when the
		// add flow began.
		loadData();

		show();
	}

	@Override
	public void addShopCommodityLabelFail(int code, String message) {
		// Unlike the success path, this does not call show(), so the dialog closed when adding
		// began stays closed.
		hideLoading();
		ToastCommom.ToastShow(message);
	}


	@Override
	protected int getLayoutId() {
		return R.layout.dialog_commodity_edit_label;
	}

	/**
	 * Lets the caller receive either a chosen label or a request to clear the current one.
	 */
	public interface OnLabelSelectedCallback{
		void onLabelSelectedCallback(CommodityLabelModel model);

		void onLabelCancel();
	}
}
