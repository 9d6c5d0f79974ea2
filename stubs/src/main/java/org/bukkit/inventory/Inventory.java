// Stand-in for the Minecraft server: an inventory of numbered slots with a title.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class Inventory {
	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		items = new ItemStack[size];
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	public void clear() {
		Arrays.fill(items, null);
	}

	/** The filled slots, as slot=item. */
	@Override
	public String toString() {
		Map<Integer, ItemStack> filled = new TreeMap<Integer, ItemStack>();
		for (int slot = 0; slot < items.length; slot++) {
			if (items[slot] != null) {
				filled.put(slot, items[slot]);
			}
		}
		return filled.toString();
	}
}
