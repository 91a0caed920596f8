package org.fourthline.cling.model.meta;

/**
 * Stand-in for Cling's UPnP device (org.fourthline.cling is not served): a renderer found on the network, known by
 * its display name. The stand-in discovery finds none, so nothing creates one in the app.
 */
public class Device {
	private final String displayString;

	public Device(String displayString) {
		this.displayString = displayString;
	}

	public String getDisplayString() {
		return displayString;
	}
}
