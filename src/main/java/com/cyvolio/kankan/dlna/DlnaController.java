package com.cyvolio.kankan.dlna;

import android.app.Activity;
import android.app.AlertDialog;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds DLNA renderers on the local network for playing a video on a TV. The application creates it at start and
 * releases it at the end; getInstance is null outside that time. Discovery runs through Cling, which is a stand-in
 * here: no renderer is ever found, so the device list stays empty.
 */
public class DlnaController {
	private static DlnaController instance;
	private final List<Device> devices = new ArrayList<Device>();
	private Device selectedDevice;

	/** Told which renderer the user picked. */
	public interface DeviceSelectListener {
		void onDeviceSelected(Device device);
	}

	public static synchronized void init() {
		if (instance == null) {
			instance = new DlnaController();
		}
	}

	public static synchronized void release() {
		instance = null;
	}

	public static synchronized DlnaController getInstance() {
		return instance;
	}

	/** The renderers found so far. */
	public List<Device> getDevices() {
		return new ArrayList<Device>(devices);
	}

	/** The renderer playing the video, or null when playing on the phone. */
	public Device getSelectedDevice() {
		return selectedDevice;
	}

	public void select(Device device) {
		selectedDevice = device;
	}

	/**
	 * Lists the renderers found; picking one selects it and tells the listener. With none found, the dialog says so.
	 */
	public void showDeviceDialog(Activity activity, final DeviceSelectListener listener) {
		final List<Device> found = getDevices();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("选择投屏设备")
				.setNegativeButton("取消", null);
		if (found.isEmpty()) {
			builder.setMessage("没有找到可投屏的设备，请确认电视和手机在同一个无线网络中");
		} else {
			String[] names = new String[found.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = found.get(i).getDisplayString();
			}
			builder.setItems(names, (dialog, which) -> {
				select(found.get(which));
				listener.onDeviceSelected(found.get(which));
			});
		}
		builder.show();
	}
}
