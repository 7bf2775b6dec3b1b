/*
 * Returns whatever RepositoryManagerImpl.getInstance() returns, the same call RepositoryFactory
 * makes.
 */
package com.dravivia.pos.data.net;

import com.dravivia.pos.data.repository.RepositoryManager;

/**
 * 取得网络仓库管理（即 RepositoryManagerImpl 的单例）
 */
public class RepositoryProvider {

    public static RepositoryManager getInstance() {
        return RepositoryManagerImpl.getInstance();
    }
}
