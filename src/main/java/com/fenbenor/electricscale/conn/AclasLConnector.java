/*
 * Worker thread that sends queued UDP frames to a scale on port 5002 strictly one at a time,
 * waiting up to 3 s for the reply to each. appendData enqueues from any thread. run drains the
 * queue only while runflag is true, so the caller must set runflag before start. Each outcome
 * reaches parseData.backpaese in one of three forms: the reply bytes; null with no error on
 * timeout; or null with "NoDataSendException" on a send or socket failure.
 */
package com.fenbenor.electricscale.conn;

import android.text.TextUtils;

import com.fenbenor.electricscale.manager.AclasLSToolManger;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 顶尖（Aclas）电子秤UDP连接：按顺序发送队列中的数据，每发一条等待电子秤应答，
 * 应答（超时为 null）交给回调解析
 */
public class AclasLConnector extends Thread {

    private static final String TAG = "AclasLConnector";
    public static final int PORT = 5002;
    private static final int TIME_OUT = 3000;

    public volatile boolean runflag = false;
    public volatile boolean runInitflag = false;
    public volatile boolean runInitflag5001 = false;
    public volatile boolean runInitflag5001Two = false;
    public volatile boolean runInitflag5003 = false;

    public DatagramSocket m_udpSocket;

    private final String ip;
    private final AclasLSToolManger.ParseDatainterface parseData;
    private final LinkedBlockingQueue<byte[]> dataQueue = new LinkedBlockingQueue<>();

    public AclasLConnector(String ip, AclasLSToolManger.ParseDatainterface parseData) {
        super(TAG);
        this.ip = ip;
        this.parseData = parseData;
        try {
            // If socket creation fails, the field stays null. Every queued frame then ends in the
            // error case instead of throwing here.
            m_udpSocket = new DatagramSocket();
            m_udpSocket.setSoTimeout(TIME_OUT);
        } catch (SocketException e) {
            Logger.t(TAG).d("创建UDP失败 " + e);
        }
    }

    public void appendData(byte[] data) {
        if (data != null && data.length > 0) {
            dataQueue.offer(data);
        }
    }

    public void closeConnector() {
        runflag = false;
        if (m_udpSocket != null) {
            m_udpSocket.close();
        }
        // The interrupt wakes the thread if it is waiting in poll; closing the socket ends a
        // blocked receive.
        interrupt();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        while (runflag) {
            byte[] data;
            try {
                // A short poll lets the loop see runflag turn false within 200 ms even when the
                // queue is empty.
                data = dataQueue.poll(200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                break;
            }
            if (data == null) {
                continue;
            }
            byte[] reply = null;
            String error = null;
            try {
                if (TextUtils.isEmpty(ip) || m_udpSocket == null) {
                    throw new IOException("电子秤IP为空");
                }
                m_udpSocket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), PORT));
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                m_udpSocket.receive(packet);
                // Copied to its real length because buffer is reused for the next reply.
                reply = Arrays.copyOf(packet.getData(), packet.getLength());
            } catch (SocketTimeoutException e) {
                Logger.t(TAG).d("电子秤无应答 " + ip);
            } catch (IOException e) {
                Logger.t(TAG).d("发送失败 " + e);
                error = "NoDataSendException";
            }
            // After closeConnector, the closed socket makes receive fail. This check drops that
            // outcome instead of reporting it as an error.
            if (!runflag) {
                break;
            }
            parseData.backpaese(reply, error);
        }
    }
}
