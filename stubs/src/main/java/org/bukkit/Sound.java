// Stand-in for the Minecraft server: the sounds that the plug-in plays.
package org.bukkit;

public enum Sound {
	ENDERDRAGON_WINGS, CHICKEN_EGG_POP
}
