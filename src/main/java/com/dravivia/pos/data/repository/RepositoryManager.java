/*
 * Hands out one repository per business area, so callers can obtain every repository interface
 * through a single object. This interface does not fix whether repeated calls return the same
 * instance.
 */
package com.dravivia.pos.data.repository;

/**
 * 仓库管理：按业务取得对应的仓库
 */
public interface RepositoryManager {

    AccountRepository getAccountRepository();

    ShopRepository getShopRepository();

    CommodityRepository getCommodityRepository();

    SettingRepository getSettingRepository();

    MemberRepository getMemberRepository();

    CashierDeskRepository getCashierDeskRepository();

    SupplierRepository getSupplierRepository();

    StockRepository getStockRepository();

    ReportRepository getReportRepository();

    MarketingRepository getMarketingRepository();
}
