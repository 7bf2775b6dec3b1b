/*
 * Stores the industry mode in preferences as an int, 1 for retail and 2 for restaurant. It reads
 * the value back with retail as the default when nothing is stored.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.dravivia.pos.main.utils.PreferenceUtil;

public class IndustryModeStore {
    private static final String modeKey = "IndustryMode";

    public static void setMode(IndustryMode mode) {
        PreferenceUtil.put(modeKey, mode == IndustryMode.MODE_RETAIL ? 1 : 2);
    }

    /**
     * 按门店的软件版本设定行业模式：版本名含"餐饮"的为餐饮，其余为零售
     */
    public static void setModeOfVersion(String softwareVersion) {
        setMode(softwareVersion != null && softwareVersion.contains("餐饮") ? IndustryMode.MODE_RESTAURANT : IndustryMode.MODE_RETAIL);
    }

    public static IndustryMode getMode() {
        // Any stored value other than 1 reads as restaurant.
        return ((int) PreferenceUtil.get(modeKey, 1)) == 1 ? IndustryMode.MODE_RETAIL : IndustryMode.MODE_RESTAURANT;
    }
}
