// Stand-in for android_serialport_api SerialPort: opens the device file for reading and writing, so a
// pseudo-terminal or a plain file can stand for a port. There is no native termios code here, so the
// baud rate and flags are not applied to the device.
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private final FileInputStream mFileInputStream;
    private final FileOutputStream mFileOutputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        // This stub throws at once if access is missing. android_serialport_api's SerialPort first
        // runs su to chmod the device to 666 and throws only if that fails.
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no read/write access to " + device);
        }
        mFileInputStream = new FileInputStream(device);
        mFileOutputStream = new FileOutputStream(device, true);
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() {
        try {
            mFileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mFileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
