/*
 * Supplies a network-backed implementation for every repository the RepositoryManager interface
 * asks for, through one shared manager object. Callers take the manager from getInstance and then
 * ask it for a repository. Each getter constructs a fresh remote repository on every call and
 * keeps no reference to it, so the manager holds no state. Two calls to the same getter give two
 * independent objects.
 */
package com.dravivia.pos.data.net;

import com.dravivia.pos.data.net.remote.AccountRepositoryImpl;
import com.dravivia.pos.data.net.remote.CashierDeskRemoteRepository;
import com.dravivia.pos.data.net.remote.CommodityRemoteRepository;
import com.dravivia.pos.data.net.remote.MarketingRemoteRepository;
import com.dravivia.pos.data.net.remote.MemberRepositoryImpl;
import com.dravivia.pos.data.net.remote.NetSettingRepository;
import com.dravivia.pos.data.net.remote.NetShopRepository;
import com.dravivia.pos.data.net.remote.ReportRepositoryImpl;
import com.dravivia.pos.data.net.remote.StockRepositoryImpl;
import com.dravivia.pos.data.net.remote.SupplierRepositoryImpl;
import com.dravivia.pos.data.repository.AccountRepository;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.data.repository.CommodityRepository;
import com.dravivia.pos.data.repository.MarketingRepository;
import com.dravivia.pos.data.repository.MemberRepository;
import com.dravivia.pos.data.repository.ReportRepository;
import com.dravivia.pos.data.repository.RepositoryManager;
import com.dravivia.pos.data.repository.SettingRepository;
import com.dravivia.pos.data.repository.ShopRepository;
import com.dravivia.pos.data.repository.StockRepository;
import com.dravivia.pos.data.repository.SupplierRepository;

/**
 * 网络仓库管理工具
 */
public class RepositoryManagerImpl implements RepositoryManager {
    /**
     * Built eagerly when the class initializes, which the JVM does once, so getInstance needs no
     * locking and never returns null.
     */
    private static RepositoryManagerImpl instance = new RepositoryManagerImpl();

    public static RepositoryManagerImpl getInstance(){
        return instance;
    }

    /**
     * Private, so the static field above is the only instance.
     */
    private RepositoryManagerImpl(){

    }

    @Override
    public AccountRepository getAccountRepository() {
        // A new AccountRepositoryImpl runs the BaseNetworkService constructor, so each call asks
        // ApiClient for both ApiService instances again; a caller that keeps the returned
        // repository avoids repeating that work.
        return new AccountRepositoryImpl();
    }

    @Override
    public ShopRepository getShopRepository() {
        return new NetShopRepository();
    }

    @Override
    public CommodityRepository getCommodityRepository() {
        return new CommodityRemoteRepository();
    }

    @Override
    public SettingRepository getSettingRepository() {
        return new NetSettingRepository();
    }

    @Override
    public MemberRepository getMemberRepository() {
        return new MemberRepositoryImpl();
    }

    @Override
    public CashierDeskRepository getCashierDeskRepository() {
        return new CashierDeskRemoteRepository();
    }

    @Override
    public SupplierRepository getSupplierRepository() {
        return new SupplierRepositoryImpl();
    }

    @Override
    public StockRepository getStockRepository() {
        return new StockRepositoryImpl();
    }

    @Override
    public ReportRepository getReportRepository() {
        return new ReportRepositoryImpl();
    }

    @Override
    public MarketingRepository getMarketingRepository() {
        return new MarketingRemoteRepository();
    }
}
