/*
 * Builds a Robolectric UsbDevice with a printer-class interface and two bulk endpoints, registers
 * it with the shadow UsbManager, and connects to it through AutoConnController on a worker thread.
 * It prints a three-item price label twice, then reads the bytes written to the opened
 * UsbDeviceConnection. UsbPrinter is a singleton whose private connection field is read by
 * reflection, so it is released first. A CountDownLatch holds the main test thread until the
 * connection succeeds. The checks cover page setup, text and barcode placement, and the number of
 * print commands.
 */
package com.dravivia.printer.universal.driver.usb;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.dravivia.printer.universal.driver.conn.AutoConnController;
import com.dravivia.printer.universal.driver.conn.ConnectCallback;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;
import com.dravivia.printer.universal.driver.conn.DeviceConnUtils;
import com.dravivia.printer.universal.ticket.param.CommodityParam;
import com.dravivia.printer.universal.ticket.param.LabelParam;
import com.dravivia.printer.universal.view.LabelAttr;
import com.dravivia.printer.universal.view.SubLabelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 价签经 USB 标签打印机连接打印：到达设备的是标签机指令（TSPL）
 */
@RunWith(RobolectricTestRunner.class)
public class UsbLabelPrintTest {

    @Test
    public void priceLabelReachesUsbLabelPrinterAsLabelCommands() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the USB printer is a process-wide singleton: drop what an earlier test's application set up
        UsbPrinter.getInstance().release();
        // The device is described with the shadow's builder APIs, so no hardware is needed.
        UsbDevice device = labelPrinter();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // true also grants permission for the device, so connecting does not wait on a permission
        // request.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);

        final AutoConnController controller = new AutoConnController(context);
        final DevConnFeature feature = new DevConnFeature();
        feature.setType(4);
        // The feature string is derived from the device itself, so the controller finds this
        // device among those UsbManager lists.
        feature.setFeatrue(DeviceConnUtils.getDeviceFeature(device));
        // Only onConnSuccess counts down. A connection error therefore shows up as the 10-second
        // await returning false.
        final CountDownLatch connected = new CountDownLatch(1);
        // USB 连接不能在主线程
        Thread connect = new Thread(new Runnable() {
            @Override
            public void run() {
                controller.autoConn(AutoConnController.ConnType.TYPE_USB_LABEL, feature, new ConnectCallback() {
                    @Override
                    public void onConnSuccess() {
                        connected.countDown();
                    }

                    @Override
                    public void onConnError(int code, String msg) {
                    }
                });
            }
        });
        connect.start();
        assertTrue(connected.await(10, TimeUnit.SECONDS));

        CommodityParam commodity = new CommodityParam();
        commodity.setCommodityName("可乐");
        commodity.setSellPrice("3.5");
        commodity.setBarcode("6901234567892");
        commodity.setCommodityType(1);
        List<SubLabelItem> items = Arrays.asList(item(LabelAttr.GOOD_NAME, 100, 60), item(LabelAttr.GOOD_SELL_PRICE, 200, 60),
                item(LabelAttr.GOOD_BAR_CODE, 100, 150));
        // The 40, 30 and 2 passed here reappear in the SIZE and GAP lines checked below, and 200
        // matches the dot density the placement checks assume.
        LabelParam label = LabelParam.make(commodity, items, 40, 30, 2, false, 0, false, 200, 0, 0, null);
        label.setPrintCount(2);
        // The output stream is read right after this returns with no waiting, so the label bytes
        // must already be written by then.
        controller.getPrinterController().print(label);

        InputStream out = shadowOf(openedConnection()).getOutgoingDataStream();
        byte[] bytes = new byte[out.available()];
        // available() sizes the buffer, and this assert confirms one read drained everything the
        // printer connection wrote.
        assertEquals(bytes.length, out.read(bytes));
        String commands = new String(bytes, Charset.forName("GBK"));
        assertTrue(commands.startsWith("SIZE 40 mm,30 mm\r\nGAP 2 mm,0 mm\r\nDIRECTION 0\r\n"));
        assertTrue(commands.contains("CLS\r\n"));
        // 位置按编辑视图 400x300 换算到 40x30mm、200dpi（每毫米 8 点），纵向加上间隙
        assertTrue(commands.contains("TEXT 80,64,\"TSS24.BF2\",0,1,1,\"可乐\"\r\n"));
        // x 200 of 400 is 20 mm, and 20 x 8 gives 160 dots. The same y of 60 gives 64 as for the
        // name.
        assertTrue(commands.contains("TEXT 160,64,\"TSS24.BF2\",0,1,1,\"3.5\"\r\n"));
        // x 100 of 400 is 10 mm, or 80 dots. y 150 of 300 is 15 mm, or 120 dots, plus the 2 mm gap
        // (16 dots) gives 136.
        assertTrue(commands.contains("BARCODE 80,136,\"128\",30,1,0,2,2,\"6901234567892\"\r\n"));
        // The limit -1 keeps trailing empty pieces, so the number of pieces minus one equals the
        // number of print commands, two from setPrintCount(2).
        assertEquals(2, commands.split("PRINT 1,1\r\n", -1).length - 1);
    }

    private static SubLabelItem item(LabelAttr attr, int x, int y) {
        SubLabelItem item = new SubLabelItem(attr.getValue());
        item.setStart(x, y);
        // The 400x300 parent size is the reference that item positions are scaled from into label
        // dots.
        item.setParentSize(400, 300);
        return item;
    }

    private static UsbDeviceConnection openedConnection() throws Exception {
        // Reading the private field by name ties the test to UsbPrinter's internals. Renaming the
        // field makes this throw NoSuchFieldException.
        Field field = UsbPrinter.class.getDeclaredField("connection");
        field.setAccessible(true);
        return (UsbDeviceConnection) field.get(UsbPrinter.getInstance());
    }

    /**
     * 打印机类接口，带批量输出与输入端点
     */
    private static UsbDevice labelPrinter() {
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        // Under the USB standard the high bit of an endpoint address marks direction, so 0x01 is
        // the host-to-device bulk endpoint and 0x81 the device-to-host one.
        usbInterface.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "label", 0, 50);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1203, 0x0230, 0, 0, 0, "TSC", "TTP-244", "1.0",
                new UsbConfiguration[]{configuration}, "", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "";
                    }
                });
    }
}
