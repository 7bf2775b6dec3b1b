/*
 * Four template frame lists for port-5002 label sizes, all empty, so a caller that iterates over
 * one sends nothing.
 */
package com.fenbenor.electricscale;

/**
 * 顶尖电子秤标签模板（端口5002）。模板数据不在源码中，这里没有可发送的帧。
 */
public class DingJian5002 {

    public static final String[] Label_text_56x40_port5002_2 = new String[0];

    public static final String[] Label_text_56x40_port5002_Two_2 = new String[0];

    public static final String[] Label_text_40x30_port5002_2 = new String[0];

    public static final String[] Label_text_40x30_port5002_Two_2 = new String[0];
}
