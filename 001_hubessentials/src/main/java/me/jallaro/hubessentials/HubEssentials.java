package me.jallaro.hubessentials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. Per-player state is kept in lists of player names, which Listeners reads
 * through the static plugin field.
 */
public class HubEssentials extends JavaPlugin {
	
	/**
	 * Names whose chat view is emptied by Listeners.onChat. "/chat off" adds the name once and
	 * "/chat on" removes it. onChat reads it on the chat thread while commands change it, so it is
	 * a copy-on-write list.
	 */
	public List<String> silenced = new CopyOnWriteArrayList<String>();
	/**
	 * Names that ran "/players off". The per-tick hiding task keeps acting only while the name is
	 * in here.
	 */
	public ArrayList<String> hide = new ArrayList<String>();
	/**
	 * Names holding one unused mid-air jump. Listeners adds a name on ground contact and removes
	 * it when the jump fires.
	 */
	public ArrayList<String> jump = new ArrayList<String>();
	/**
	 * Names that enabled "/doublejump". Only these can ever get an entry in jump.
	 */
	public ArrayList<String> jumpers = new ArrayList<String>();
	/**
	 * The id of the hiding task of each name in hide. "/players on", a new "/players off" and
	 * quitting cancel it.
	 */
	public HashMap<String, Integer> hideTasks = new HashMap<String, Integer>();
	
	public static CustomFiles messages;
	
	public static HubEssentials plugin;
	
	@Override
	public void onEnable() {
		// This must be set before Listeners is built, because handlers reach the lists through it.
		plugin = this;
		messages = new CustomFiles(this, "messages.yml");
		messages.saveDefaultConfig();
		// The constructor registers the handlers, so this runs after messages exists.
		new Listeners(this);
	}
	
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender instanceof Player) {
			Player player = ((Player)sender);
			if (label.equalsIgnoreCase("chat")) {
				if (args.length == 0) {
					player.sendMessage("§c/chat <on/off>");
				} else if (args.length == 1) {
					if (args[0].equalsIgnoreCase("on")) {
						if (plugin.silenced.contains(player.getName())) {
							plugin.silenced.remove(player.getName());
						}
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix"))+"§7Chat enabled.");
					} else if (args[0].equalsIgnoreCase("off")) {
						if (!plugin.silenced.contains(player.getName())) {
							plugin.silenced.add(player.getName());
						} 
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix"))+"§7Chat diabled.");
					}
				}
			} else if (label.equalsIgnoreCase("fly")) {
				if (player.hasPermission("hubessentials.fly")) {
					if (!(player.getGameMode() == GameMode.CREATIVE)) {
						// This toggles on the current allowFlight value. A pending double jump
						// also sets that value, so its entry is dropped and flying is turned on.
						if (!(player.getAllowFlight()) || plugin.jump.remove(player.getName())) {
							player.setAllowFlight(true);
							player.setFlying(true);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix"))+"§7Flying mode enabled.");
						} else {
							player.setAllowFlight(false);
							player.setFlying(false);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix"))+"§7Flying mode disabled.");
						}
					} else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix"))+"§cYou need to be in survival mode!");
					}
				} else {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix"))+"§cYou need hubessentials.fly permission to fly!");
				}
			} else if (label.equalsIgnoreCase("players")) {
				if (args.length == 0) {
					player.sendMessage("§c/players <on/off>");
				} else if (args.length == 1) {
					if (args[0].equalsIgnoreCase("on")) {
						if (plugin.hide.contains(player.getName())) {
							plugin.hide.remove(player.getName());
						}
						cancelTask(hideTasks, player.getName());
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix"))+"§7All players have been enabled.");
						for (Player players : Bukkit.getOnlinePlayers()) {
							if (!(plugin.hide.contains(player.getName()))) {
								player.showPlayer(players);
							}
						}
					} else if (args[0].equalsIgnoreCase("off")) {
						if (!(plugin.hide.contains(player.getName()))) {
							plugin.hide.add(player.getName());
						}
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix"))+"§7All players have been disabled.");
						// Delay 0, period 1 tick. Every tick this re-hides all online players,
						// including later joiners, until the task is cancelled.
						cancelTask(hideTasks, player.getName());
						hideTasks.put(player.getName(), getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
							@Override
							public void run() {
								for (Player players : Bukkit.getOnlinePlayers()) {
									if (plugin.hide.contains(player.getName())) {
										player.hidePlayer(players);
									}
								}
							}
						}, 0, 1));
					} else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix"))+"§cWrong arguments!");
					}
				}
			} else if (label.equalsIgnoreCase("doublejump")) {
				if (args.length == 0) {
					player.sendMessage("§c/doublejump <on/off>");
				} else if (args.length == 1) {
					if (args[0].equalsIgnoreCase("on")) {
						if (!(plugin.jumpers.contains(player.getName()))) {
							plugin.jumpers.add(player.getName());
						}
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix"))+"§7Double jump enabled.");
					} else if (args[0].equalsIgnoreCase("off")) {
						if (plugin.jumpers.contains(player.getName())) {
							plugin.jumpers.remove(player.getName());
						}
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix"))+"§7Double jump disabled.");
					} else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix"))+"§cWrong arguments!");
					}
				}
			}
		} else {
			// Console and command blocks get only this reply.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix"))+"§4You need to be a player to do this!");
		}
		// Every command is handled here, so the server shows no usage text after it.
		return true;
	}
	
	/**
	 * Cancels and forgets the name's task in tasks, if it has one.
	 */
	public void cancelTask(HashMap<String, Integer> tasks, String name) {
		Integer taskId = tasks.remove(name);
		if (taskId != null) {
			getServer().getScheduler().cancelTask(taskId);
		}
	}

}
