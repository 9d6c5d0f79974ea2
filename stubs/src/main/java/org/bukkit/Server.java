// Stand-in for the Minecraft server: the server itself, with one world, the players online, one
// plug-in and its tasks. The console (craftbukkit.Main) and the tests drive it through the methods
// below, one for each console line; what players receive is printed to out when it is set.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final World world = new World();
	/** What the console received. */
	public final List<String> console = new ArrayList<String>();
	private final CommandSender consoleSender = message -> {
		console.add(message);
		log("console", message);
	};
	private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final File folder;
	private final PrintStream out;
	private JavaPlugin plugin;
	private Set<String> commands;

	/** Plug-ins keep their data under folder/plugins; out may be null. */
	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.server = this;
	}

	public void log(String who, String text) {
		if (out != null) {
			out.println("[" + who + "] " + text);
		}
	}

	public String getServerName() {
		return "Hub";
	}

	public int getMaxPlayers() {
		return 100;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	/** The online player of that name, or null. */
	public CraftPlayer getPlayer(String name) {
		return players.get(name);
	}

	/** The same lookup: names here are matched whole. */
	public CraftPlayer getPlayerExact(String name) {
		return players.get(name);
	}

	/** Reads plugin.yml through the loader, creates the main class and enables it. */
	@SuppressWarnings("unchecked")
	public JavaPlugin load(ClassLoader loader) throws Exception {
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		commands = ((Map<String, Object>) description.get("commands")).keySet();
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
		return plugin;
	}

	public void stop() {
		plugin.onDisable();
	}

	/** Fires the event to the listeners and shows when one of them cancelled it. */
	private <T extends Event> T call(T event) {
		pluginManager.callEvent(event);
		if (event.isCancelled() && out != null) {
			out.println("cancelled " + event.getClass().getSimpleName());
		}
		return event;
	}

	public CraftPlayer join(String name, int protocol) {
		CraftPlayer player = new CraftPlayer(name, new Location(world, 0, 64, 0, 0, 0), protocol);
		players.put(name, player);
		PlayerJoinEvent event = call(new PlayerJoinEvent(player, "\u00a7e" + name + " joined the game."));
		if (event.getJoinMessage() != null) {
			for (CraftPlayer online : players.values()) {
				online.sendMessage(event.getJoinMessage());
			}
		}
		return player;
	}

	public void quit(String name) {
		call(new PlayerQuitEvent(getPlayer(name)));
		players.remove(name);
	}

	public void move(String name, double x, double y, double z, float yaw, float pitch) {
		CraftPlayer player = getPlayer(name);
		player.location = new Location(world, x, y, z, yaw, pitch);
		call(new PlayerMoveEvent(player));
	}

	/** Fires only while flight is allowed; flying follows unless a listener cancelled it. */
	public void toggleFlight(String name) {
		CraftPlayer player = getPlayer(name);
		if (player.getAllowFlight() && !call(new PlayerToggleFlightEvent(player)).isCancelled()) {
			player.setFlying(!player.isFlying());
		}
	}

	public void breakBlock(String name, Block block) {
		if (!call(new BlockBreakEvent(getPlayer(name))).isCancelled()) {
			block.setType(Material.AIR);
		}
	}

	public void place(String name, Block block, Material type) {
		if (!call(new BlockPlaceEvent(getPlayer(name))).isCancelled()) {
			block.setType(type);
		}
	}

	/** The item in hand leaves the inventory. */
	public void drop(String name) {
		CraftPlayer player = getPlayer(name);
		if (!call(new PlayerDropItemEvent(player)).isCancelled()) {
			player.inventory.setItem(player.heldSlot, null);
		}
	}

	/** A right click on the block, or in the air where block is null. */
	public PlayerInteractEvent rightClick(String name, Block block) {
		return call(new PlayerInteractEvent(getPlayer(name), block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK, block));
	}

	/** A click on a slot of the open inventory takes its item onto the cursor. */
	public void click(String name, int slot) {
		CraftPlayer player = getPlayer(name);
		if (!call(new InventoryClickEvent(player, player.openInventory, slot)).isCancelled()) {
			player.openInventory.setItem(slot, null);
		}
	}

	public void chat(String name, String text) {
		AsyncPlayerChatEvent event = call(new AsyncPlayerChatEvent(getPlayer(name), new HashSet<Player>(players.values())));
		if (!event.isCancelled()) {
			for (Player recipient : event.getRecipients()) {
				recipient.sendMessage("<" + name + "> " + text);
			}
		}
	}

	/** A line typed without its slash, by a player or by the console; a false result shows the usage. */
	public void command(String sender, String line) {
		CommandSender who = sender.equals("console") ? consoleSender : getPlayer(sender);
		String[] words = line.split(" +");
		if (commands.contains(words[0].toLowerCase())) {
			if (!plugin.onCommand(who, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) {
				who.sendMessage("/" + words[0]);
			}
		} else {
			who.sendMessage("Unknown command.");
		}
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			scheduler.tick();
		}
	}

	public String status(String name) {
		CraftPlayer player = getPlayer(name);
		return name + ": " + player.getGameMode() + ", allowFlight " + player.getAllowFlight() + ", flying " + player.isFlying()
				+ ", velocity " + player.velocity + ", effects " + player.effects.values() + ", hides " + player.hidden
				+ ", holds slot " + player.heldSlot + ", items " + player.inventory;
	}
}
