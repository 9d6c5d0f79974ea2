// Stand-in for the Minecraft server: the one world, its blocks (AIR where none was set) and its effects.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class World {
	private final Map<List<Integer>, Material> blocks = new HashMap<List<Integer>, Material>();

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Material getTypeAt(int x, int y, int z) {
		return blocks.getOrDefault(List.of(x, y, z), Material.AIR);
	}

	public void setTypeAt(int x, int y, int z, Material type) {
		blocks.put(List.of(x, y, z), type);
	}

	/** Every player online sees an effect played in the world. */
	public void playEffect(Location location, Effect effect, int data) {
		for (Player player : Bukkit.getOnlinePlayers()) {
			player.playEffect(location, effect, data);
		}
	}
}
