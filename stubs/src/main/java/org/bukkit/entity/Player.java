// Stand-in for the Minecraft server: an online player, as the plug-in sees one.
package org.bukkit.entity;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public interface Player extends CommandSender {

	String getName();

	boolean hasPermission(String node);

	GameMode getGameMode();

	void setGameMode(GameMode mode);

	boolean getAllowFlight();

	void setAllowFlight(boolean flight);

	boolean isFlying();

	void setFlying(boolean value);

	boolean isOnGround();

	void hidePlayer(Player player);

	void showPlayer(Player player);

	boolean addPotionEffect(PotionEffect effect);

	boolean addPotionEffect(PotionEffect effect, boolean force);

	void removePotionEffect(PotionEffectType type);

	/** A copy: changing it does not move the player. */
	Location getLocation();

	void setVelocity(Vector velocity);

	void playEffect(Location location, Effect effect, int data);

	void playSound(Location location, Sound sound, float volume, float pitch);

	Inventory getInventory();

	/** The item in the held hotbar slot; an AIR stack when the slot is empty. */
	ItemStack getItemInHand();

	void openInventory(Inventory inventory);
}
