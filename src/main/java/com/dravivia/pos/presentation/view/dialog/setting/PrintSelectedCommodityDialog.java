/*
 * Shows the commodities linked to one kitchen-print scheme for the current shop in a paged,
 * pull-to-refresh list. The user can toggle rows one at a time or all together, delete one row or
 * every selected row, and open the append dialog. The `goods` list is what the adapter displays,
 * and the delete paths change it in place. Refresh and load-more both call loadData, which queries
 * KitchenCommodityDao at the paging helper's page index and returns the result to the helper. Bulk
 * delete runs its database work on BackgroundExecutor and posts list and UI updates to the main
 * thread. On dismiss, the result callback receives the commodity count read from the database.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.KitchenCommodityDao;
import com.dravivia.pos.domain.executor.impl.BackgroundExecutor;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.setting.KitchenTicketPrintGoodModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.LoadMoreFooterView;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选择厨打商品弹框
 */
public class PrintSelectedCommodityDialog extends BaseDialog
{
	/**
	 * Scopes every DAO query and count in this dialog and is handed to the append dialog.
	 */
	private long schemeId;//关联的厨打方案id

	private RecyclerView recyclerView;
	/**
	 * The anonymous subclass created in initDialogViews supplies the row-click and row-delete
	 * behaviour.
	 */
	CommodityAdapter adapter;
	private View selectAllView;
	private PullRefreshLoadMoreHelper loadMoreHelper;
	/**
	 * Passed to the adapter as its data list, so removals here show up after the adapter is
	 * notified.
	 */
	private List<KitchenTicketPrintGoodModel> goods = new ArrayList<>();
	private int page;
	/**
	 * Bound to the main looper so work finishing on the background executor can update views.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public PrintSelectedCommodityDialog(Context context, long schemeId)
	{
		super(context);
		this.schemeId = schemeId;
	}

	private void initDialogViews()
	{
		setCloseView(R.id.tv_finish);
		recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
		adapter = new CommodityAdapter(context, goods)
		{
			@Override
			protected void onItemClicked(KitchenTicketPrintGoodModel good)
			{
				if (good == null) return;
				// Flips the row's flag in place and redraws the whole list; the select-all view
				// keeps its own state.
				good.setSelect(!good.isSelect());
				PrintSelectedCommodityDialog.this.adapter.notifyDataSetChanged();
			}

			@Override
			protected void onItemDelete(KitchenTicketPrintGoodModel item)
			{
				deleteGood(item);
			}
		};
		LinearLayoutManager layoutManager = new LinearLayoutManager(getDialogContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		// Refresh and load-more both go through loadData, and the helper tracks which page index
		// is next.
		loadMoreHelper = new PullRefreshLoadMoreHelper()
				.setListView(recyclerView)
				.setAdapter(adapter)
				.setPageSize(20)
				.setSwipeLayout((SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout))
				.setFooterView((LoadMoreFooterView) findViewById(R.id.swipe_load_more_footer))
				.setRefreshEnabled(true)
				.setLoadMoreEnabled(true)
				.setAutoLoadMore(true)
				.setRefreshListener(new OnRefreshListener()
				{
					@Override
					public void onRefresh()
					{
						loadData();
					}
				})
				.setLoadMoreListener(new OnLoadMoreListener()
				{
					@Override
					public void onLoadMore()
					{
						loadData();
					}
				})
				.apply();
		// Starts the first load only after the list, adapter and listeners are wired.
		loadMoreHelper.refresh();

		findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				PrintAppendCommodityDialog dialog = new PrintAppendCommodityDialog(context, schemeId);
				dialog.setOnResultCallback(new OnResultCallback2()
				{
					@Override
					public void onResult(Object o)
					{
						// Reloads from the first page so commodities added in the append dialog
						// appear.
						loadMoreHelper.refresh();
					}
				});
				dialog.show();
			}
		});
		findViewById(R.id.tv_clan).setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(android.view.View view)
			{
				deleteSelected();
			}
		});
		selectAllView = findViewById(R.id.rl_sel_all);
		selectAllView.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(android.view.View view)
			{
				toggleSelectAll();
			}
		});

		Logger.d("厨打方案选择打印商品 ### 选择的商品信息 ### 初始化完成");
	}

	private void loadData()
	{
		// Synchronous query on the calling thread, asking for up to 100 rows at the helper's
		// current page index.
		PageModel<KitchenTicketPrintGoodModel> pageModel = KitchenCommodityDao.findCommodityPage(schemeId, SessionManager.getInstance().getShopId(), loadMoreHelper.getPageIndex(), 100);
		// A null page is reported as a load error instead of being appended.
		if (pageModel == null)
		{
			loadMoreHelper.onLoadError();
		}
		else
		{
			loadMoreHelper.onPageLoaded(pageModel);
		}
	}

	@Override
	protected void initDialog()
	{
		initDialogViews();
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				Logger.d("厨打方案选择打印商品 ### 选择的商品信息 ### 弹窗关闭");
				// Counted from the database at close time, so it includes additions made in the
				// append dialog and deletions made here.
				int count = KitchenCommodityDao.countCommodities(schemeId, SessionManager.getInstance().getShopId());
				if (resultCallback != null)
				{
					resultCallback.onResult(count);
				}
			}
		});
	}

	/**
	 * 切换全选状态
	 */
	private void toggleSelectAll()
	{
		// On an empty list nothing changes, not even the select-all view.
		if (CollectionUtil.isEmpty(goods)) return;
		// The view's selected flag is the select-all state; every non-null item copies the new
		// value, so tapping once selects all and tapping again clears all.
		selectAllView.setSelected(!selectAllView.isSelected());
		{
			for (KitchenTicketPrintGoodModel good : goods)
			{
				if (good == null) continue;
				good.setSelect(selectAllView.isSelected());
			}
		}
		adapter.notifyChange();
	}

	/**
	 * 删除选中的商品
	 */
	private void deleteSelected()
	{
		if (CollectionUtil.isEmpty(goods)) return;
		// The loading indicator is hidden by refreshUi on both the nothing-selected path and the
		// delete path.
		showLoading();
		BackgroundExecutor.getInstance().execute(new Runnable()
		{
			@Override
			public void run()
			{
				// Selected rows are collected into a separate list so the database delete and the
				// memory removal work from the same snapshot.
				final List<KitchenTicketPrintGoodModel> selectedGoods = new ArrayList<>();
				{
					for (KitchenTicketPrintGoodModel good : goods)
					{
						if (good == null) continue;
						if (good.isSelect())
						{
							selectedGoods.add(good);
						}
					}
				}

				// With nothing selected, only the loading indicator is hidden and a prompt is
				// shown; no database call is made.
				if (CollectionUtil.isEmpty(selectedGoods)) //没有选中任何商品
				{
					refreshUi();
					ToastCommom.ToastShow(context, "请选择商品");
					return;
				}

				//删除数据库
				KitchenCommodityDao.deleteCommodities(selectedGoods);
				//删除内存
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						for (KitchenTicketPrintGoodModel good : selectedGoods)
						{
							if (good == null) continue;
							goods.remove(good);
						}
					}
				});

				refreshUi();
				notifyAdapterChanged();
			}
		});
	}

	private void refreshUi()
	{
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				hideLoading();
			}
		});
	}

	private void notifyAdapterChanged()
	{
		mainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				adapter.notifyChange();
			}
		});
	}

	/**
	 * Single-row delete runs on the click thread: database first, then memory, then redraw.
	 */
	private void deleteGood(KitchenTicketPrintGoodModel good)
	{
		if (good == null) return;
		//删除数据库
		KitchenCommodityDao.deleteCommodity(good);
		//删除内存
		goods.remove(good);
		adapter.notifyChange();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.dialog_cashier_kitchen_print_selected_commodity;
	}


	/**
	 * Implements the paging helper's IAdapter so the helper can trigger redraws and read the data
	 * list.
	 */
	public abstract class CommodityAdapter extends CommonAdapter implements PullRefreshLoadMoreHelper.IAdapter
	{
		public CommodityAdapter(Context context, List<KitchenTicketPrintGoodModel> datas)
		{
			super(context, R.layout.adapter_item_selected_commodity, datas);
		}

		@Override
		protected void convert(ViewHolder viewHolder, Object item, int position)
		{
			bindItem(viewHolder, (KitchenTicketPrintGoodModel) item, position);
		}

		protected void bindItem(ViewHolder holder, final KitchenTicketPrintGoodModel model, int positon)
		{
			// A null row binds nothing, so a recycled view keeps its previous content.
			if (model == null) return;

			View ivSelect = holder.getView(R.id.iv_select);
			ivSelect.setSelected(model.isSelect());

			holder.setText(R.id.tv_barcode, model.getBarcode());
			holder.setText(R.id.tv_name, model.getCommodityName());
			holder.setText(R.id.tv_category, model.getCategoryName());
			holder.setText(R.id.tv_sepc, model.getSpecification());

			// Listeners are re-attached on every bind so each one captures the model currently
			// shown in that row.
			holder.getView(R.id.item_content).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					onItemClicked(model);
				}
			});
			holder.getView(R.id.tv_del).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					onItemDelete(model);
				}
			});
		}

		@Override
		public void notifyChange()
		{
			notifyDataSetChanged();
		}

		@Override
		public List getAdapterDates()
		{
			// Returns the list given to the constructor, which is the dialog's `goods`.
			return mDatas;
		}

		protected abstract void onItemClicked(KitchenTicketPrintGoodModel good);
		protected abstract void onItemDelete(KitchenTicketPrintGoodModel item);
	}
}
