/*
 * Connects to a PL2303 USB serial device, reads weight frames from it on a background thread and
 * passes parsed weights to a WeightSafeCall. SearchSynchConnecting or Connecting hands a device to
 * attachDevice, which opens it only if it already reports connected; Open then sets baudRate,
 * connects and starts the reader. The reader groups bytes into frames and passes each decoded
 * frame to postFormattedLine, which runs parsing and the callback through a shared static Handler.
 * Close closes the device under its lock and nulls the field, which ends the reader loop.
 */
package com.dravivia.pos.main.helper.electronic;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.sin.android.sinlibs.base.Callable;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.weight.usb.Pl2303Interface;
import com.dravivia.weight.usb.pl2303hxa.Pl2303Device;
import com.dravivia.weight.usb.pl2303hxa.Pl2303Driver;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 串口中相关操作
 */
public  class BaseUsbHelper implements Pl2303Interface{
    /**
     * Static, so one value serves every instance; both Open and SearchPL2303Driver read it.
     */
    public static int baudRate = 9600;
    private static final String CHARSET = "UTF-8";//串口所用编码标准
    private String logTag = getClass().getSimpleName();
    /**
     * Shared by all instances and built with the no-argument Handler constructor, so it runs
     * callables on the looper of the thread that first loads this class. A message with what 0
     * calls the Callable with the args stored on it.
     */
    private static Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Callable msgCall = (Callable) msg.obj;
                    msgCall.call(msgCall.args);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    public BaseUsbHelper(Context  con)
    {
        context = con;
    }
    public interface WeightSafeCall{
        void addWeightResult(String weightResult);
        void addWeightError(String weightError);
    }
    public Pl2303Device device = null;
    protected Context context;
    /**
     * The args are stored on the Callable itself and read back by the handler; when no args are
     * given, the Callable keeps whatever args it already had.
     */
    public void postCall(Callable call, Object... args) {
        if (args.length > 0) call.args = args;
        Message msg = new Message();
        msg.obj = call;
        msg.what = 0;
        messageHandler.sendMessage(msg);
    }

    //在新线程中执行
    public void runCallableInBackground(final Callable call, final Object... args) {
        if (args != null && args.length > 0) call.args = args;

        new Thread(new Runnable() {
            public void run() {
                call.call(call.args);
            }
        }).start();
    }
    public void postStatus(final String content) {
        Object[] contents = {content, 0};
        postCall(new Callable() {
            @Override
            public void call(Object... args) {

            }
        }, contents);
    }
    @Override
    public List<UsbDevice> SearchDevice() {
        Pl2303Driver driver = new Pl2303Driver();//串口驱动
        List<UsbDevice> devices = com.dravivia.weight.usb.pl2303hxa.Pl2303Device.findDevices(context);//这里获取到可用的usb设备
        if (devices.size() == 0) {
            return devices;
        }else
        {
            return  devices;
        }
    }
    @Override
    public void Open() {
        // Without a device nothing opens. An already opened device is paused and closed first, so
        // connect starts from a closed state.
        if(device ==null)
        {return;}
        //首先尝试关掉再打开
        try {
            if (device.isOpened()) {
                device.pause();
                device.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //如果没有用过设备，先初始化并且连接设备
        Log.e(logTag+"打开串口", "" +device.getDeviceInfo());

        // A Pl2303Exception from setBaudRate or connect is logged, and no reader is started.
        try {
            device.setBaudRate(baudRate);//设置波特率
            device.connect();//初始化并且连接到设备
            startReceiving();//开始接收数据
        } catch (com.dravivia.weight.usb.pl2303hxa.Pl2303Exception dataException) {
            Log.e(logTag, "打开失败"+dataException.getMessage());
            dataException.printStackTrace();
        }
    }
    @Override
    public void Close() {
        try {
            //关闭串口
            postStatus("关闭串口");
            if (device == null) return;
            // Locking on the device matches the reader's lock around readByte, so the close does
            // not run during a read. Nulling the field afterwards makes the reader loop exit on
            // its next pass.
            synchronized (device) {
                device.pause();//先暂停一下
                device.close();//关闭设备
            }
            device = null;//关闭后连接设置为 null
            postStatus("关闭成功");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void Connecting(Pl2303Device device) {
        attachDevice(device);
    }
    @Override
    public List<Pl2303Device> SearchPL2303Driver() {
        Pl2303Driver driver = new Pl2303Driver();//串口驱动
        //初始化可用设备列表
        driver.deviceList=new ArrayList<Pl2303Device>();
        List<UsbDevice> devices = com.dravivia.weight.usb.pl2303hxa.Pl2303Device.findDevices(context);//这里获取到可用的usb设备
        if (devices.size() == 0) {
            return driver.deviceList;
        }
        // Each USB device is wrapped with baudRate set but is not connected; a failing setBaudRate
        // is logged and the device is still listed.
        for (int index = 0; index < devices.size(); index++) {
            com.dravivia.weight.usb.pl2303hxa.Pl2303Device device = new Pl2303Device(context, devices.get(index));
            try {
                device.setBaudRate(baudRate);//设置波特率
            } catch (com.dravivia.weight.usb.pl2303hxa.Pl2303Exception dataException) {
                dataException.printStackTrace();
            }
            driver.deviceList.add(device);
        }
        return driver.deviceList;
    }
    @Override
    public void SearchSynchConnecting() {
        List<UsbDevice> devices = com.dravivia.weight.usb.pl2303hxa.Pl2303Device.findDevices(context);//这里获取到可用的usb设备
        if (devices.size() == 0) {
            if(weightCallback!=null)
            weightCallback.addWeightError("请先插入PL2303HXA设备");
        } else {
            // Only the first device found is attached; when none is found, an error is reported
            // instead if a callback is set.
            com.dravivia.weight.usb.pl2303hxa.Pl2303Device dv = new com.dravivia.weight.usb.pl2303hxa.Pl2303Device(context, devices.get(0));//这里只对第一个设备连接
            attachDevice(dv);
        }
    }



    // 收到一行数据后解析出重量值
    public void postFormattedLine(final String message, Object... args) {
        // message is used as a format string only when args are given.
        String rawMessage = args.length > 0 ? String.format(message, args) : message;
        if(FormatUtils.isEmpty(rawMessage))
            return;
        postCall(new Callable() {
            @Override
            public void call(Object... args) {
                try {
                    // args[0] is rawMessage, stored on the Callable by postCall. A leading space
                    // yields an empty first field, hence strs[1]: " 01234 kg" splits into "",
                    // "01234" and "kg" and reports "01234", while "01234 kg" has only two fields
                    // and is dropped.
                    String msg = args[0].toString() + "\n";
                    //按空白分段，至少3段才解析
                    String[] strs = msg.split("\\s+");
                    if (strs.length>=3) {
                        if(FormatUtils.isEmpty(strs[0])) { //首段为空时取第二段
                            reportWeight(strs[1]);

                        }
                        else {
                            reportWeight(strs[0]);

                        }
                    }
                } catch (Exception e) {
                    Logger.t(logTag).e(e.toString());
                }
            }
        }, rawMessage);
    }

    /**
     * Inserts a decimal point according to length: "1234" becomes "1.234" and "12345" becomes
     * "12.345". Any other length leaves strWeight empty, and the callback still receives that
     * empty string.
     */
    public void reportWeight(String strs) {
        String strWeight = "";
        int size = strs.length();
        if(size ==4)
        {
            strWeight = strs.substring(0, 1)+"."+strs.substring(1,size);
        }else if(size ==5)
        {
            strWeight = strs.substring(0, 2)+"."+strs.substring(2,size);
        }

        if(weightCallback!=null)
            weightCallback.addWeightResult(strWeight);

    }
    /**
     * 开始读取数据
     */
    private void startReceiving() {
        // 新启动一个线程读取和显示数据
        final int generation = ++readerGeneration;
        // Each start bumps readerGeneration, so a reader left over from an earlier Open sees a
        // different generation and exits; the reader also stops once device is null.
        runCallableInBackground(new Callable() {

            public void call(Object... args) {
                Log.e(logTag, "开始接收");
                ArrayList<Byte> buffer = new ArrayList<>();
                long startTime = System.currentTimeMillis();
                while (true) {
                    Pl2303Device current = device;
                    if (current == null || generation != readerGeneration) {
                        break;
                    }
                    byte c;
                    synchronized (current) {
                        // readByte runs under the device lock shared with Close; hasReadData then
                        // tells whether c holds a byte that was really read.
                        c = current.readByte();//读数据
                    }
                    if (current.hasReadData()) {  //判断是否读到数据
                        buffer.add(c);

                    } else {
                        // Zeroing startTime makes the 200 ms test pass after this 50 ms sleep, so
                        // a non-empty buffer is flushed on the first pass that reads no data.
                        startTime = 0;//由于过长时间没有收到数据 时间重置

                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }


                    }
                    long currentTime = System.currentTimeMillis();
                    // A frame therefore ends at the first empty read, or after 200 ms of
                    // continuous data counted from its first byte.
                    if (currentTime - startTime > 200)   //这里 200ms 没收到新数据
                    {
                        if (buffer.size() > 0)   //如果接收到的buffer  > 0 则显示
                        {
                            postFormattedLine(bytesToString(buffer), new Object[0]);//调用显示数据的方法
                            buffer.clear();
                            startTime = System.currentTimeMillis();
                        }

                    }
                    if (buffer.size() == 0) {
                        startTime = System.currentTimeMillis();
                    }

                }
                Log.e(logTag, "接收结束");
            }
        });
    }
    /**
     * 转换并拼接字符串
     *
     * @param list
     * @return 按串口编码转换后的字符串
     */
    private String bytesToString(ArrayList<Byte> list) {
        StringBuffer buf = new StringBuffer();
        int length = list.size();
        byte[] bs = new byte[length];

        for (int i = 0; i < length; i++) {
            bs[i] = (byte) list.get(i);
        }

        try {
            buf.append(new String(bs, CHARSET));//编码
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(logTag, "转换编码失败");
        }
        return buf.toString();
    }
    private void attachDevice(Pl2303Device dv) {
        // A null device is ignored; a device that is not yet connected is stored but not opened.
        if (dv != null) {
            device = dv;
            if (device.isConnected())//这里是判断连接状态的方法，如果已连接则可以进行打开操作
            {
                Open();
            }
        }
    }
    /**
     * Volatile so that reader threads see the increment made by startReceiving on another thread.
     */
    private volatile int readerGeneration = 0;
    private WeightSafeCall weightCallback;
    /**
     * Weights reach the callback on messageHandler's thread, while the no-device error from
     * SearchSynchConnecting arrives on the caller's thread.
     */
    public void setWeightCallback(WeightSafeCall weightCallback) {
        this.weightCallback = weightCallback;
    }
}
