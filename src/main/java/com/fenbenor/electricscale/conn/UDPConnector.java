/*
 * Sends one UDP datagram to port 4001, either to a single host or to a subnet broadcast address,
 * and collects every reply that arrives before a 1.5 second silence. The byte-array send does all
 * the work. The string send encodes the text as GBK, passes it down and discards the replies.
 * Connect and close have nothing to do, because each send opens and closes its own socket.
 */
package com.fenbenor.electricscale.conn;

import android.text.TextUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 大华电子秤UDP：向网段广播（传入前三段，如 192.168.1）或向指定IP发送，收集电子秤的应答
 */
public class UDPConnector extends Connector {

    public static final int PORT = 4001;
    private static final int RECEIVE_TIMEOUT = 1500;

    private final String ip;

    public UDPConnector(String ip) {
        this.ip = ip;
    }

    /**
     * 发送数据，返回超时前收到的全部应答
     */
    public List<byte[]> send(byte[] data) throws IOException {
        if (TextUtils.isEmpty(ip)) {
            throw new IOException("电子秤地址为空");
        }
        // Four dot-separated parts are used as a host address. Anything else is treated as a
        // three-part prefix, and ".255" is appended to make the subnet broadcast address.
        String address = ip.split("\\.").length == 4 ? ip : ip + ".255";
        List<byte[]> replies = new ArrayList<>();
        DatagramSocket socket = new DatagramSocket();
        try {
            // Sending to a broadcast address fails unless the socket allows broadcast.
            socket.setBroadcast(true);
            // The timeout applies to each receive separately. Listening continues while replies
            // arrive less than 1500 ms apart and stops at the first quiet gap, so no replies gives
            // an empty list rather than an error.
            socket.setSoTimeout(RECEIVE_TIMEOUT);
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(address), PORT));
            // A datagram longer than 1024 bytes is cut to the buffer size.
            byte[] buffer = new byte[1024];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    break;
                }
                // The same buffer is reused for every packet, so each reply is copied out, trimmed
                // to its own length.
                replies.add(Arrays.copyOf(packet.getData(), packet.getLength()));
            }
        } finally {
            socket.close();
        }
        return replies;
    }

    @Override
    public void connect() {
        // UDP 无需建立连接
    }

    @Override
    public void send(String message) {
        try {
            // The replies are dropped and an IOException is only printed, so callers of this
            // overload see neither.
            send(message.getBytes("GBK"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        // 每次发送使用各自的socket，发送后即关闭
    }
}
