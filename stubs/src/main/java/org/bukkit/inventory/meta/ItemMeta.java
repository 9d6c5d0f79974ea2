// Stand-in for the Minecraft server: an item's display name and lore.
package org.bukkit.inventory.meta;

import java.util.List;

public class ItemMeta {
	private String displayName;
	private List<String> lore;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public void setLore(List<String> lore) {
		this.lore = lore;
	}

	@Override
	public ItemMeta clone() {
		ItemMeta copy = new ItemMeta();
		copy.displayName = displayName;
		// The copy shares the lore list; Bukkit's copies it.
		copy.lore = lore;
		return copy;
	}

	@Override
	public String toString() {
		return displayName + (lore == null ? "" : " " + lore);
	}
}
