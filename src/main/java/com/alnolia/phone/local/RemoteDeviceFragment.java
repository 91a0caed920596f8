package com.alnolia.phone.local;

import android.widget.Toast;

import com.alnolia.phone.data.remote.Device;
import com.alnolia.phone.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote devices tab: the devices on the local network that share videos (DeviceScanner). In edit mode a tap
 * removes the device from the list.
 */
public class RemoteDeviceFragment extends LocalListFragment {
    private final List<Device> devices = new ArrayList<Device>();

    @Override
    protected void refresh() {
        DeviceScanner.getInstance().findDevices(new DeviceScanner.OnDevicesFoundListener() {
            @Override
            public void onDevicesFound(List<Device> deviceList) {
                devices.clear();
                devices.addAll(deviceList);
                List<String> rows = new ArrayList<String>();
                for (Device device : devices) {
                    rows.add(device.name);
                }
                showRows(rows, "没有找到远程设备");
            }
        });
    }

    @Override
    protected void onOpen(int position) {
        ToastUtil.showToast("暂不支持浏览 " + devices.get(position).name + " 上的视频", Toast.LENGTH_SHORT);
    }

    @Override
    protected void onRemove(int position) {
        DeviceScanner.getInstance().remove(devices.get(position));
        refresh();
    }
}
