/*
 * Shows a paged grid of commodities matching text typed on an on-screen keyboard, and sends a
 * chosen commodity to the bill as an event. Keyboard input goes to the fuzzy-search helper, which
 * is given this fragment as its search callback. onStartSearch empties the list, resets the pager
 * and calls queryCommodities, which builds the request for the presenter. The presenter answers
 * through the success or fail method, and both report to the pull-refresh helper. The commodities
 * list is shared by the adapter and by every step that clears or reads results. Events with ids 1
 * to 3 start, clear or re-lay-out the search from elsewhere.
 */
package com.dravivia.pos.presentation.view.fragment.retail.right;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.FastClickUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.param.cashier.QueryCommodityByBarCodeOrNameParam;
import com.dravivia.pos.main.events.CashierCommoditySearchEvent;
import com.dravivia.pos.main.helper.keyboard.FuzzySearchFrequencyHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.adapter.decoration.GridLayoutSpaceItemDecoration;
import com.dravivia.pos.presentation.view.adapter.cashier.SearchCommodityListAdapter;
import com.dravivia.pos.presentation.view.adapter.cashier.SearchKeyboardView;
import com.dravivia.pos.presentation.view.business.common.CashierConfigureHelper;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.LoadMoreFooterView;
import com.dravivia.pos.presentation.view.component.SwipeToLoadLayout.PullRefreshLoadMoreHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CombinedCommodityDialog;
import com.dravivia.pos.presentation.view.dialog.commodity.inventory.GoodsQueryInventoryDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.pos.presentation.view.fragment.retail.left.BaseCommodityBillFragment;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommoditySearchV2Fragment extends BaseBackFragment<CashierCommoditySearchEvent>
		implements FuzzySearchFrequencyHelper.ICallSearch, CashierDeskPreseter.QueryCommodityByBarCodeOrNameView {

	private TextView searchInput;
	private RecyclerView recyclerView;
	private View clearButton;

	/**
	 * Backing list of the grid; the adapter is built over this same list, so clearing it and
	 * notifying the adapter empties the visible results.
	 */
	private List<CashierCommodityModel> commodities = new ArrayList<>();
	private SearchCommodityListAdapter commodityAdapter;
	private GridLayoutManager layoutManager;
	private GridLayoutSpaceItemDecoration itemDecoration;
	private PullRefreshLoadMoreHelper loadMoreHelper;
	private CashierDeskPreseter presenter;
	private SearchKeyboardView keyboardHelper;
	private FastClickUtil clickUtil = FastClickUtil.get();

	/**
	 * One value serves as both the load-more helper's page size and the request size, so the two
	 * agree on when a page is full.
	 */
	private static final int pageSize = 36;
	private FuzzySearchFrequencyHelper fuzzySearchHelper;

	/**
	 * 业态类型
	 */
	private IndustryMode industryMode;

	public void setIndustryMode(IndustryMode industryMode) {
		this.industryMode = industryMode;
	}

	public IndustryMode getIndustryMode() {
		return industryMode;
	}

	/**
	 * The industry mode is passed along with every commodity this fragment posts to the bill.
	 */
	public static CommoditySearchV2Fragment newInstance(IndustryMode industryMode) {
		CommoditySearchV2Fragment fragment = new CommoditySearchV2Fragment();
		fragment.setIndustryMode(industryMode);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_cashier_right_commodity_search_v2;
	}

	/**
	 * queryCommodities uses the grid, the clear button and the presenter, so all of these calls
	 * must finish before any search reaches it.
	 */
	@Override
	protected void initViews() {
		initRecyclerView();
		initSearchInput();
		initSearchButtons();
		initPresenter();
	}

	private void initSearchButtons() {
		// The clear button starts hidden; queryCommodities shows it only while the trimmed input
		// is non-empty.
		clearButton = findRootChildView(R.id.rl_delete);
		clearButton.setVisibility(View.GONE);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearButton.setVisibility(View.GONE);
				clearSearchContent();
			}
		});

		findRootChildView(R.id.rl_cancel_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop();
			}
		});

	}

	private void initPresenter() {
		CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
		presenter = new CashierDeskPresenter(cashierDeskRepository, this);
	}

	private void initRecyclerView() {
		recyclerView = (RecyclerView) findRootChildView(R.id.swipe_target);

		// The span count is 3 when the image-display setting is 1 and 4 otherwise; the same count
		// goes to the layout manager and to the spacing decoration so the gaps match the columns.
		int spanCount = getSpanCount();
		commodityAdapter = new SearchCommodityListAdapter(getActivity(), commodities);

		layoutManager = new GridLayoutManager(getActivity(), spanCount);
		recyclerView.setLayoutManager(layoutManager);
		itemDecoration = new GridLayoutSpaceItemDecoration(spanCount, (int) resources.getDimension(R.dimen.dp_8), (int) resources.getDimension(R.dimen.dp_16));
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.setHasFixedSize(true);

		recyclerView.setAdapter(commodityAdapter);
		commodityAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// Guards against clicks that arrive after the list was cleared, for example
				// position 0 of an empty list.
				if (commodities != null && commodities.size() != 0 && position >= 0) {
					final CashierCommodityModel model = commodities.get(position);
					if (model == null) {
						return;
					}

					// Only commodities of type 2 are debounced: a tap that the click util reports
					// as within 500 ms is dropped, as the log notes.
					if (model.getCommodityType() == 2 && clickUtil.isFastClick(500L)) {
						Logger.d("选择商品添加到清单 称重商品 选择间隔时间小于500ms 不处理");
						return;
					}

					//组合商品 组合商品需要弹框选择
					//判断是否是组合商品
					if (CombinedCommodityDialog.isCombinedType(model.getCommodityType())) {
						CombinedCommodityDialog.show(context, SafeUtil.toLong(model.getCommodityId()), new BaseDialog.OnResultCallback2() {
							@Override
							public void onResult(Object o) {
								Logger.d("组合商品 ### 确认添加到商品清单");
								BaseCommodityBillFragment.postCommodityBillEvent(industryMode, model);
							}
						});

					} else {
						Logger.d("选择商品添加到清单 " + model.toString());
						//选择商品添加到清单
						BaseCommodityBillFragment.postCommodityBillEvent(industryMode, model);
					}
				}
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				// Returns false, leaving the long press unhandled, when there is no item to show.
				if (commodities == null || commodities.size() == 0 || position < 0) {
					return false;
				}

				CashierCommodityModel model = commodities.get(position);
				if (model == null) {
					return false;
				}

				//查看库存
				GoodsQueryInventoryDialog dialog = new GoodsQueryInventoryDialog(context);
				dialog.setCommodity(model);
				dialog.show();

				return true;
			}
		});


		// Refresh and load-more both call queryCommodities, which reads the page number from this
		// helper, so the page fetched is whatever index the helper holds at that moment.
		loadMoreHelper = new PullRefreshLoadMoreHelper()
				.setListView(recyclerView)
				.setAdapter(commodityAdapter)
				.setPageSize(pageSize)
				.setSwipeLayout((SwipeToLoadLayout) findRootChildView(R.id.swipeToLoadLayout))
				.setFooterView((LoadMoreFooterView) findRootChildView(R.id.swipe_load_more_footer))
				.setRefreshEnabled(true)
				.setLoadMoreEnabled(true)
				.setAutoLoadMore(true)
				.setRefreshListener(new OnRefreshListener() {
					@Override
					public void onRefresh() {
						queryCommodities();
					}
				})
				.setLoadMoreListener(new OnLoadMoreListener() {
					@Override
					public void onLoadMore() {
						queryCommodities();
					}
				})
				.apply();

	}


	private void initSearchInput() {
		searchInput = (TextView) findRootChildView(R.id.tv_input_search_content);

		RelativeLayout relativeLayout = (RelativeLayout) findRootChildView(R.id.rl_search_keyboard);

		fuzzySearchHelper = new FuzzySearchFrequencyHelper(this) {
			@Override
			public int getSearchMode() {
				// The search mode is the trimmed input length, for example "12 " gives 2.
				String searchText = searchInput.getText().toString().trim();
				return searchText == null ? 0 : searchText.length();
			}
		};

		// Each input change is routed to the fuzzy-search helper rather than straight to
		// queryCommodities.
		keyboardHelper = new SearchKeyboardView(relativeLayout) {

			@Override
			protected void onInputChanged() {
				fuzzySearchHelper.triggerSearch();
			}
		};

		keyboardHelper.setTargetTextView(searchInput);

	}

	@Override
	public void onEventMainThread(CashierCommoditySearchEvent event) {
		if (event == null) {
			return;
		}

		// Event 1 starts a new search, 2 clears input and results, and 3 re-reads the column
		// setting, resets the page index and queries again; other ids are ignored.
		switch (event.getEventId()) {
			case 1:
				onStartSearch();
				break;

			case 2:
				clearSearchContent();
				break;

			case 3:
				refreshSpanCount();

				if (loadMoreHelper != null) {
					loadMoreHelper.resetPageIndex();
					queryCommodities();
				}

				break;
		}

	}

	/**
	 * 清空搜索内容 和 搜索结果
	 */
	private void clearSearchContent() {
		// The page index is not reset here; onStartSearch resets it before the next query.
		searchInput.setText("");
		commodities.clear();
		commodityAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStartSearch() {
		// Old results are cleared before the request, so a new key never shows rows from the
		// previous key while the reply is pending.
		commodities.clear();
		commodityAdapter.notifyDataSetChanged();
		if (loadMoreHelper != null) {
			loadMoreHelper.resetPageIndex();
			queryCommodities();
		}
	}


	/**
	 * 模糊 分页查询商品
	 */
	private void queryCommodities() {
		String searchCondition = searchInput.getText().toString().trim();

		Logger.d("开始模糊查询商品 searchCondition = " + searchCondition);
		// Input that is empty after trimming, such as only spaces, clears the grid and hides the
		// clear button without sending a request.
		if (TextUtils.isEmpty(searchCondition)) {
			commodities.clear();
			commodityAdapter.notifyDataSetChanged();
			clearButton.setVisibility(View.GONE);
			return;
		}

		clearButton.setVisibility(View.VISIBLE);

		QueryCommodityByBarCodeOrNameParam param = new QueryCommodityByBarCodeOrNameParam();
		// The request combines the shop id from the session, the key, the page size, the helper's
		// current page and the member state from the cache; the stop and stock-taking flags are
		// fixed.
		param.setShopId(String.valueOf(SessionManager.getInstance().getShopId()));
		param.setKey(searchCondition);
		param.setSize(pageSize);
		param.setPage(loadMoreHelper.getPageIndex());
		param.setLogin(MemberCache.getInstance().isLogin());
		param.setMemberLevelId(MemberCache.getInstance().getEmailId());
		param.setStop(true);
		param.setQueryStockTakingStatus(false);
		presenter.cashierDeskFuzzyQueryCommodity(param);
	}



	@Override
	public void queryCommodityByBarCodeOrNameSuccess(PageModel<CashierCommodityModel> pageModel) {
		if (pageModel == null) {
			// A null page is reported to the pager as a load error, the same as the fail path.
			loadMoreHelper.onLoadError();
		} else if (pageModel.getPageNum() != loadMoreHelper.getPageIndex()) {
			// A reply for a page other than the one last requested belongs to an earlier query.
			return;
		} else {
			// Only the first page scrolls back to the top, so a new search starts at the first row
			// while later pages keep the scroll position; scroll errors are printed and ignored.
			if (loadMoreHelper.getPageIndex() == 1) {
				try {
					recyclerView.scrollToPosition(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			loadMoreHelper.onPageLoaded(pageModel);
		}

		Logger.d("收银台模糊搜索商品 size = " + commodities.size());
	}

	@Override
	public void queryCommodityByBarCodeOrNameFail(int code, String errMsg) {
		// On failure the user sees the server message, and the pager is told the load failed.
		Logger.d("收银台模糊搜索商品 ### 查询商品列表结果失败 ### errMsg = " + errMsg);
		ToastCommom.ToastShow(errMsg);
		loadMoreHelper.onLoadError();
	}

	/**
	 * 获取GridView列数
	 */
	private int getSpanCount() {

		int result = 3;
		int configure = CashierConfigureHelper.getInstance().getConfigure(CashierConfigureHelper.CashierConfigure.TYPE_IMAGE_SHOW);

		// For example, a setting of 1 gives 3 columns, while 0 or any other value gives 4.
		if (configure == 1) {
			//有图显示
			result = 3;
		} else {
			//无图显示
			result = 4;
		}

		return result;
	}

	/**
	 * 刷新GridView列数
	 */
	private void refreshSpanCount() {
		// Layout and decoration get the new count together so spacing follows the columns; the
		// null checks let this run even when a view was never set up.
		int spanCount = getSpanCount();
		if (layoutManager != null) {
			layoutManager.setSpanCount(spanCount);
		}
		if (itemDecoration != null) {
			itemDecoration.setSpanCount(spanCount);
		}

		if (commodityAdapter != null) {
			// The adapter rebinds so existing rows are laid out in the new column count.
			commodityAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新
	 */
	public static void postRefreshEvent() {
		// Posts event id 3, which onEventMainThread handles by re-reading the column count,
		// resetting the page index and querying again.
		EventBus.getDefault().post(new CashierCommoditySearchEvent(3));
	}

}
