/*
 * Keeps one process-wide record of who authorised a reduction, with one slot for retail mode and
 * one slot shared by every other industry mode. Reads through getAuthUser replace a slot with a
 * fresh default whenever it is null or ReductionAuthUser.isCurrentCashier reports it, so a slot
 * emptied by release is rebuilt on the next read. The reset methods restore defaults, and release
 * drops the singleton so that the next getInstance builds a new one.
 */
package com.dravivia.pos.presentation.view.business.reduction;

import com.dravivia.common.log.util.MLog;
import com.dravivia.pos.domain.model.model.cashier.ReductionAuthUser;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;

/**
 * 减免优惠金额授权人管理者
 */

public class ReductionAuthManager {

  private final static String TAG = "ReductionAuthManager";
  /**
   * volatile lets the double-checked locking in getInstance publish a fully constructed instance
   * to other threads.
   */
  private volatile static ReductionAuthManager instance = null;

  private ReductionAuthUser retailUser;
  private ReductionAuthUser otherUser;

  private ReductionAuthManager() {
    initUsers();
  }

  public static ReductionAuthManager getInstance() {
    if (instance == null) {
      synchronized (ReductionAuthManager.class) {
        if (instance == null) {
          instance = new ReductionAuthManager();
        }
      }
    }
    return instance;
  }

  /**
   * 初始化授权人
   */
  private void initUsers() {
    retailUser = ReductionAuthUser.createDefault();
    otherUser = ReductionAuthUser.createDefault();
  }

  /**
   * 获取减免授权人
   */
  public ReductionAuthUser getAuthUser(IndustryMode mode) {
    // A null mode yields null rather than either slot.
    if (mode == null) {
      return null;
    }

    if (mode == IndustryMode.MODE_RETAIL) {
      if (retailUser == null || ReductionAuthUser.isCurrentCashier(retailUser)) {
        retailUser = ReductionAuthUser.createDefault();
      }
      return retailUser;
    } else {
      if (otherUser == null || ReductionAuthUser.isCurrentCashier(otherUser)) {
        otherUser = ReductionAuthUser.createDefault();
      }
      return otherUser;
    }
  }

  public ReductionAuthUser getReductionAuth(IndustryMode mode) {
    return getAuthUser(mode);
  }

  /**
   * 设置减免授权人
   */
  public void setAuthUser(IndustryMode mode, ReductionAuthUser newUser) {
    if (mode == null || newUser == null) {
      return;
    }

    if (mode == IndustryMode.MODE_RETAIL) {
      retailUser = newUser;
    }
    otherUser = newUser;
  }

  /**
   * 重置减免优惠金额授权人
   */
  public void resetAuthUser(IndustryMode mode) {
    if (mode == null) {
      return;
    }

    if (mode == IndustryMode.MODE_RETAIL) {
      retailUser = ReductionAuthUser.createDefault();
    } else {
      otherUser = ReductionAuthUser.createDefault();
    }

    MLog.d(TAG, "减免优惠金额授权人变更为收银员");
  }

  /**
   * Same as resetAuthUser; clearReductionAuth below is another alias.
   */
  public void clear(IndustryMode mode) {
    resetAuthUser(mode);
  }

  public void clearReductionAuth(IndustryMode mode) {
    resetAuthUser(mode);
  }

  /**
   * 重置减免优惠金额授权人
   */
  public void resetAll() {
    retailUser = ReductionAuthUser.createDefault();
    otherUser = ReductionAuthUser.createDefault();

    MLog.d(TAG, "减免优惠金额授权人变更为收银员");
  }

  /**
   * 释放管理者
   */
  public void release(){
    // Nulling instance makes the next getInstance create a fresh manager. A caller still holding
    // this one sees null slots until getAuthUser recreates them.
    instance = null;
    retailUser = null;
    otherUser = null;
  }
}
