// Stand-in for the Minecraft server: the dye colours that the plug-in uses, with their data values.
package org.bukkit;

public enum DyeColor {
	RED(14), GREEN(13);

	private final byte data;

	DyeColor(int data) {
		this.data = (byte) data;
	}

	public byte getData() {
		return data;
	}
}
