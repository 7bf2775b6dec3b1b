/*
 * Detects, over USB, whether the connected label printer belongs to one model family and makes
 * sure its Chinese font is installed. checkDevice sends a model query. If the reply starts with
 * the model prefix, it reports true, waits, and calls checkFontInstalled, which sends a font
 * query. If that reply lacks the font name, installFont copies the font file from the app assets
 * to storage on a new thread and downloads it to the printer. setConnected(true) must be called
 * before checking, otherwise each check reports false at once. detectDevice keeps the reported
 * result for isTaiBanDevice2.
 */
package com.dravivia.pos.presentation.view.fragment.setting.pricelabel;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.main.upgrade.UpdateConstants;
import com.dravivia.pos.main.upgrade.support.FileUtil;
import com.dravivia.printer.universal.driver.usb.UsbPrinter;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * Description：自定义标签打印机，TSC标签机USB调用的包装类，带中文打印的问题；
 */
public class TSCPrinterWarpper {

    private static final String TAG = "TSCPrinterWarpper";

    /**标签机是否已连接*/
    private boolean connected = false;

    private Context appContext;
    /**是否是台半标签打印机*/
    private boolean taiBanDevice = false;

    /**用于标签打印机检查版本号和字库的cmd命令：查询标签机型号，和查询标签当前的字体*/
    private final String queryDeviceCmd = "~!T";
    private final String queryFontCmd = "~!F";
    /**当前发送和接受标签机USB数据的编码格式*/
    private final String charset = "GB2312";
    /**台半标签打印机型号的前缀*/
    private final String modelPrefix = "TTP-";
    /**TSC标签打印机中文字库的字体文件名称*/
    private final String fontName = "FontTSC";

    /**标签打印机USB连接实例*/
    private UsbPrinter printer;

    public TSCPrinterWarpper(Context appContext) {
        // Only the application context is kept, so the wrapper does not hold a reference to an
        // activity.
        this.appContext = appContext.getApplicationContext();
    }

    /**
     * 判断当前标签机是否为台半打印机，并保存结果
     */
    public void detectDevice() {
        // taiBanDevice changes only when the callback runs, and until then isTaiBanDevice2 returns
        // the previous value.
        checkDevice(new ICheckResultCallback() {
            @Override
            public void isTaiBanDevice(boolean isTaiBan) {
                taiBanDevice = isTaiBan;
            }
        });
    }

    /**
     * 检查当前连接的标签机是否为台半设备，是则继续检查中文字库；结果通过回调返回
     * */
    public void checkDevice(ICheckResultCallback callback){
        //如果设备没有连接，不再进行判断
        if(!connected){
            if(callback != null) callback.isTaiBanDevice(false);
            return;
        }

        //开始检查设备
        printer = UsbPrinter.getInstance();
        // The shared UsbPrinter instance is kept in the field because checkFontInstalled and
        // installFont use it later.
        try {
            // Commands and replies use the same charset. An encoding or send failure lands in the
            // outer catch and is reported as false.
            byte[] data  = queryDeviceCmd.getBytes(charset);
            printer.writeAndReceive(data, new UsbPrinter.IReceiveCallback() {
                @Override
                public void onSuccess(byte[] bytes) {
                    try {
                        String charset = TSCPrinterWarpper.this.charset;
                        String content = new String(bytes, charset);
                        Logger.t(TAG).d("onSuccess ### " + content);

                        //根据返回的字符串，判断是否以TTP-开头，是就认定是台半标签机
                        if(TextUtils.isEmpty(content) || !content.startsWith(modelPrefix)){
                            // Any reply that is empty or does not start with the model prefix
                            // counts as not this model family.
                            Logger.t(TAG).d("onSuccess ### 当前标签机不是台半打印设备，流程结束...");
                            if(callback != null) callback.isTaiBanDevice(false);
                            return;
                        }

                        //是台半标签打印机，接着判断是否装载了字库！
                        Logger.t(TAG).d("onSuccess ### 当前标签机为台半设备，需要检查是否下载了中文字库...");
                        // The callback gets true before the font step, whose outcome is only
                        // logged and never reaches the callback.
                        if(callback != null) callback.isTaiBanDevice(true);
                        // A 2 second pause separates the model query from the font query on the
                        // same printer connection.
                        sleep(2000);
                        checkFontInstalled();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(callback != null) callback.isTaiBanDevice(false);
                    }
                }

                @Override
                public void onError(String error) {
                    Logger.t(TAG).d("onError ### " + error);
                    if(callback != null) callback.isTaiBanDevice(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if(callback != null) callback.isTaiBanDevice(false);
        }
    }

    /**
     * checkDevice reads this flag first, so it must be true before any check can reach the
     * printer.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * 向标签机发送指令，查询标签机已经安装的字体；
     * 未安装FontTSC字体文件时开始安装；
     **/
    private void checkFontInstalled(){
        try {
            byte[] data  = queryFontCmd.getBytes(charset);
            printer.writeAndReceive(data, new UsbPrinter.IReceiveCallback() {
                @Override
                public void onSuccess(byte[] bytes) {
                    try {
                        String charset = TSCPrinterWarpper.this.charset;
                        String content = new String(bytes, charset);
                        Logger.t(TAG).d("onSuccess ### " + content);

                        //根据返回的字符串，判断是否包含FontTSC字库
                        if(TextUtils.isEmpty(content) || !content.contains(fontName)){
                            Logger.t(TAG).d("onSuccess ### 当前标签机为台半设备，未安装了指定的中文字库，开始安装字库...");
                            // Installation starts only when the font reply is empty or lacks the
                            // font name, after a further 2 second pause.
                            sleep(2000);
                            installFont();
                            return;
                        }

                        //已安装字库
                        Logger.t(TAG).d("onSuccess ### 当前标签机为台半设备，已经安装了指定的中文字库...");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    Logger.t(TAG).d("onError ### " + error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把字库文件从安装包拷贝到SD卡，再下载到TSC标签机
     * */
    private void installFont(){
        // Runs on a new thread, so installFont returns at once and the file copy and pause happen
        // off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //准备字库的文件
                    prepareFontFile(appContext);
                    sleep(1000);

                    // This path must match the destination prepareFontFile copies to, or the
                    // download reads a file that was never written.
                    String fontPath = UpdateConstants.STORAGE_DIR + File.separator + TSCPrinterWarpper.this.fontName;
                    printer.downloadFont(fontName, fontPath, new UsbPrinter.IReceiveCallback() {
                        @Override
                        public void onSuccess(byte[] bytes) {
                            Logger.t(TAG).d("onSuccess ### 当前标签机为台半设备，安装指定的中文字库成功...");
                        }

                        @Override
                        public void onError(String error) {
                            Logger.t(TAG).d("onError ### 打印机中文字库安装失败 = " + error);
                        }
                    }, new UsbPrinter.IDownloadFontCallback() {
                        @Override
                        public void onProgress(int progress) {
                            Logger.t(TAG).d("onProgress ### " + progress);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public boolean isTaiBanDevice2() {
        return taiBanDevice;
    }

    /**
     * The copy result is only logged, and installFont goes on to the download even when the copy
     * fails.
     */
    private void prepareFontFile(Context context){
        boolean copy = FileUtil.copyApkFromAssets(context, UpdateConstants.STORAGE_DIR, fontName,
                UpdateConstants.STORAGE_DIR + File.separator + fontName);
        Logger.t(TAG).d("prepareFontFile TSC打印机字体文件 ### 从Assets目录下拷贝文件到SD卡结果 copyApkFromAssets = "+copy);
    }

    /**
     * An interruption ends the wait early and is only logged, so the caller carries on.
     */
    private void sleep(long millis){
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives true only when the model reply starts with the model prefix. Every failure path
     * shown passes false.
     */
    public interface ICheckResultCallback{
        void isTaiBanDevice(boolean isTaiBanDevice);
    }
}
