// Stand-in for the Minecraft server: the block and item types that the plug-in and the console name.
package org.bukkit;

public enum Material {
	AIR, STONE, SNOW, SNOW_BLOCK, SAND, CLAY, SIGN_POST, WALL_SIGN,
	FEATHER, INK_SACK, SKULL_ITEM, BOOK_AND_QUILL, BONE, WATCH
}
