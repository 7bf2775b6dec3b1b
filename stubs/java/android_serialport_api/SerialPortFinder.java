// Stand-in for android_serialport_api SerialPortFinder: lists the device files of the serial tty
// drivers named in /proc/tty/drivers.
package android_serialport_api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SerialPortFinder {

    public List<String> getAllAvailableDevices() {
        List<String> devices = new ArrayList<>();
        File[] files = new File("/dev").listFiles();
        if (files == null) {
            return devices;
        }
        for (String root : serialDriverRoots()) {
            for (File file : files) {
                if (file.getAbsolutePath().startsWith(root)) {
                    devices.add(file.getAbsolutePath());
                }
            }
        }
        return devices;
    }

    /**
     * Lines of /proc/tty/drivers read "name  /dev/root  major  minors  type"; only serial ones count.
     */
    private static List<String> serialDriverRoots() {
        List<String> roots = new ArrayList<>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.trim().split(" +");
                    if (parts.length >= 5 && "serial".equals(parts[parts.length - 1])) {
                        roots.add(parts[parts.length - 4]);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return roots;
    }
}
