/*
 * Sets up the hub's player rules and registers itself for events when built. Joins hide the chat
 * history, set adventure mode and apply speed and jump effects, and hide players from each other
 * once the server is over vpli. Double jump runs in two steps over state shared with
 * HubEssentials: onPlayerMove arms it by granting flight and adding the name to jump, and
 * onPlayerToggleFlight uses it up. Quitting clears this class's maps and cancels the player's
 * hiding tasks in both classes. The other handlers block building, dropping, interaction and chat
 * for players without the matching permission or who turned chat off.
 */
package me.jallaro.hubessentials;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

class Listeners implements Listener {

	private HubEssentials plugin;
	
	public HashMap<String, Boolean> shown = new HashMap<String, Boolean>();
	
	public HashMap<String, Boolean> showcmd = new HashMap<String, Boolean>();
	
	/**
	 * The id of the per-tick hiding task of each player who has one. It is cancelled when they quit.
	 */
	public HashMap<String, Integer> autoHideTasks = new HashMap<String, Integer>();
	
	//the amount of players to see each other in the server
	public int vpli = 50; 
	
	public Listeners(HubEssentials hubess) {
		this.plugin = hubess;
		this.plugin.getServer().getPluginManager().registerEvents(this, this.plugin);
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player p = event.getPlayer();
		event.setJoinMessage(null);
		p.setGameMode(GameMode.ADVENTURE);
		p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 1000000, 0));
		p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 1000000, 1));
		// The loop runs for i from 0 to 150, so 151 empty lines push earlier chat out of view
		// before the welcome box.
		for (int i = 0; i <= 150; i++) {
			p.sendMessage("");
		}
		p.sendMessage("§8§m-------------------[§6HubEssentials§8]§8§m-------------------");
		p.sendMessage("       §7Welcome to the server, §a"+p.getName()+" §7to the §cHub§7!");
		p.sendMessage("            §7You have connected to §e"+Bukkit.getServerName()+"§7, §6("+Bukkit.getOnlinePlayers().size()+"/"+Bukkit.getMaxPlayers()+")");
		p.sendMessage("§8§m-----------------------------------------------------");
		// With vpli at 50, an online count of 50 keeps everyone visible and 51 takes the hiding
		// branch.
		if (Bukkit.getServer().getOnlinePlayers().size() <= vpli) {
			shown.put(p.getName(), false);
 		} else {
 			for (final Player pall : Bukkit.getServer().getOnlinePlayers()) {
 				pall.hidePlayer(p);
 				p.hidePlayer(pall);
 				// A player with an entry in shown gets a per-tick task that hides everyone from
 				// them and them from everyone. Removing the entry keeps later joins from
 				// scheduling a second task for the same player.
 				if (!(shown.isEmpty()) && shown.containsKey(pall.getName())) {
 					autoHideTasks.put(pall.getName(), Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
						@Override
						public void run() {
							for (Player pfall : Bukkit.getServer().getOnlinePlayers()) {
								pall.hidePlayer(pfall);
								pfall.hidePlayer(pall);
							}
						}
					}, 0, 1));
 					shown.remove(pall.getName());
 				} 
 				// A player with an entry in showcmd sees the new player again right after the
 				// hiding above.
 				if (!(showcmd.isEmpty()) && showcmd.containsKey(pall.getName())) {
 					pall.showPlayer(p);
 				}
 			}
 		}
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		Player p = event.getPlayer();
		// Dropping both entries means a player who joins again is judged only by the online count
		// at that time.
		if (!(showcmd.isEmpty()) && showcmd.containsKey(p.getName())) {
			showcmd.remove(p.getName());
		}
		if (!(shown.isEmpty()) && shown.containsKey(p.getName())) {
			shown.remove(p.getName());
		}
		// Both task maps are cleared, and cancelTask does nothing for a name that has no task.
		plugin.cancelTask(autoHideTasks, p.getName());
		plugin.cancelTask(plugin.hideTasks, p.getName());
		// A jump held at quit would block every new one after the player joins again.
		plugin.jump.remove(p.getName());
	}
	
	@EventHandler
	   public void onPlayerMove(PlayerMoveEvent event) {
	           Player player = event.getPlayer();
	           if (!(player.getGameMode() == GameMode.CREATIVE)) {
	                   // A non-air block under the feet while not flying counts as standing on the
	                   // ground, which is when a jump is armed.
	                   if (!(player.getLocation().subtract(0, 1, 0).getBlock().getType() == Material.AIR) && !(player.isFlying())) {
	                           // A player who already has flight, for example from /fly, is not
	                           // armed, so double jump does not take over their flying.
	                           if (!(player.getAllowFlight())) {
	                                   if (plugin.jumpers.contains(player.getName())) {
	                                           // Holding the name in jump keeps this from arming
	                                           // again until the jump is used.
	                                           if (!(plugin.jump.contains(player.getName()))) {
		                                           plugin.jump.add(player.getName());
		                                           player.setAllowFlight(true);
	                                           }
	                                   }
	                           }
	                   }
	           }
	   }

	   @EventHandler
	   public void onPlayerToggleFlight(PlayerToggleFlightEvent event) {
	           Player player = event.getPlayer();
	           if (!(player.getGameMode() == GameMode.CREATIVE)) {
	                   // Pressing jump in mid-air fires this event. Cancelling it stops the flight
	                   // from starting, and removing the name lets the next ground contact arm
	                   // another jump.
	                   if (plugin.jump.contains(player.getName())) {
	                           event.setCancelled(true);
	                           player.setAllowFlight(false);
	                           player.setFlying(false);
	                           plugin.jump.remove(player.getName());
	                           player.playEffect(player.getLocation(), Effect.MOBSPAWNER_FLAMES, 5);
	                           player.playEffect(player.getLocation(), Effect.SMOKE, 5);
	                           player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, 0.5F, 0.5F);
	                           // The look direction is scaled by 1.5, and then the upward speed is
	                           // set to 1 whatever the pitch.
	                           player.setVelocity(player.getLocation().getDirection().multiply(1.5).setY(1));
	                   }
	           }
	   }
	
	@EventHandler
	public void onBreakBlock(BlockBreakEvent event) {
		if (!(event.getPlayer().hasPermission("hubessentials.break"))) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlaceBlock(BlockPlaceEvent event) {
		if (!(event.getPlayer().hasPermission("hubessentials.place"))) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onItemDrop(PlayerDropItemEvent event) {
		if (!(event.getPlayer().hasPermission("hubessentials.drop"))) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		if (!(event.getPlayer().hasPermission("hubessentials.interact"))) {
			Block clicked = event.getClickedBlock();
			// A click on air has no block and is cancelled as well, and signs stay usable without
			// the permission.
			if (!(clicked != null && clicked.getState() instanceof Sign)) {
				event.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
	    // Removing each silenced player from the recipients keeps every other chat message from
	    // reaching them.
	    for (String usernames : plugin.silenced) {
	      Player player = this.plugin.getServer().getPlayerExact(usernames);
	      e.getRecipients().remove(player);
	    }
	  }
	
}
