// Stand-in for the Minecraft server: a velocity or direction.
package org.bukkit.util;

public class Vector {
	private double x, y, z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector multiply(double m) {
		x *= m;
		y *= m;
		z *= m;
		return this;
	}

	public Vector setY(double y) {
		this.y = y;
		return this;
	}

	/** Two decimals, with -0 shown as 0. */
	@Override
	public String toString() {
		return String.format("(%.2f, %.2f, %.2f)", x + 0.0, y + 0.0, z + 0.0);
	}
}
