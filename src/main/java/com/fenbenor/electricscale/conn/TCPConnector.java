/*
 * TCP link to a scale that exchanges GBK text. connect blocks for up to 5 s, then starts a reader
 * thread and reports success. send queues writes on one background thread, so they go out in call
 * order. close sets closed first, so failures caused by the shutdown are not reported as
 * newMessageFailed.
 */
package com.fenbenor.electricscale.conn;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 电子秤TCP连接：connect 在调用线程中建立连接并开启读线程，
 * 电子秤每次的应答通过 newMessageSuccess 回调，发送在单独的线程中按顺序进行
 */
public class TCPConnector extends Connector {

    private static final String TAG = "TCPConnector";
    private static final String CHARSET = "GBK";
    private static final int CONNECT_TIMEOUT = 5000;

    private final String ip;
    private final int port;
    private final TCPConnectNotify notify;

    private Socket socket;
    private OutputStream outputStream;
    private volatile boolean closed = false;
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();

    public TCPConnector(String ip, int port, TCPConnectNotify notify) {
        this.ip = ip;
        this.port = port;
        this.notify = notify;
    }

    @Override
    public void connect() {
        try {
            Socket s = new Socket();
            // Blocks the caller for up to CONNECT_TIMEOUT ms. A failure reports connectFailed and
            // starts no reader.
            s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            socket = s;
            outputStream = s.getOutputStream();
        } catch (Exception e) {
            Logger.t(TAG).d("连接失败 " + ip + ":" + port + " " + e);
            notify.connectFailed();
            return;
        }
        Logger.t(TAG).d("连接成功 " + ip + ":" + port);
        new Thread(new Runnable() {
            @Override
            public void run() {
                readMessages();
            }
        }, TAG).start();
        notify.connectSuccess();
    }

    public boolean isConnected() {
        // Socket.isConnected stays true after the socket is closed, so isClosed and the closed
        // flag are checked as well.
        return !closed && socket != null && socket.isConnected() && !socket.isClosed();
    }

    @Override
    public void send(final String message) {
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If connect has not succeeded, outputStream is null and the write fails into
                    // the catch below, which reports newMessageFailed.
                    outputStream.write(message.getBytes(CHARSET));
                    outputStream.flush();
                } catch (Exception e) {
                    Logger.t(TAG).d("发送失败 " + e);
                    if (!closed) {
                        notify.newMessageFailed();
                    }
                }
            }
        });
    }

    @Override
    public void close() {
        closed = true;
        // Tasks already queued still run, fail on the closed socket and notify nothing. A send
        // after this point is rejected by the executor with RejectedExecutionException.
        sendExecutor.shutdown();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void readMessages() {
        byte[] buffer = new byte[1024];
        try {
            InputStream inputStream = socket.getInputStream();
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                // Each read chunk is decoded and delivered as one message, so a reply split across
                // reads arrives in parts.
                notify.newMessageSuccess(new String(buffer, 0, length, CHARSET));
            }
        } catch (IOException e) {
            Logger.t(TAG).d("读取结束 " + e);
        }
        // 不是自己关闭的连接，说明电子秤断开了
        if (!closed) {
            notify.newMessageFailed();
        }
    }
}
