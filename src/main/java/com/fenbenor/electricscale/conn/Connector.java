/*
 * Transport contract used by the scale classes: connect, send a text message, close.
 */
package com.fenbenor.electricscale.conn;

/**
 * 电子秤连接
 */
public abstract class Connector {

    public abstract void connect();

    public abstract void send(String message);

    public abstract void close();
}
