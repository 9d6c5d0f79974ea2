// Stand-in for the Minecraft server: the potion effect types that the plug-in gives.
package org.bukkit.potion;

public enum PotionEffectType {
	SPEED, SLOW, FAST_DIGGING, SLOW_DIGGING, JUMP;

	public static PotionEffectType getByName(String name) {
		return valueOf(name);
	}
}
