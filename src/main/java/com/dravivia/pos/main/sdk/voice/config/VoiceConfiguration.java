/*
 * Lists the voice choices for playback. VOICERS holds the names, and PITCHES and SPEECH_RATES hold
 * the values at the same index. VoicePlayer reads all three by the saved index, so the arrays must
 * keep equal length.
 */
package com.dravivia.pos.main.sdk.voice.config;

/**
 * 语音播报的音色：名称，以及对应的音调和语速
 */
public class VoiceConfiguration {

    public static final String[] VOICERS = {"标准女声", "标准男声", "温柔女声", "沉稳男声", "甜美女声", "童声", "快速播报"};

    public static final float[] PITCHES = {1.0f, 0.8f, 1.1f, 0.7f, 1.3f, 1.6f, 1.0f};

    public static final float[] SPEECH_RATES = {1.0f, 1.0f, 0.9f, 0.9f, 1.0f, 1.1f, 1.5f};
}
