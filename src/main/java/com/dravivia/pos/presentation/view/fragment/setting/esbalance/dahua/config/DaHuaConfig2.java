/*
 * Holds fixed command strings for the DaHua scale, each sent as-is and ending in a newline: weigh,
 * price, count, zero, tare and header variants, plus a hot-key table. It also derives the local
 * network prefix from the device's IPv4 address. A user-chosen address is saved and read back
 * through SPGlobalUtils under a single key.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config;

import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.orhanobut.logger.Logger;

/**
 * Description 电子秤配置
 */
public final class DaHuaConfig2 {

    /**
     * Logger tag for the IP address helpers.
     */
    private static final String TAG = "DaHuaConfig";


    public static final String CMD_WEIGH_A = "!0T00A56400215050000000000000000000000000000000000000000000000001801131814130000003027261826130000000000000000000000000000000000000000000000000000000200260700000007\n";

    public static final String CMD_WEIGH_B = "!0T00A56400215050000000000000000000000000000000000000000000000001801131814130000003027261826130000000000000000000000000000000000000000000000000000000200260700000007\n";

    /**
     * 计价秤
     */
    public static final String CMD_PRICE_A = "!0T00A40300302060000000000000000003103180000000000000000000000000000000000003115183127183125053130090000000000000000000000000000000000000000000000000307290700000007\n";

    public static final String CMD_PRICE_B = "!0T00A40300302060000000000000000000000000000000000000000000000003103183115180000003127183125053130090000000000000000000000000000000000000000000000000307290700000007\n";

    /**
     * 计件秤
     */
    public static final String CMD_PRICE_C = "!0T00A56401522060000000000000000000000000000000000000000000000000300160318160000003137350335160000000000000000000000000000000000000000000000000000000301360700000007\n";


    /**
     * 调零命令
     */
    public static final String CMD_ZERO_A = "!0R00A000000020010021010022822022410000000000000000000000000000000000000000000000000000000000000021610000000000000000000020610000000021910000000000000000000000000000000000000000000000000000000000000\n";

    public static final String CMD_ZERO_B = "!0R00A000000020010021010022822022410000000000000000000000000000000000000000000000000000000000000021610000000000000000000020610000000021910000000000000000000000000000000000000000000000000000000000000\n";

    /**
     * 去皮命令
     */
    public static final String CMD_TARE_A = "!0R00A000000030213031313033013000000000000000000000000000000000000000000000000000000000000000000031913000000000000000000030813000000032213000000000000000000000000000000000000000000000000000000000000\n";

    public static final String CMD_TARE_B = "!0R00A000000030012031812153831033612000000000000000000000000000000000000000000000000000000000000032412000000000000000000030712000000032712000000000000000000000000000000000000000000000000000000000000\n";

    /**
     * 头字符串
     */
    public static final String CMD_HEAD_A = "!0O010503010502000100000100010001000000000000000001\n";

    public static final String CMD_HEAD_B = "!0O010503010802000100000100010001000000000000000001\n";

    /**
     * Preference key shared by getSavedIpAddress and saveIpAddress, so both read and write the
     * same entry.
     */
    private static final String IP_ADDRESS_KEY = "DaHuaEsIpAddress";

    /**
     * 35 entries. Array index n from 2 to 33 holds the "!0Z" line numbered n-1, so index 2 holds
     * "!0Z01". Indexes 0, 1 and 34 are empty strings. Each non-empty line ends with "B" and a
     * newline, like the lines from buildHotKeyCommands.
     */
    public static final String[] HOT_KEY_COMMANDS = new String[]{
            "",
            "",
            "!0Z01A414726032083271021715551195119070000B\n",
            "!0Z02A302754560000B\n",
            "!0Z03A210528590000B\n",
            "!0Z04A556028590000B\n",
            "!0Z05A20821951405338580000B\n",
            "!0Z06A1703544238580000B\n",
            "!0Z07A380454560000B\n",
            "!0Z08A351154560000B\n",
            "!0Z09A1703207044852894032619034634233219170000B\n",
            "!0Z10A421951352329230803262820421921400000B\n",
            "!0Z11A169255162570248103260318035603180314032131430000B\n",
            "!0Z12A2171271603260000B\n",
            "!0Z13A215654230326414726034248298039373423031703200324032426370000B\n",
            "!0Z14A405338580000B\n",
            "!0Z15A52100000B\n",
            "!0Z16A52100000B\n",
            "!0Z17A045000B\n",
            "!0Z18A045000B\n",
            "!0Z19A040000B\n",
            "!0Z20A107103000B\n",
            "!0Z21A040000B\n",
            "!0Z22A047107103000B\n",
            "!0Z23A041000B\n",
            "!0Z24A040107103041000B\n",
            "!0Z25A040107103041000B\n",
            "!0Z26A045000B\n",
            "!0Z27A045000B\n",
            "!0Z28A045000B\n",
            "!0Z29A045000B\n",
            "!0Z30A045000B\n",
            "!0Z31A048050049045053048055054050056056049000B\n",
            "!0Z32A048050049045053048055054050056056050000B\n",
            ""};

    /**
     * 自动获取IP地址
     */
    public static String getLocalIpAddress() {
        // Asks for the IPv4 form of the device address.
        String ipAddress = NetworkUtils.getIPAddress(true);

        Logger.t(TAG).d("ipAddress = " + ipAddress);

        // An empty or null address is returned unchanged. A non-empty one must contain a dot, or
        // substring throws on the -1 index.
        if (!TextUtils.isEmpty(ipAddress)) {
            // Drops the last dotted part, so a.b.c.d becomes the prefix a.b.c.
            ipAddress = ipAddress.substring(0, ipAddress.lastIndexOf("."));
            Logger.t(TAG).d("ipAddress.sub = " + ipAddress);
        }

        return ipAddress;
    }

    public static String getSavedIpAddress() {
        // Passes an empty string as the default and casts the stored value to String.
        return (String) SPGlobalUtils.get(IP_ADDRESS_KEY, "");
    }

    public static void saveIpAddress(String ipAddress) {
        // Overwrites any address saved earlier under the same key.
        SPGlobalUtils.put(IP_ADDRESS_KEY, ipAddress);
    }
}
