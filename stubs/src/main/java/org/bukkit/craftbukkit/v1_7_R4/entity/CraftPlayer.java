// Stand-in for the Minecraft server: the server's player. What it receives (messages, and sounds,
// effects, packets and opened inventories in brackets) is kept in received and shown on the console.
package org.bukkit.craftbukkit.v1_7_R4.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.server.v1_7_R4.EntityPlayer;
import net.minecraft.server.v1_7_R4.NetworkManager;
import net.minecraft.server.v1_7_R4.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class CraftPlayer implements Player {
	public final List<String> received = new ArrayList<String>();
	public final Set<String> permissions = new HashSet<String>();
	/** Names of the players this player cannot see. */
	public final Set<String> hidden = new TreeSet<String>();
	public final Map<PotionEffectType, PotionEffect> effects = new EnumMap<PotionEffectType, PotionEffect>(PotionEffectType.class);
	public final Inventory inventory = new Inventory(36, "Inventory");
	public Inventory openInventory = inventory;
	public Location location;
	public Vector velocity = new Vector(0, 0, 0);
	public int heldSlot;
	private final String name;
	private final EntityPlayer handle;
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean allowFlight, flying;

	/** Protocol 47 is a 1.8 client, 5 a 1.7 client. */
	public CraftPlayer(String name, Location location, int protocol) {
		this.name = name;
		this.location = location;
		handle = new EntityPlayer(new PlayerConnection(this, new NetworkManager(protocol)));
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	public void receive(String text) {
		received.add(text);
		Bukkit.getServer().log(name, text);
	}

	public void sendMessage(String message) {
		receive(message);
	}

	public String getName() {
		return name;
	}

	/**
	 * Only nodes added to permissions count here; Bukkit also grants a node through operator
	 * status and permission defaults.
	 */
	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode mode) {
		// Only the mode is stored; Bukkit also fires a game-mode change event and resets the
		// flight abilities for the new mode.
		gameMode = mode;
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
	}

	public boolean isFlying() {
		return flying;
	}

	/**
	 * Any value is taken; Bukkit throws IllegalArgumentException when flying is turned on while
	 * flight is not allowed.
	 */
	public void setFlying(boolean value) {
		flying = value;
	}

	/** Standing on a block that is not AIR. */
	public boolean isOnGround() {
		return getLocation().subtract(0, 1, 0).getBlock().getType() != Material.AIR;
	}

	/** A player never hides from themselves. */
	public void hidePlayer(Player player) {
		if (player != this) {
			hidden.add(player.getName());
		}
	}

	public void showPlayer(Player player) {
		hidden.remove(player.getName());
	}

	public boolean addPotionEffect(PotionEffect effect) {
		return addPotionEffect(effect, false);
	}

	/** An active effect of the same type is kept unless forced. */
	public boolean addPotionEffect(PotionEffect effect, boolean force) {
		if (!force && effects.containsKey(effect.getType())) {
			return false;
		}
		effects.put(effect.getType(), effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public Location getLocation() {
		return location.clone();
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}

	public void playEffect(Location location, Effect effect, int data) {
		receive("(effect " + effect + ")");
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		receive("(sound " + sound + ")");
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		ItemStack item = inventory.getItem(heldSlot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		receive("(open " + inventory.getTitle() + " " + inventory + ")");
	}
}
