package com.dravivia.pos.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.PrinterConfigDao;
import com.dravivia.pos.domain.model.model.member.MemberInfoAttr;
import com.dravivia.pos.domain.model.model.setting.TicketPrintCountModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.main.events.OrderBillEvent;
import com.dravivia.pos.main.session.AppPaths;
import com.dravivia.pos.main.upgrade.UpdateManager;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.activity.AccountActivity;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.activity.web.BackStageWithX5Activity;
import com.dravivia.pos.presentation.view.business.common.CacheRefreshHelper;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.view.fragment.retail.left.BaseCommodityBillFragment;
import com.dravivia.pos.presentation.view.fragment.setting.pricelabel.LabelConnFeatureCache;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;
import com.dravivia.printer.universal.driver.conn.DeviceConnUtils;
import com.dravivia.printer.universal.driver.net.NetPrinter;
import com.dravivia.printer.universal.driver.usb.UsbPrinter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Shared steps of the cashier tests: log in on the seed's till through the login screen and open the main
 * screen, run the main looper with real time for the network threads, find a fragment of the screen.
 */
public final class CashierTestSupport {

    private static final String DEVICE_SERIAL = "POS0000000001";
    private static final String ACCOUNT = "13800138000";
    private static final String PASSWORD = "123456";

    /** The screens the current test opened, ended by closeScreens(). */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private CashierTestSupport() {
    }

    /** Opens the screen as the system starts it; closeScreens() ends it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        OPENED.add(controller);
        return controller.get();
    }

    /**
     * Ends the screens the test opened, last first. The main screen's onDestroy releases the app's memory
     * caches; the process end that follows it on a till does not happen here, so call this in tearDown.
     */
    public static void closeScreens() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = OPENED.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        OPENED.clear();
        idle(100);
    }

    /** Logs in as the shop's boss and returns the main screen the login opens. */
    public static MainActivity loginToMainScreen() throws Exception {
        return loginToMainScreen(ACCOUNT, PASSWORD);
    }

    /** Logs in with that account of the seed's shop and returns the main screen the login opens. */
    public static MainActivity loginToMainScreen(String user, String password) throws Exception {
        return loginOnTill(DEVICE_SERIAL, user, password);
    }

    /** Logs in through the login screen on that till and returns the main screen the login opens. */
    public static MainActivity loginOnTill(String till, String user, String password) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions);
        ShadowBuild.setSerial(till);
        // A fresh process on the till: nothing left in memory by screens an earlier test did not end.
        closeScreens();
        new CacheRefreshHelper().clearCache(RuntimeEnvironment.getApplication());
        MemberCache.getInstance().clearMember();
        // PreferenceUtil keeps the first test's context, so its values outlive a test: the settle page
        // opens on the pay tab used last, cash on a fresh till
        PreferenceUtil.removeValue("LAST_USE_PAY_METHOD");
        SessionManager.getInstance().logout();
        SessionManager.getInstance().setDeviceSerialNumber(till);

        Activity account = open(AccountActivity.class, null);
        idle(500);
        ((EditText) account.findViewById(R.id.edt_input_username)).setText(user);
        ((EditText) account.findViewById(R.id.edt_input_password)).setText(password);
        account.findViewById(R.id.tv_sure_in_keyboard_view).performClick();
        Intent next = nextStartedActivity(10_000);
        assertNotNull("login opened nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = open(MainActivity.class, next);
        idle(2_000);
        return main;
    }

    /** A hand scanner types the code into the bill's barcode field; the field waits for the pause after it. */
    public static void scan(BaseCommodityBillFragment bill, String barcode) {
        int before = bill.getCommodityBills().size();
        ((EditText) bill.getView().findViewById(R.id.et_search)).setText(barcode);
        runUntil(() -> bill.getCommodityBills().size() > before, 10_000);
    }

    /** Presses the cashier screen's settle button and opens the settle page it starts. */
    public static CashierSettlementActivity openSettlePage(MainActivity main) {
        return openSettlePage(main.findViewById(R.id.tv_cashier));
    }

    /** Presses a button that leads to the settle page and opens the settle page it starts. */
    public static CashierSettlementActivity openSettlePage(View button) {
        button.performClick();
        Intent settleIntent = nextStartedActivity(10_000);
        assertNotNull("the settle button opened nothing", settleIntent);
        assertEquals(CashierSettlementActivity.class.getName(), settleIntent.getComponent().getClassName());
        CashierSettlementActivity settle = open(CashierSettlementActivity.class, settleIntent);
        idle(1_000);
        return settle;
    }

    /**
     * The next activity the app started, waited for; the web back office that the main screen preloads two
     * seconds after the account query is not one a user's action opens, so it is passed over.
     */
    public static Intent nextStartedActivity(long maxMillis) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = app.getNextStartedActivity()) != null
                && !BackStageWithX5Activity.class.getName().equals(next[0].getComponent().getClassName()), maxMillis);
        return next[0] != null && BackStageWithX5Activity.class.getName().equals(next[0].getComponent().getClassName())
                ? null : next[0];
    }

    /** The first fragment of that type anywhere in the activity's fragment tree, or null. */
    public static <T extends Fragment> T findFragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment == null) {
                continue;
            }
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The member form's row for the attribute shown under that name, or null. */
    public static View field(View view, String key) {
        if (view.getTag() instanceof MemberInfoAttr.AttrTag && key.equals(((MemberInfoAttr.AttrTag) view.getTag()).getKey())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = field(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Counts the settle ends (order-bill event 2) that the pages report while it is registered on the event bus. */
    public static class SettleEndCounter {
        public int count;

        public void onEvent(OrderBillEvent event) {
            if (event.getEventId() == 2) {
                count++;
            }
        }
    }

    /** Confirms the pay-success dialog of that type before its countdown ends, then lets the countdown's time pass. */
    public static void confirmBeforeTheCountdownEnds(Class<? extends Dialog> type) {
        runUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()), 10_000);
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue("no " + type.getSimpleName(), type.isInstance(success));
        success.findViewById(R.id.tv_sure_btn).performClick();
        idle(7_000);
    }

    public static void idle(long millis) {
        runUntil(() -> false, millis);
    }

    /** Runs the main looper, with real time for the network threads, until the condition holds. */
    public static void runUntil(BooleanSupplier condition, long maxMillis) {
        for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * A TSC label printer on the till's USB port, picked as the price-label printer the way the label
     * settings' connect dialog saves it; it keeps the label commands (TSPL) it receives.
     */
    public static final class UsbLabelPrinter implements AutoCloseable {

        private final ByteArrayOutputStream received = new ByteArrayOutputStream();

        public UsbLabelPrinter() {
            // the USB printer is a process-wide singleton: start from none, as a new process does
            dropUsbPrinter();
            UsbInterface usbInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
            usbInterface.setEndpoints(new Parcelable[]{
                    new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                    new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
            UsbConfiguration configuration = new UsbConfiguration(1, "label", 0, 50);
            configuration.setInterfaces(new Parcelable[]{usbInterface});
            UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1203, 0x0230, 0, 0, 0, "TSC", "TTP-244",
                    "1.0", new UsbConfiguration[]{configuration}, "", false, false, false, false, false)
                    .build(new IUsbSerialReader.Stub() {
                        @Override
                        public String getSerial(String packageName) {
                            return "";
                        }
                    });
            UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
            shadowOf(usbManager).addOrUpdateUsbDevice(device, true);

            DevConnFeature feature = new DevConnFeature();
            feature.setId(1);
            feature.setType(4);
            feature.setName("价签打印机");
            feature.setFeatrue(DeviceConnUtils.getDeviceFeature(device));
            LabelConnFeatureCache.saveConnFeature(feature);
        }

        /** Everything printed so far, decoded as the printers' GBK. */
        public String text() {
            try {
                Field field = UsbPrinter.class.getDeclaredField("connection");
                field.setAccessible(true);
                UsbDeviceConnection connection = (UsbDeviceConnection) field.get(UsbPrinter.getInstance());
                if (connection != null) {
                    InputStream out = shadowOf(connection).getOutgoingDataStream();
                    byte[] bytes = new byte[out.available()];
                    received.write(bytes, 0, out.read(bytes));
                }
                return received.toString("GBK");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        /** Unplugs it: no label printer is set up for the next test. */
        @Override
        public void close() {
            PreferenceUtil.removeValue(LabelConnFeatureCache.cacheKey);
            dropUsbPrinter();
        }

        private static void dropUsbPrinter() {
            try {
                Field instance = UsbPrinter.class.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A network ticket printer on a loopback address of its own (port 9100), set up in the app's printer
     * settings; it keeps every byte it receives.
     */
    public static final class NetworkPrinter implements AutoCloseable {

        private static final Charset GBK = Charset.forName("GBK");

        private final ServerSocket socket;
        private final ByteArrayOutputStream received = new ByteArrayOutputStream();

        /** ticketPointType 0: front desk (sale tickets), 1: kitchen. */
        public NetworkPrinter(long cfgId, int ticketPointType) throws IOException {
            Random random = new Random();
            String host = "127." + (1 + random.nextInt(250)) + "." + (1 + random.nextInt(250)) + "." + (2 + random.nextInt(250));
            socket = new ServerSocket();
            socket.bind(new InetSocketAddress(host, NetPrinter.DEFAULT_PORT));
            Thread reader = new Thread(this::receive);
            reader.setDaemon(true);
            reader.start();

            DevConnFeature feature = new DevConnFeature();
            feature.setName(ticketPointType == 1 ? "后厨" : "前台");
            feature.setType(3);
            feature.setFeatrue(host);
            feature.setSpec(80);
            TicketPrintCountModel counts = new TicketPrintCountModel();
            counts.setOfflineOrderCount(1);
            counts.setPlaceOrderCount(1);
            counts.setReturnOrderCount(1);
            counts.setChangeDeskCount(1);
            counts.setRemoveOrderCount(1);
            counts.setPrePaymentCount(1);
            TicketPrinterCfgModel config = new TicketPrinterCfgModel();
            feature.setId(cfgId);
            counts.setId(cfgId);
            config.setCfgId(cfgId);
            config.setDevConnFeature(feature);
            config.setPrintCountModel(counts);
            config.setTicketPointType(ticketPointType);
            PrinterConfigDao.updatePrinterConfig(config);
        }

        private void receive() {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    InputStream in = client.getInputStream();
                    byte[] buffer = new byte[1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        synchronized (received) {
                            received.write(buffer, 0, n);
                        }
                    }
                } catch (IOException e) {
                    return;
                }
            }
        }

        /** Everything printed so far, decoded as the printers' GBK. */
        public String text() {
            synchronized (received) {
                return new String(received.toByteArray(), GBK);
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    /** The seed's restaurant shop (餐饮版): its till and its boss's account. */
    public static final String RESTAURANT_TILL = "POS0000000002";
    public static final String RESTAURANT_ACCOUNT = "13800138100";

    /** Logs in on the restaurant shop's till as its boss; the shop's edition opens the table map. */
    public static MainActivity loginToRestaurantShop() throws Exception {
        return loginOnTill(RESTAURANT_TILL, RESTAURANT_ACCOUNT, PASSWORD);
    }

    /**
     * Starts the app from its launcher as the till does (the splash screen also starts the push channels), then
     * logs in as the shop's boss and returns the main screen.
     */
    public static MainActivity launchToMainScreen() throws Exception {
        startFromLauncher(DEVICE_SERIAL);
        return loginToMainScreen();
    }

    /** Starts the app from its launcher on that till, as far as the login screen. */
    public static void startFromLauncher(String till) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions);
        ShadowBuild.setSerial(till);
        // the till's storage is where the app found it at its first start (the app keeps its paths)
        ShadowEnvironment.setExternalStorageDirectory(new java.io.File(AppPaths.ROOT_DIR).getParentFile().toPath());
        closeScreens();
        // a fresh process: no update manager holding the application of an earlier start
        Field updateManager = UpdateManager.class.getDeclaredField("instance");
        updateManager.setAccessible(true);
        updateManager.set(null, null);
        SessionManager.getInstance().logout();
        open(com.dravivia.pos.presentation.view.activity.SplashActivity.class, null);
        assertNotNull("the splash screen opened nothing", nextStartedActivity(20_000));
    }

    /**
     * Starts the screen of that intent as the system does: a singleTop or singleTask screen that is the
     * top one gets the intent through onNewIntent; any other opens anew.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T deliver(Class<T> type, Intent intent) throws Exception {
        ActivityController<?> top = OPENED.isEmpty() ? null : OPENED.get(OPENED.size() - 1);
        int launchMode = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).launchMode;
        if (top != null && type.isInstance(top.get()) && !top.get().isFinishing()
                && launchMode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE) {
            top.newIntent(intent);
            return (T) top.get();
        }
        return open(type, intent);
    }
}
