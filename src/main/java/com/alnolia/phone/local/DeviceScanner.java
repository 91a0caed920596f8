package com.alnolia.phone.local;

import android.os.Handler;
import android.os.Looper;

import com.alnolia.phone.data.remote.Device;
import com.cyvolio.kankan.dlna.DlnaController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the devices on the local network that share videos, through the DLNA discovery (DlnaController), and
 * keeps the ones the user removed out of the list.
 */
public class DeviceScanner {
    private static DeviceScanner instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> removed = new HashSet<String>();

    public interface OnDevicesFoundListener {
        void onDevicesFound(List<Device> deviceList);
    }

    public static synchronized DeviceScanner getInstance() {
        if (instance == null) {
            instance = new DeviceScanner();
        }
        return instance;
    }

    /** Tells the listener, on the main thread, the devices found (an empty list when there are none). */
    public void findDevices(final OnDevicesFoundListener listener) {
        final List<Device> devices = new ArrayList<Device>();
        DlnaController dlna = DlnaController.getInstance();
        if (dlna != null) {
            for (org.fourthline.cling.model.meta.Device d : dlna.getDevices()) {
                if (!removed.contains(d.getDisplayString())) {
                    devices.add(new Device(d.getDisplayString()));
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDevicesFound(devices);
            }
        });
    }

    /** Leaves the device out of later lists. */
    public void remove(Device device) {
        removed.add(device.name);
    }
}
