/*
 * Builds receipt text from parameters and sends the whole job as one write. The format helpers
 * only build strings sized against the line width the connection's ticket spec reports. Subclass
 * code encodes those strings with formatText and appends them to the thread's PrinterOutput
 * buffer. print wraps the copies with cut and drawer-pulse commands, then passes the collected
 * bytes to the connection chosen by type.
 */
package com.dravivia.printer.universal.ticket.base;

import android.text.TextUtils;

import com.dravivia.printer.universal.driver.base.IPrintTicket;
import com.dravivia.printer.universal.driver.base.PrinterLog;
import com.dravivia.printer.universal.driver.base.TicketSpec;
import com.dravivia.printer.universal.driver.bluetooth.BluetoothPrinter;
import com.dravivia.printer.universal.driver.net.NetPrinter;
import com.dravivia.printer.universal.driver.net.NetTicketSpecManager;
import com.dravivia.printer.universal.driver.serial.SerialPrinter;
import com.dravivia.printer.universal.driver.serial.TicketSpecManager;
import com.dravivia.printer.universal.driver.usb.EscPosCommands;
import com.dravivia.printer.universal.driver.usb.UsbCommandPrinter;
import com.dravivia.printer.universal.driver.usb.UsbPrinter;
import com.dravivia.printer.universal.ticket.BitmapPrinter;
import com.dravivia.printer.universal.ticket.PrinterOutput;
import com.dravivia.printer.universal.ticket.param.BaseTicketParam;
import com.dravivia.printer.universal.ticket.param.Commodity;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 小票排版与输出。子类重写 printTicket（或 printTicketBody）写出一张小票的内容；
 * print 按参数打印张数、切纸、开钱箱，把整张数据编码为 ESC/POS 后一次写到对应连接。
 * 行宽按小票规格：58mm 每行 32 个半角字符，80mm 每行 48 个，汉字占两个。
 */
public abstract class BaseTicketPrinter<T extends BaseTicketParam> {

    private static final String TAG = "BaseTicketPrinter";

    /**
     * Chooses both the output connection in getPrinter and the line-width spec in getSpec;
     * TYPE_NETWORK and any unlisted value take the default branch.
     */
    protected PrinterType type;
    protected T param;

    protected PrinterOutput printerOutput = new PrinterOutput();
    protected BitmapPrinter bitmapPrinter = new BitmapPrinter();
    /**
     * A single LF byte; lineFeed refers to the same array, so changing an element through one
     * changes both.
     */
    protected byte[] newLine = {0x0A};
    protected byte[] lineFeed = newLine;

    public BaseTicketPrinter(PrinterType type, T param) {
        this.type = type;
        this.param = param;
    }

    public void print() {
        if (param == null) {
            return;
        }
        // begin replaces any buffer left on this thread by an earlier run that never reached end.
        PrinterOutput.begin();
        if (param.isPrintTicket()) {
            // A print count of zero or less emits no copies; with 3 copies and cutting on, the
            // stream is ticket, cut, ticket, cut, ticket, cut.
            for (int i = 0; i < param.getPrintCount(); i++) {
                printTicket();
                if (param.isCutPaper()) {
                    PrinterOutput.print(EscPosCommands.cutBytes);
                }
            }
        }
        if (param.isOpenBox()) {
            // The drawer pulse is added once after all copies, even when isPrintTicket is false,
            // so a param with only openBox set still produces bytes.
            PrinterOutput.print(EscPosCommands.pulseBytes);
        }
        // end must run before sending; it also detaches the buffer so the thread keeps no stale
        // data.
        byte[] data = PrinterOutput.end();
        PrinterLog.info(TAG, "小票数据 ### type = " + type + " length = " + data.length);
        // An empty stream, for example with ticket printing and drawer both off, skips the
        // connection entirely.
        if (data.length > 0) {
            getPrinter().print(data);
        }
    }

    protected void printTicket() {
        // Default hook for one copy; a subclass that overrides printTicket may bypass
        // printTicketBody altogether.
        printTicketBody();
    }

    protected void printTicketBody() {
    }

    private IPrintTicket getPrinter() {
        switch (type) {
            case TYPE_USB:
                return UsbPrinter.getInstance();
            case TYPE_SERIAL:
                return SerialPrinter.getInstance();
            case TYPE_BLUETOOTH:
                // Bluetooth gets a new printer object on each call, whereas USB, serial and
                // network reuse shared instances.
                return new BluetoothPrinter();
            default:
                return NetPrinter.getInstance();
        }
    }

    private TicketSpec getSpec() {
        switch (type) {
            case TYPE_USB:
                return UsbCommandPrinter.getInstance().getSpec();
            case TYPE_SERIAL:
                return TicketSpecManager.getInstance().getTicketSpec();
            case TYPE_BLUETOOTH:
                return BluetoothPrinter.getTicketSpec();
            default:
                // Network is the fallback for TYPE_NETWORK and any other type.
                return NetTicketSpecManager.getInstance().getSpec();
        }
    }

    /* ========================================= 文本编码 ========================================= */

    protected byte[] formatText(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            // textWidth counts every non-ASCII char as two columns, so layouts assume the printer
            // renders these encoded characters double width; the platform default charset is used
            // only if this one is unsupported.
            return text.getBytes(EscPosCommands.charset);
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }

    protected byte[] centerText(String text) {
        // No alignment command is added; the text is encoded exactly as formatText does it.
        return formatText(text);
    }

    /* ========================================= 排版 ========================================= */

    /**
     * 标题在左，内容靠右；一行放不下时紧跟在标题后
     */
    protected String formatLine(String title, String value) {
        String content = safe(value);
        // On a 32-column spec, title "合计" (width 4) and value "12.00" (width 5) leave 23 spaces;
        // when title and value fill 32 or more, no padding is added and the value directly follows
        // the title.
        int space = lineChars() - textWidth(title) - textWidth(content);
        return title + (space > 0 ? repeat(' ', space) : "") + content + "\n";
    }

    protected String formatField(String title, String value) {
        return formatLine(title, value);
    }

    /**
     * 后厨小票为倍宽字体，标题与内容直接相连
     */
    protected String formatKitchenField(String title, String value) {
        // No padding or width lookup, so this path never calls getSpec.
        return title + safe(value) + "\n";
    }

    protected String divider() {
        // One dash per column, so 32 or 48 dashes depending on the spec.
        return repeat('-', lineChars()) + "\n";
    }

    protected String formatDivider() {
        return divider();
    }

    protected String formatHeaderRow(String name, String price, String count, String total) {
        return goodsRow(name, price, count, total);
    }

    protected String formatGoods(List<Commodity> commodities, TicketConfigureParm configure) {
        return formatCommodities(commodities, configure, false);
    }

    /**
     * 商品明细：名称、单价、数量、小计；其后是口味做法与加料行。改单时名称前标出改前/改后
     */
    protected String formatCommodities(List<Commodity> commodities, TicketConfigureParm configure, boolean isModify) {
        StringBuilder sb = new StringBuilder();
        // A null list yields an empty string; null entries inside the list are skipped.
        if (commodities == null) {
            return "";
        }
        for (Commodity commodity : commodities) {
            if (commodity == null) {
                continue;
            }
            // The mark and any spec in parentheses become part of the name, so they count toward
            // the name column width.
            String name = modifyMark(commodity, isModify) + safe(commodity.getName());
            if (!TextUtils.isEmpty(commodity.getSpec())) {
                name = name + "(" + commodity.getSpec() + ")";
            }
            sb.append(goodsRow(name, commodity.getPrice(), commodity.getCount(), commodity.getTotalPrice()));
            if (!TextUtils.isEmpty(commodity.getTaste())) {
                // Taste text goes on its own line indented by two spaces and is neither wrapped
                // nor truncated here.
                sb.append("  ").append(commodity.getTaste()).append("\n");
            }
            Commodity charging = commodity.getChargingData();
            if (charging != null) {
                // The add-on row uses the same four columns as its parent, with its name indented
                // by two spaces.
                sb.append(goodsRow("  " + safe(charging.getName()), charging.getPrice(), charging.getCount(), charging.getTotalPrice()));
            }
        }
        return sb.toString();
    }

    /**
     * 后厨菜品：序号、名称、数量，其后是口味做法与加料说明
     */
    protected String formatKitchenCommodities(List<Commodity> commodities, boolean isModify) {
        StringBuilder sb = new StringBuilder();
        if (commodities == null) {
            return "";
        }
        for (Commodity commodity : commodities) {
            if (commodity == null) {
                continue;
            }
            if (!TextUtils.isEmpty(commodity.getSerialNumber())) {
                // A serial number prints as "3." before the name; null or empty adds nothing.
                sb.append(commodity.getSerialNumber()).append(".");
            }
            sb.append(modifyMark(commodity, isModify)).append(safe(commodity.getName()));
            if (!TextUtils.isEmpty(commodity.getSpec())) {
                sb.append("(").append(commodity.getSpec()).append(")");
            }
            // A null count prints as " x" with nothing after it.
            sb.append(" x").append(safe(commodity.getCount())).append("\n");
            if (!TextUtils.isEmpty(commodity.getTaste())) {
                sb.append("  ").append(commodity.getTaste()).append("\n");
            }
            // Kitchen tickets print the charging text, whereas formatCommodities prints the
            // chargingData row instead.
            if (!TextUtils.isEmpty(commodity.getCharging())) {
                sb.append("  ").append(commodity.getCharging()).append("\n");
            }
        }
        return sb.toString();
    }

    protected String formatBlock(String text) {
        return safe(text) + "\n";
    }

    protected String formatKitchenBlock(String text) {
        return formatBlock(text);
    }

    protected String formatRemark(String text) {
        return formatBlock(text);
    }

    /**
     * 手机号中间四位打码，如 138****5678
     */
    protected String maskPhone(String phone) {
        // Null or shorter than 11 characters is returned unchanged; longer strings keep everything
        // from index 7 on.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /* ========================================= Util ========================================= */

    private String goodsRow(String name, String price, String count, String total) {
        // Splits the line into a name column plus three numeric columns of width/5: for 32 columns
        // each number gets 6 and the name 14; for 48, each number gets 9 and the name 21.
        int width = lineChars();
        int column = width / 5;
        int nameWidth = width - column * 3;
        // Each number is right-aligned in its column, so "3.00" in 6 columns becomes two spaces
        // plus "3.00".
        String numbers = padLeft(safe(price), column) + padLeft(safe(count), column) + padLeft(safe(total), column) + "\n";
        // A name narrower than its column is padded out ("矿泉水" is 6 wide, so 8 spaces on a
        // 32-column line); an equal or wider name takes its own line, and the numbers follow on
        // the next line after nameWidth spaces.
        if (textWidth(name) < nameWidth) {
            return name + repeat(' ', nameWidth - textWidth(name)) + numbers;
        }
        return name + "\n" + repeat(' ', nameWidth) + numbers;
    }

    private String modifyMark(Commodity commodity, boolean isModify) {
        if (!isModify) {
            return "";
        }
        // Any status other than 1 or 2, including the default 0, gets no mark.
        if (commodity.getModityStatus() == 1) {
            return "[改前]";
        }
        if (commodity.getModityStatus() == 2) {
            return "[改后]";
        }
        return "";
    }

    private int lineChars() {
        // Resolved on every call, so each row re-reads the spec through the connection's manager.
        return getSpec().getLineChars();
    }

    private static String padLeft(String text, int width) {
        int space = width - textWidth(text);
        // At least one space is always kept, so a value as wide as its column still stays apart
        // from the previous one, though the row then runs past the line width.
        return repeat(' ', space > 0 ? space : 1) + text;
    }

    private static int textWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            // Below 0x80 counts as one column and everything else as two, so "ab汉" measures 4.
            width += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return width;
    }

    private static String repeat(char c, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    private static String safe(String text) {
        // Turning null into empty keeps concatenation from printing the word "null".
        return text == null ? "" : text;
    }
}
