/*
 * Opens a serial device at 115200 baud on a background thread and sends four byte arrays spaced
 * 100 ms apart. A no-op listener is attached after openPort, so an open failure is only logged,
 * and send failures are reported to a listener that ignores them. sendBytes writes only non-empty
 * arrays, so these empty sends log and set lastData. The port is left open when the thread ends.
 */
package com.dravivia.weight.serial;

/**
 * 用来初始化串口设备
 */
public class SerialInitializer {


    /**
     * 串口初始化
     */
    public static void sendWakeup() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SerialDriver serialDriver = new SerialDriver();
                    serialDriver.setBaudRate(115200);
                    serialDriver.setDevicePath("");
                    serialDriver.openPort();
                    serialDriver.setOnDataReceiveListener(new SerialDriver.OnDataReceiveListener() {
                        @Override
                        public void onDataReceive(byte[] buffer, int size) {

                        }

                        @Override
                        public void onDisConnect() {

                        }

                        @Override
                        public void onDataError(String error) {

                        }
                    });
                    serialDriver.sendBytes(new byte[]{});
                    Thread.sleep(100);
                    serialDriver.sendBytes(new byte[]{});
                    Thread.sleep(100);
                    serialDriver.sendBytes(new byte[]{});
                    Thread.sleep(100);
                    serialDriver.sendBytes(new byte[]{});
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
