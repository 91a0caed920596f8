package com.cyvolio.kankan.util;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's /proc/cpuinfo, which Util.getCpuInfo reads (on this machine it would describe the host,
 * not the device): a Robolectric shadow, registered in robolectric.properties. It describes the device's processor
 * from its first ABI (Build.SUPPORTED_ABIS), as the kernel of such a device does; Util's other methods stay as written.
 */
@Implements(Util.class)
public class ShadowUtil {

	@Implementation
	protected static String getCpuInfo() {
		String abi = Build.SUPPORTED_ABIS[0];
		String processor;
		if ("armeabi-v7a".equals(abi)) {
			processor = "ARMv7 Processor rev 0 (v7l)";
		} else if ("armeabi".equals(abi)) {
			processor = "ARMv6-compatible processor rev 0 (v6l)";
		} else if ("arm64-v8a".equals(abi)) {
			processor = "AArch64 Processor rev 0 (aarch64)";
		} else {
			processor = abi;
		}
		return "Processor\t: " + processor + "\nHardware\t: " + Build.HARDWARE + "\n";
	}
}
