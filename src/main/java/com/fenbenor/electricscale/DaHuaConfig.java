/*
 * Builds the label upload command list from DaHuaConfig2 once, when the class loads.
 */
package com.fenbenor.electricscale;

import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaConfig2;

/**
 * 大华电子秤标签（40x30 计价秤）上传指令，依次发送
 */
public class DaHuaConfig {

    public static final String[] LABEL_TEXT_LIST = buildLabelTexts();

    /**
     * 标签格式、去皮、各字段文本、头字符串，与 DaHuaConfig2 中类型一的指令相同
     */
    private static String[] buildLabelTexts() {
        // Cloned so the replacements below leave the shared HOT_KEY_COMMANDS array unchanged. Only
        // the first two entries and the last one are replaced; the rest are kept.
        String[] texts = DaHuaConfig2.HOT_KEY_COMMANDS.clone();
        texts[0] = DaHuaConfig2.CMD_PRICE_A;
        texts[1] = DaHuaConfig2.CMD_TARE_A;
        texts[texts.length - 1] = DaHuaConfig2.CMD_HEAD_A;
        return texts;
    }
}
