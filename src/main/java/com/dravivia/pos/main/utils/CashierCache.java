/*
 * Holds the cashier's in-memory working state for the running process. Order fields and four
 * commodity lists are static members shared across the whole class, while stock-in and stock-out
 * data live on one lazily created instance. Callers read and write the public fields directly. The
 * setters replace a list's contents but keep the same list object, so any code holding a reference
 * to that list sees the change.
 */
package com.dravivia.pos.main.utils;

import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;

import java.util.ArrayList;
import java.util.List;

public class CashierCache {

    private static CashierCache instance;

    public static int orderStatus = 1;

    public static int orderType = 1;

    public static String orderNo = "";

    public static String memberNo = "";

    public static String cashierNo = "";

    public static String shopNo = "";

    /**
     * The static lists live for the whole process and are not tied to the singleton, so code that
     * never calls getInstance() still shares them.
     */
    public static List<CashierCommodityModel> cartList = new ArrayList<>();

    public static List<CashierCommodityModel> holdList = new ArrayList<>();

    public static List<CashierCommodityModel> returnList = new ArrayList<>();

    public static List<CashierCommodityModel> checkoutList = new ArrayList<>();

    // 出入库（实例字段，通过 getInstance() 访问）
    public String supplierId = "";

    public String supplierName = "";

    public List<CashierCommodityModel> inStockList = new ArrayList<>();

    public List<CashierCommodityModel> inStockCommodities = new ArrayList<>();

    /**
     * Totals are kept as text, starting at "0.00"; nothing here recomputes them when the stock
     * lists change.
     */
    public String inStockTotalPrice = "0.00";

    public List<CashierCommodityModel> mismatchedInStockList = new ArrayList<>();

    public List<CashierCommodityModel> outStockList = new ArrayList<>();

    public List<CashierCommodityModel> outStockCommodities = new ArrayList<>();

    public String outStockTotalPrice = "0.00";

    public List<CashierCommodityModel> mismatchedOutStockList = new ArrayList<>();

    /**
     * Clears the static cart only if it has items, then copies every element of the argument in
     * order. The argument must not be null, since addAll throws NullPointerException on it.
     */
    public void setCartList(List<CashierCommodityModel> cartList){
        if (CashierCache.cartList.size() > 0){
            CashierCache.cartList.clear();
        }
        CashierCache.cartList.addAll(cartList);
    }

    public void setHoldList(List<CashierCommodityModel> holdList){
        if (CashierCache.holdList.size() > 0){
            CashierCache.holdList.clear();
        }
        CashierCache.holdList.addAll(holdList);
    }

    public void setReturnList(List<CashierCommodityModel> returnList){
        if (CashierCache.returnList.size() > 0){
            CashierCache.returnList.clear();
        }
        CashierCache.returnList.addAll(returnList);
    }

    public void setCheckoutList(List<CashierCommodityModel> checkoutList){
        if (CashierCache.checkoutList.size() > 0){
            CashierCache.checkoutList.clear();
        }
        CashierCache.checkoutList.addAll(checkoutList);
    }

    /**
     * 与所选供应商不符的入库商品
     */
    public void setMismatchedInStockList(List<CashierCommodityModel> list) {
        // These two clear without a size check; the outcome is the same as the cashier-list
        // setters, an exact copy of list's elements.
        mismatchedInStockList.clear();
        mismatchedInStockList.addAll(list);
    }

    public void setMismatchedOutStockList(List<CashierCommodityModel> list) {
        mismatchedOutStockList.clear();
        mismatchedOutStockList.addAll(list);
    }

    //懒汉式单例，双重检查加锁
    public static CashierCache getInstance() {
        // The outer check avoids locking once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (CashierCache.class) {
                //进入代码块后，再一次判断是否为null
                if (instance == null) {
                    instance = new CashierCache();
                }
            }
        }
        return instance;
    }
}
