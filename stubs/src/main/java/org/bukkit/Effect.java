// Stand-in for the Minecraft server: the visual effects that the plug-in plays.
package org.bukkit;

public enum Effect {
	MOBSPAWNER_FLAMES, SMOKE, CLOUD, SNOW_SHOVEL, SNOWBALL_BREAK, FOOTSTEP, PARTICLE_SMOKE, WATERDRIP, SPLASH
}
