/*
 * Drives the price-label settings end to end. It renames the single template in its edit page,
 * raises the gap by one and saves. It then picks a USB label printer that the UsbManager shadow
 * reports, prints the shop's goods, and reads the label commands from the shadowed USB connection.
 * setUp and tearDown both clear UsbPrinter's static instance by reflection, so each test opens its
 * own connection. Asynchronous steps are awaited with waitUntil, which advances the main looper 50
 * ms at a time for up to 20 s.
 */
package com.dravivia.pos.presentation.view.fragment.setting.pricelabel;

import android.app.Dialog;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.setting.CustPriceLabelModel;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.printer.universal.driver.usb.UsbPrinter;
import com.dravivia.server.StubServer;
import com.dravivia.pos.presentation.view.fragment.CashierTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.nio.charset.Charset;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10.5: a price-label template is renamed (ad-text dialog) and edited and saved, the USB label printer is picked in the connect dialog, and
 * printing the shop's goods with the template sends label commands (TSPL) to the printer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingPriceLabelTest {

    private StubServer server;

    /** Hosts the price-label page (page 3 of the settings screen). */
    public static class HostActivity extends BaseActivity<BaseEvent> {
        @Override
        protected void initData(Bundle savedInstanceState) {
            loadRootFragment(R.id.fl_setting_root_container, SettingLabelRootFragment.newInstance());
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_setting_root;
        }

        @Override
        public void onEventMainThread(BaseEvent event) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start().pointAppHere();
        SessionManager.getInstance().setShopId(20001);
        // the USB printer is a process-wide singleton: start from none, as a new process does
        dropUsbPrinter();
        UsbManager usbManager = (UsbManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // The second argument marks the device as permitted for the app.
        shadowOf(usbManager).addOrUpdateUsbDevice(labelPrinter(), true);
    }

    @After
    public void tearDown() throws Exception {
        CashierTestSupport.closeScreens();
        dropUsbPrinter();
        server.stop();
    }

    private static void dropUsbPrinter() throws Exception {
        // Setting the static field to null needs no target object, hence the first null argument.
        Field usbPrinter = UsbPrinter.class.getDeclaredField("instance");
        usbPrinter.setAccessible(true);
        usbPrinter.set(null, null);
    }

    @Test
    public void editedTemplatePrintsTheShopGoodsOnTheUsbLabelPrinter() throws Exception {
        // the seed's boss may edit templates and use the label printer
        SessionManager.getInstance().setUserId(10001);
        // Permissions are refreshed asynchronously, so the test polls for the template-edit
        // permission before opening the page.
        UserPermissionManager.getInstance().refreshPermissions();
        waitUntil(() -> UserPermissionManager.getInstance().hasPermission(UserPermission.SETTING_USE_LABEL_TEMPLETE_INFO_EDIT));
        HostActivity host = CashierTestSupport.open(HostActivity.class, null);
        idle();
        View root = host.getWindow().getDecorView();
        RecyclerView templates = (RecyclerView) root.findViewById(R.id.rcv_label_template_list);
        layout(templates);
        assertEquals(1, templates.getAdapter().getItemCount());

        // edit the default template: one more mm of gap, then save
        templates.getChildAt(0).findViewById(R.id.tv_edit_label).performClick();
        idle();
        // Index 0 is the label root fragment, and index 1 of its children is the edit page just
        // opened over the template list.
        View edit = host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(1).getView();
        edit.findViewById(R.id.rl_set_lable_name).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edit_add_content)).setText("饮料价签");
        name.findViewById(R.id.tv_complete).performClick();
        // One tap adds 1 mm of gap. The saved interval of 3 asserted below therefore implies the
        // template started at 2.
        edit.findViewById(R.id.iv_count_add).performClick();
        edit.findViewById(R.id.bt_save).performClick();
        idle();
        // Reads the saved template back through the repository, not the UI.
        CustPriceLabelModel saved = PriceLabelRepository.getInstance().getSelectedLabel(host);
        assertEquals("饮料价签", saved.getName());
        assertEquals(3, saved.getLabelInterval());

        // pick the USB label printer
        root.findViewById(R.id.rl_printer_connect).performClick();
        final Dialog connect = ShadowDialog.getLatestDialog();
        // The printer list fills asynchronously; exactly one entry means the fake device
        // registered in setUp.
        waitUntil(() -> ((RecyclerView) connect.findViewById(R.id.rcv_printer_list)).getAdapter().getItemCount() == 1);
        RecyclerView printers = (RecyclerView) connect.findViewById(R.id.rcv_printer_list);
        layout(printers);
        printers.getChildAt(0).performClick();
        final TextView status = (TextView) root.findViewById(R.id.tv_printer_connect_status);
        // Any status text means the connect attempt has reported back.
        waitUntil(() -> status.getText().length() > 0);

        // print all the shop's goods with the template
        root.findViewById(R.id.tv_print_label).performClick();
        // Waits for a new dialog, other than the connect one, that has a confirm button.
        waitUntil(() -> ShadowDialog.getLatestDialog() != connect && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Each poll appends the newly written bytes to printed, so the text accumulates until the
        // last expected good's name appears.
        waitUntil(() -> read(printed).contains("原味薯片 70g"));
        String commands = printed.toString("GBK");
        // The GAP of 3 mm matches the interval saved after the edit.
        assertTrue(commands.contains("SIZE 40 mm,30 mm\r\nGAP 3 mm,0 mm\r\n"));
        assertTrue(commands.contains("\"可乐 330ml\""));
    }

    /**
     * Appends whatever the outgoing stream holds now and returns everything gathered so far. Any
     * exception, such as before the connection field is set, returns "" so waitUntil keeps
     * polling.
     */
    private static String read(ByteArrayOutputStream printed) {
        try {
            InputStream out = shadowOf(openedConnection()).getOutgoingDataStream();
            byte[] bytes = new byte[out.available()];
            printed.write(bytes, 0, out.read(bytes));
            return printed.toString("GBK");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads UsbPrinter's private connection field from its singleton so its shadow can expose the
     * written bytes.
     */
    private static UsbDeviceConnection openedConnection() throws Exception {
        Field field = UsbPrinter.class.getDeclaredField("connection");
        field.setAccessible(true);
        return (UsbDeviceConnection) field.get(UsbPrinter.getInstance());
    }

    private static UsbDevice labelPrinter() {
        // One printer-class interface with a bulk OUT endpoint (0x01) and a bulk IN endpoint
        // (0x81), each with 64-byte packets.
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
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

    private static void layout(View list) {
        // RecyclerView creates no child rows until it is measured and laid out, and the test needs
        // getChildAt(0).
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition, advancing the looper's clock 50 ms and sleeping 20 ms per round for up
     * to 20 s. It then asserts the condition once more, so a timeout fails with "timed out".
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
