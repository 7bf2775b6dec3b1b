/*
 * Implements the same USB serial interface as BaseUsbHelper, but only the two search methods do
 * any work. Open, Close, Connecting and SearchSynchConnecting have empty bodies, so nothing is
 * opened, read or reported.
 */
package com.dravivia.pos.main.helper.electronic;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.dravivia.weight.usb.Pl2303Interface;
import com.dravivia.weight.usb.pl2303hxa.Pl2303Device;
import com.dravivia.weight.usb.pl2303hxa.Pl2303Driver;

import java.util.ArrayList;
import java.util.List;

public  class StubUsbHelper implements Pl2303Interface {
    /**
     * A separate static from BaseUsbHelper.baudRate; in this class only SearchPL2303Driver reads
     * it.
     */
    public static int baudRate = 9600;
    private static final String CHARSET = "UTF-8";//串口所用编码标准
    private Context context;
    public StubUsbHelper(Context con)
    {
        context = con;
    }
    @Override
    public List<UsbDevice> SearchDevice() {
        Pl2303Driver driver = new Pl2303Driver();//串口驱动
        // Returns the found list as it is, whether empty or not.
        List<UsbDevice> devices = Pl2303Device.findDevices(context);//这里获取到可用的usb设备
        if (devices.size() == 0) {
            return devices;
        }else
        {
            return  devices;
        }
    }
    @Override
    public void Open() {

    }
    @Override
    public void Close() {

    }
    @Override
    public void Connecting(Pl2303Device device) {

    }
    @Override
    public List<Pl2303Device> SearchPL2303Driver() {
        Pl2303Driver driver = new Pl2303Driver();//串口驱动
        //初始化可用设备列表
        driver.deviceList=new ArrayList<Pl2303Device>();
        List<UsbDevice> devices = Pl2303Device.findDevices(context);//这里获取到可用的usb设备
        if (devices.size() == 0) {
            return driver.deviceList;
        }
        // Each USB device found is wrapped with baudRate set but left unconnected; a failing
        // setBaudRate is logged and the device is still returned.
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

    }
}
