/*
 * Two constants naming the instant and channel message kinds; the enum has no logic.
 */
package com.dravivia.pos.main.sdk.push.shengwang;

/**
 * 信令消息类型：点对点消息、频道消息
 */
@Deprecated
public enum MessageType {
    TYPE_INSTANT,
    TYPE_CHANNEL
}
