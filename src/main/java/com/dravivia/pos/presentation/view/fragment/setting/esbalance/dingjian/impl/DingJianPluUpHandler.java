/*
 * Uploads a list of PLU items to a networked scale through the shared scale driver singleton.
 * execute checks the IP and calls Init, and the driver callback drives the rest. After a
 * successful init, sendPluData converts each item and sends the whole array; onError and
 * onSendData report the outcome and disconnect. The status field records the active phase, so an
 * error is reported as either a connect failure or a send failure. A simulated progress bar runs
 * from the shared progressTicks: one timer during connecting, then a faster one after sending that
 * ends in the final result.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl;

import AclasLSToolSdk.AclasLSTool;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.BaseEsTask;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.bean.PluItem;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver.DingJianDriver;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver.DingJianDriverCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class DingJianPluUpHandler extends BaseEsTask<String, PluItem> {
  private static final String TAG = "DingJianPluUpHandler";

  private Subscription progressSubscription;
  /**
   * Phase marker read by the callbacks; it stays CONNECT until sendPluData switches it to
   * SEND_PLU.
   */
  private HandleStatus status = HandleStatus.CONNECT;
  /**
   * Both progress timers share this counter and nothing here resets it, so the send timer keeps
   * counting from where the connect timer stopped.
   */
  private int progressTicks = 0;

  private AclasLSTool driver = DingJianDriver.getInstance();

  @Override
  public void execute() {
    // With no IP the driver is never initialised, and the failure is posted to the main thread
    // like the other results.
    if (TextUtils.isEmpty(ipAddress)) {
      MainThreadHelper.post(this::reportEmptyIp);
      return;
    }
    status = HandleStatus.CONNECT;
    driver.Init(ipAddress, new DingJianDriverCallback() {
      @Override
      public void onInit(final boolean bComplete, String info) {
        // This local String shadows the status field only inside onInit; the other callbacks read
        // the HandleStatus field.
        final String status = bComplete ? "初始化成功" : "初始化失败";
        Logger.t(TAG).d("onInit ### 初始化状态 ： " + status + "  初始化信息 ： " + info);

        // The init result is acted on 2 s later on the main thread, so the connect report and the
        // start of sending both happen there.
        MainThreadHelper.getHandler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if (bComplete) {
              Logger.t(TAG).d("连接成功");
              onConnected();

              sendPluData();
            } else {
              Logger.t(TAG).d("连接失败，请检查网络连接");
              reportConnectFailure("连接失败");
            }
          }
        }, 2000);

        // Ticks every 100 ms and stops itself at 60 ticks, so connecting fills up to 60 of 100,
        // about 6 s from a zero count.
        progressSubscription = Observable.interval(100, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
          @Override
          public void call(Long aLong) {
            progressTicks++;
            updateProgress(100, progressTicks);
            if (progressTicks >= 60 && !progressSubscription.isUnsubscribed()) {
              progressSubscription.unsubscribe();
            }
          }
        });
      }

      @Override
      public void onError(String info) {
        Logger.t(TAG).d("onError : " + info);
        MainThreadHelper.post(new Runnable() {
          @Override
          public void run() {
            // The phase decides which failure is reported; in any other phase nothing is reported,
            // but the driver is still uninitialised.
            if (status == HandleStatus.CONNECT) {
              Logger.t(TAG).d("网络异常, 请检查网络连接");
              reportConnectFailure("网络异常, 请检查网络连接");
            } else if (status == HandleStatus.SEND_PLU){
              Logger.t(TAG).d("发送plu失败");
              reportSendFailure("发送plu失败");
            }
          }
        });
        Logger.t(TAG).d("断开连接...");
        driver.UnInit();
      }

      @Override
      public void onSendData(final boolean bComplete, final boolean bFlag, String info) {
        Logger.t(TAG).d("onSendData : bComplete : " + bComplete + "  bFlag : " + bFlag + "  info : " + info);

        // The connect timer is stopped first so that two timers never advance progressTicks at the
        // same time.
        if (!progressSubscription.isUnsubscribed()) {
          progressSubscription.unsubscribe();
        }
        // Runs every 50 ms from the current tick count up to 100, e.g. from 60 it takes 40 ticks
        // (about 2 s), then waits 500 ms more before the result.
        progressSubscription = Observable.interval(50, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
          @Override
          public void call(Long aLong) {
            progressTicks++;
            updateProgress(100, progressTicks);
            if (progressTicks >= 100 && !progressSubscription.isUnsubscribed()) {
              progressSubscription.unsubscribe();
              MainThreadHelper.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  // Success needs both driver flags and the SEND_PLU phase; outside SEND_PLU
                  // neither success nor failure is reported.
                  if (bComplete && bFlag && status == HandleStatus.SEND_PLU) {
                    Logger.t(TAG).d("发送plu成功");
                    onSendSuccess();
                  } else if (status == HandleStatus.SEND_PLU){
                    Logger.t(TAG).d("发送plu失败");
                    reportSendFailure("发送plu失败");
                  }
                }
              }, 500);
            }
          }
        });
        // The driver is uninitialised at once, while the progress animation and the result report
        // still run afterwards.
        Logger.t(TAG).d("断开连接...");
        driver.UnInit();
      }
    });
  }

  private void reportEmptyIp() {
    reportConnectFailure("连接失败，秤IP地址不能为空");
  }

  private void sendPluData() {
    // An empty list is reported as a connect failure and leaves status at CONNECT, so nothing is
    // sent.
    if (CollectionUtil.isEmpty(weights)) {
      reportConnectFailure("发送plu失败，没有商品数据");
      return;
    }

    status = HandleStatus.SEND_PLU;

    ArrayList<AclasLSTool.St_Plu_Data> dataList = new ArrayList<>();
    for (PluItem item : weights) {
      AclasLSTool.St_Plu_Data plu = driver.new St_Plu_Data();

      // The PLU code string fills both number fields; a non-numeric code or price string throws
      // NumberFormatException and stops the send.
      plu.iPluNo = Integer.parseInt(item.getPluCode());
      plu.iPluCode = Integer.parseInt(item.getPluCode());
      plu.strName = item.getName();
      plu.dPrice = Float.parseFloat(item.getCategory());

      // These fields get the same fixed values for every item; only number, code, name and price
      // come from the PluItem.
      plu.ucUnit = 0x04;                                        // 单位
      plu.ucBarcodeType = 7;
      plu.ucLabelNo = 0x01;
      plu.ucDepart = 22;
      plu.ucFlag1 = (1 << 6) | (1 << 5) | (1 << 4) | (1 << 3) | (1 << 2);
      plu.ucFlag2 = (byte) ((1 << 7) | (1 << 6) | (1 << 5) | (1 << 4) | (1 << 3) | (1 << 2) | (1 << 1) | 0x01);
      plu.ucFlag3 = (byte) (1 << 7) | (1 << 6) | (1 << 5) | (1 << 4);

      Logger.t(TAG).d("St_Plu_Data : " + plu.toString());
      dataList.add(plu);
    }
    driver.sendPluArray(dataList);
  }

  @Override
  public void close() {

  }

  @Override
  public void setWeights(List<PluItem> weights) {
    super.setWeights(weights);
    this.weights = weights;
  }
}
