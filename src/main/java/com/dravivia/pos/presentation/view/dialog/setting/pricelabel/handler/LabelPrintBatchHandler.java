/*
 * Prints price labels in bulk for one of three scopes: every commodity, the commodities under
 * chosen categories, or a chosen list of commodities. Callers set the scope with setPrintType and
 * the items with setItems, then call startPrint, which posts onPrintStart to the main thread and
 * picks a branch. The two query branches give a page loader a callback that prints each returned
 * page through the shared PrintProcessor and then asks for the next page until a null page
 * arrives. The selected-commodity branch slices the list itself. Each branch that reaches its end
 * posts onPrintEnd to the main thread, so subclasses overriding the two hooks run on the UI
 * thread.
 */
package com.dravivia.pos.presentation.view.dialog.setting.pricelabel.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CommodityCategoryModel;
import com.dravivia.pos.presentation.view.dialog.setting.pricelabel.getter.AllCommodityGetter;
import com.dravivia.pos.presentation.view.dialog.setting.pricelabel.getter.BaseCommodityGetter;
import com.dravivia.pos.presentation.view.dialog.setting.pricelabel.getter.CategoryCommodityGetter;

import java.util.ArrayList;
import java.util.List;

/**
 * 价格标签 批量打印 处理者
 */
public class LabelPrintBatchHandler<T> {

    /**
     * Bound to the main looper, so onPrintStart and onPrintEnd run on the UI thread whichever
     * thread starts the print or delivers the pages.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private PrintProcessor printerProcessor;
    private PrintType printType;
    /**
     * Holds category models in category mode and commodity models in commodity mode; items of any
     * other type are skipped by the instanceof checks. All-commodity mode does not read it.
     */
    private List<T> dataList;
    private Context context;

    public LabelPrintBatchHandler(Context context, PrintProcessor printerProcessor) {
        this.context = context;
        this.printerProcessor = printerProcessor;
    }

    /**
     * Reads printType and dataList, so setPrintType and setItems must be called first. An empty
     * item list stops here before onPrintStart is posted, except in all-commodity mode, where the
     * items come from the query instead.
     */
    public void startPrint() {
        if (printType != PrintType.TYPE_ALL_COMMODITY) {
            //全场商品无需提前验证商品数据是否为空
            if (CollectionUtil.isEmpty(dataList)) {
                Logger.t("PriceLabel_TAG").d("价格标签批量打印 ### 选择的商品或分类为空，无法打印...");
                return;
            }
        }

        //通知开始
        postStart();

        Logger.t("PriceLabel_TAG").d("价格标签批量打印 ###  开始处理打印业务...");

        if (printType == PrintType.TYPE_ALL_COMMODITY) {
            printAllCommodities();
        } else if (printType == PrintType.TYPE_SEL_CATEGORY) {
            printByCategory();
        } else if (printType == PrintType.TYPE_SEL_COMMODITY) {
            printSelectedCommodities();
        }
    }

    public void setPrintType(PrintType printType) {
        this.printType = printType;
    }

    public void setItems(List<T> dataList) {
        this.dataList = dataList;
    }

    /**
     * 全场商品
     */
    private void printAllCommodities() {
        Logger.t("PriceLabel_TAG").d("价格标签批量打印 ###  打印全场商品...");
        // Pages arrive in order: reset rewinds the getter, and each loadNextPage delivers one page
        // to the callback, which requests the following page itself. The whole run is therefore a
        // chain of callbacks rather than a loop.
        final AllCommodityGetter commodityGetter = new AllCommodityGetter();
        commodityGetter.setDataCallback(new BaseCommodityGetter.IDataCallback() {
            @Override
            public void callback(List<CashierCommodityModel> models) {
                onCommodityPageLoaded(models, commodityGetter);
            }
        });
        commodityGetter.reset();
        commodityGetter.loadNextPage();
    }

    /**
     * 按商品分类
     */
    private void printByCategory() {
        Logger.t("PriceLabel_TAG").d("价格标签批量打印 ###  根据选择的商品分类打印...");

        if (CollectionUtil.isEmpty(dataList)) {
            return;
        }

        //查询分类下的商品
        List<Long> categoryIds = new ArrayList<Long>();
        // Only category ids are collected; items of other types are ignored.
        for (T data : dataList) {
            if (data instanceof CommodityCategoryModel) {
                categoryIds.add(((CommodityCategoryModel) data).getId());
            }
        }
        if (CollectionUtil.isEmpty(categoryIds)) return;
        final CategoryCommodityGetter commodityGetter = new CategoryCommodityGetter(categoryIds);
        commodityGetter.setDataCallback(new BaseCommodityGetter.IDataCallback() {
            @Override
            public void callback(List<CashierCommodityModel> models) {
                onCategoryPageLoaded(models, commodityGetter);
            }
        });
        commodityGetter.reset();
        commodityGetter.loadNextPage();
    }

    /**
     * Prints the page just delivered, then ends or continues. A null page marks the end of the
     * data and posts onPrintEnd. Any other page, even an empty one, triggers loadNextPage, so the
     * chain ends only when the getter delivers null.
     */
    private void onCommodityPageLoaded(final List<CashierCommodityModel> models, final AllCommodityGetter getter) {
        //打印
        printerProcessor.printCommodities(models);
        if (models == null) {
            Logger.t("PriceLabel_TAG").d("价格标签批量打印 ### 打印结束...");
            postFinish();
        } else {
            //继续打印
            Logger.t("PriceLabel_TAG").d("价格标签批量打印 ### 还有需要打印的商品，递归继续打印...");
            getter.loadNextPage();
        }
    }

    /**
     * Same flow as onCommodityPageLoaded; the two differ only in the type of getter they ask for
     * the next page.
     */
    private void onCategoryPageLoaded(final List<CashierCommodityModel> models, final CategoryCommodityGetter getter) {
        //打印
        printerProcessor.printCommodities(models);
        if (models == null) {
            Logger.t("PriceLabel_TAG").d("价格标签批量打印 ### 打印结束...");
            postFinish();
        } else {
            //继续打印
            Logger.t("PriceLabel_TAG").d("价格标签批量打印 ### 还有需要打印的商品，递归继续打印...");
            getter.loadNextPage();
        }
    }

    /**
     * 选择商品打印
     */
    private void printSelectedCommodities() {
        //根据选择的商品，分页打印
        Logger.t("PriceLabel_TAG").d("价格标签批量打印 ###  根据选择的商品进行打印...");
        if (CollectionUtil.isEmpty(dataList)) return;
        Logger.t("PriceLabel_TAG").d("价格标签批量打印 ###  根据选择的商品进行打印 ### 打印商品总数量 = " + dataList.size());
        // Slices the selection into batches of BaseCommodityGetter.pageSize and prints each batch
        // synchronously on the calling thread. A batch is flushed when it reaches the page size or
        // when the element at the last index is added. For example, 45 selected items with a page
        // size of 20 print as 20, 20 and 5, and onPrintEnd is posted after the last batch.
        // pageIndex only feeds the log.
        List<CashierCommodityModel> printModels = new ArrayList<CashierCommodityModel>();
        int pageIndex = 1;
        for (int i = 0; i < dataList.size(); i++) {
            T data = dataList.get(i);
            if (data instanceof CashierCommodityModel) {
                printModels.add((CashierCommodityModel) data);
                if (printModels.size() == BaseCommodityGetter.pageSize || i == dataList.size() - 1) {
                    Logger.t("PriceLabel_TAG").d("价格标签批量打印 ###  根据选择的商品进行打印 ### pageIndex = " + pageIndex);
                    printerProcessor.printCommodities(printModels);
                    // printCommodities finishes iterating the list before it returns, so the same
                    // list can be cleared and reused for the next batch.
                    printModels.clear();
                    pageIndex++;
                    if (i < dataList.size() - 1) {
                        Logger.t("PriceLabel_TAG").d("价格标签批量打印 ### 还有需要打印的商品，递归继续打印...");
                    } else {
                        Logger.t("PriceLabel_TAG").d("价格标签批量打印 ### 选择的商品遍历结束，打印结束...");
                        postFinish();
                    }
                }
            }
        }
    }

    private void postStart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onPrintStart();
            }
        });
    }

    /**
     * Empty hook for subclasses, run on the main thread through postStart.
     */
    protected void onPrintStart() {
    }

    private void postFinish() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onPrintEnd();
            }
        });
    }

    /**
     * Empty hook for subclasses, run on the main thread once a branch has printed its last page or
     * batch.
     */
    protected void onPrintEnd() {
    }

    /**
     * getType exposes the numeric code; desc is only stored.
     */
    public enum PrintType {
        TYPE_ALL_COMMODITY(1, "全场商品"),      //全场商品
        TYPE_SEL_CATEGORY(2, "选择分类"),       //选择分类
        TYPE_SEL_COMMODITY(3, "选择商品");      //选择商品

        private int type;
        private String desc;

        private PrintType(int type, String desc) {
            this.type = type;
            this.desc = desc;
        }

        public int getType() {
            return type;
        }
    }

}
