/*
 * Runs the hub's player handling on a Bukkit server, with state kept per player name. On join it
 * suppresses the join broadcast, sets adventure mode with long speed and jump effects, and
 * optionally clears chat and sends join lines, each gated per client protocol version. It then
 * gives the options watch, sends titles, and hides players from one another once the online count
 * exceeds a configured threshold. Movement drives a double jump through plugin.jumpers,
 * plugin.jumps and allowFlight, plus effects that depend on the block underfoot. The watch opens
 * plugin.optionsInv, whose slots change boosts, player visibility and chat; the tasks this
 * schedules are cancelled on quit.
 */
package me.jallaro.hubessentials;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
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
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * One instance handles every listed event; it registers itself with the plugin manager when
 * constructed.
 */
class Listeners implements Listener {
    private final HubEssentials plugin;

    /**
     * Names of players who joined while the online count was at or under vpli. A later join over
     * the threshold starts a per-tick hide task for each name here and then removes it.
     */
    public HashMap<String, Boolean> shown = new HashMap<String, Boolean>();
    /**
     * Players named here get showPlayer for each newcomer, even one who was just hidden by
     * auto-hide.
     */
    public HashMap<String, Boolean> showcmd = new HashMap<String, Boolean>();
    /**
     * Read once when the listener is built, so a config reload does not change it. A value of 0
     * turns auto-hide off.
     */
    public int vpli = HubEssentials.config.getConfig().getInt("players.autoHide");
    /**
     * The id of each player's menu hide or show repeating task, so a later menu choice or quit can
     * cancel it.
     */
    final HashMap<String, Integer> visibilityTasks = new HashMap<String, Integer>();
    /**
     * The id of the per-tick auto-hide task of each player who has one. It is cancelled when they
     * quit.
     */
    private final HashMap<String, Integer> autoHideTasks = new HashMap<String, Integer>();

    public Listeners(HubEssentials hub) {
        this.plugin = hub;
        // Each instance registers itself, so its handlers run once for every instance created.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event){
    	Player p = event.getPlayer();

    	// A null join message stops the server from broadcasting the join line.
    	event.setJoinMessage(null);

    	p.setGameMode(GameMode.ADVENTURE);

    	// apply boosts
    	p.addPotionEffect(new PotionEffect(PotionEffectType.getByName("SPEED"), 1000000, 0));
    	// Amplifier 1 is Jump Boost II. 1000000 ticks is 50000 seconds at 20 ticks a second, about
    	// 13.9 hours.
    	p.addPotionEffect(new PotionEffect(PotionEffectType.getByName("JUMP"), 1000000, 1));

        // With both flags on, every client gets 151 empty lines (i runs from 0 to 150 inclusive),
        // which pushes earlier chat off screen.
        if(HubEssentials.config.getConfig().getBoolean("players.join.messages.chat.enabled17") && HubEssentials.config.getConfig().getBoolean("players.join.messages.chat.enabled18")){
            for(int i = 0; i <= 150; i++){
        	    p.sendMessage("");
            }
        } else if(HubEssentials.config.getConfig().getBoolean("players.join.messages.chat.enabled17") && !HubEssentials.config.getConfig().getBoolean("players.join.messages.chat.enabled18")){
            // A protocol-47 (1.8) client skips only the cleared chat; the rest of the handler runs.
            if(((CraftPlayer)p).getHandle().playerConnection.networkManager.getVersion() != 47) { // 1.7
            for(int i = 0; i <= 150; i++){
                p.sendMessage("");
            }
            }
        } else if(!HubEssentials.config.getConfig().getBoolean("players.join.messages.chat.enabled17") && HubEssentials.config.getConfig().getBoolean("players.join.messages.chat.enabled18")){
            // With only enabled18 on, only protocol-47 (1.8) clients have their chat cleared.
            if(((CraftPlayer)p).getHandle().playerConnection.networkManager.getVersion() == 47) { // 1.8
            for(int i = 0; i <= 150; i++){
                p.sendMessage("");
            }
            }
        }

        // The join.chat lines get '&' colour codes translated and follow the same gating as the
        // clearing: both flags send to every client, one flag sends to that version only, and
        // neither flag sends nothing.
        for(String s : HubEssentials.messages.getConfig().getStringList("join.chat")){
            if(HubEssentials.config.getConfig().getBoolean("players.join.messages.chat.enabled17") && HubEssentials.config.getConfig().getBoolean("players.join.messages.chat.enabled18")){
        	    p.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
        	} else if(HubEssentials.config.getConfig().getBoolean("players.join.messages.chat.enabled17") && !HubEssentials.config.getConfig().getBoolean("players.join.messages.chat.enabled18")){
        	    // This continue skips only the line, so the rest of the handler still runs.
        	    if(((CraftPlayer)p).getHandle().playerConnection.networkManager.getVersion() == 47) continue; // 1.8
        	    p.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
			} else if(!HubEssentials.config.getConfig().getBoolean("players.join.messages.chat.enabled17") && HubEssentials.config.getConfig().getBoolean("players.join.messages.chat.enabled18")){
				if(((CraftPlayer)p).getHandle().playerConnection.networkManager.getVersion() != 47) continue; // 1.7
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
			}

        }

		if(HubEssentials.config.getConfig().getBoolean("players.join.items.options.enabled")) {
			ItemStack c;

			// A non-empty lore list is passed to setMeta; an empty list goes in as null.
			if(HubEssentials.config.getConfig().getStringList("players.join.items.options.lores") != null && HubEssentials.config.getConfig().getStringList("players.join.items.options.lores").size() > 0) {
				c = plugin.setMeta(new ItemStack(Material.WATCH), ChatColor.translateAlternateColorCodes('&', HubEssentials.config.getConfig().getString("players.join.items.options.name")), HubEssentials.config.getConfig().getStringList("players.join.items.options.lores"));
			} else {
				c = plugin.setMeta(new ItemStack(Material.WATCH), ChatColor.translateAlternateColorCodes('&', HubEssentials.config.getConfig().getString("players.join.items.options.name")), null);
			}

			// The slot comes from config, and the inventory gets a new ItemStack built from c.
			p.getInventory().setItem(HubEssentials.config.getConfig().getInt("players.join.items.options.slot"), new ItemStack(c));
		}

		// The two flags pick between title plus subtitle, subtitle only, and title only. With both
		// off, nothing is sent.
		if(HubEssentials.config.getConfig().getBoolean("players.join.messages.title") && HubEssentials.config.getConfig().getBoolean("players.join.messages.subTitle")) {
			// Send title and subtitle.
			plugin.sendBoth(p, ChatColor.translateAlternateColorCodes('&', HubEssentials.messages.getConfig().getString("join.title")), ChatColor.translateAlternateColorCodes('&', HubEssentials.messages.getConfig().getString("join.subTitle")));
		} else if (!HubEssentials.config.getConfig().getBoolean("players.join.messages.title") && HubEssentials.config.getConfig().getBoolean("players.join.messages.subTitle")) {
			// Send only subtitle.
			plugin.sendOnlySubTitle(p, ChatColor.translateAlternateColorCodes('&', HubEssentials.messages.getConfig().getString("join.subTitle")));
		} else if (HubEssentials.config.getConfig().getBoolean("players.join.messages.title") && !HubEssentials.config.getConfig().getBoolean("players.join.messages.subTitle")) {
			// Send only title.
			plugin.sendOnlyTitle(p, ChatColor.translateAlternateColorCodes('&', HubEssentials.messages.getConfig().getString("join.title")));
		}

		// Auto hide players system
		if (vpli != 0) {
			// Example with vpli = 10: at 10 online the joiner is only recorded in shown; at 11
			// everyone is hidden from each other.
			if (Bukkit.getServer().getOnlinePlayers().size() <= vpli) {
				shown.put(p.getName(), false);
			} else {
				// Hiding works both ways, so the joiner and every online player stop seeing each
				// other.
				for (final Player pall : Bukkit.getServer().getOnlinePlayers()) {
					pall.hidePlayer(p);
					p.hidePlayer(pall);

					// Each player still listed in shown gets a repeating task with a period of 1
					// tick that keeps them hidden from everyone, and everyone from them. The task
					// id goes into autoHideTasks for cancelling on quit. The name is taken out of
					// shown so that a later join cannot start a second task.
					if (!shown.isEmpty() && shown.containsKey(pall.getName())) {
						autoHideTasks.put(pall.getName(), Bukkit.getScheduler()
								.scheduleSyncRepeatingTask(plugin, new Runnable() {
									public void run() {
										for (Player pfall : Bukkit.getServer().getOnlinePlayers()) {
											pall.hidePlayer(pfall);
											pfall.hidePlayer(pall);
										}
									}
								}, 0L, 1L));

						shown.remove(pall.getName());
					}

					// The hide above is done first, so players in showcmd end up seeing the
					// newcomer.
					if (!showcmd.isEmpty() && showcmd.containsKey(pall.getName())) {
						pall.showPlayer(p);
					}
				}
			}
		} else {
			// With auto-hide off nothing is hidden; only players in showcmd are explicitly shown
			// the newcomer.
			for (final Player pall : Bukkit.getServer().getOnlinePlayers()) {
				if (!showcmd.isEmpty() && showcmd.containsKey(pall.getName())) {
					pall.showPlayer(p);
				}
			}
		}
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
    	Player p = event.getPlayer();

	    // Remove the player from the hide maps
		if (!showcmd.isEmpty() && showcmd.containsKey(p.getName())) showcmd.remove(p.getName());
		// Clears the player's entries so a rejoin starts fresh. Both kinds of repeating task are
		// cancelled, so none keeps acting on a player who has left.
		if (!shown.isEmpty() && shown.containsKey(p.getName())) shown.remove(p.getName());
		cancelVisibilityTask(p.getName());
		Integer autoHideTask = autoHideTasks.remove(p.getName());
		if (autoHideTask != null) {
			Bukkit.getScheduler().cancelTask(autoHideTask);
		}
	}

    /**
     * Removes and cancels the stored task and does nothing if there is none. It is called before
     * each new hide/show task, from the menu or from /players, so each player has at most one.
     */
    void cancelVisibilityTask(String name) {
        // remove returns the stored id, or null when there is none, so a single lookup both clears
        // the entry and finds the task.
        Integer taskId = visibilityTasks.remove(name);
        if (taskId != null) {
            Bukkit.getScheduler().cancelTask(taskId);
        }
    }

    @EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		// Double jump: a player in jumpers who stands on a solid block, is not flying and has no
		// flight allowed gets added to jumps with flight allowed. That flight toggle is what
		// onPlayerToggleFlight turns into a leap. The else branch runs only when the name is
		// already in jumps but flight was turned off elsewhere, and it resets both.
		if (player.getGameMode() != GameMode.CREATIVE) {
			if (player.getLocation().subtract(0, 1, 0).getBlock().getType() != Material.AIR) {
				if ((!player.isFlying()) && (!player.getAllowFlight())) {
					if (plugin.jumpers.contains(player.getName())) {
						if (!plugin.jumps.contains(player.getName())) {
							plugin.jumps.add(player.getName());
							player.setAllowFlight(true);
						} else {
							plugin.jumps.remove(player.getName());
							player.setAllowFlight(false);
						}
					}
				}
			}
		}

		// Snow at the feet, or a snow block underneath while on the ground, gives Slowness III and
		// Mining Fatigue III. They are forced over existing effects, last 20 ticks and are renewed
		// on each move, so they fade about a second after the player leaves.
		if ((player.getLocation().getBlock().getType() == Material.SNOW) || ((player
				.getLocation().add(0, -1, 0).getBlock().getType() == Material.SNOW_BLOCK) && (player
				.isOnGround()))) {
			player.removePotionEffect(PotionEffectType.FAST_DIGGING);
			player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 20, 2, true), true);
			player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, 20, 2, true), true);

			// This lifts the particles slightly above the feet.
			Location l = player.getLocation().add(0, 0.3F, 0);
			// The three particle effects are spawned together at the lifted location.
			l.getWorld().playEffect(l, Effect.CLOUD, 3);
			l.getWorld().playEffect(l, Effect.SNOW_SHOVEL, 8);
			l.getWorld().playEffect(l, Effect.SNOWBALL_BREAK, 5);
		} else if ((player.getLocation().add(0, -1, 0).getBlock().getType() == Material.SAND)
				&& (player.isOnGround())) {
			// Snow effects are cleared first so that stepping from snow to sand does not leave the
			// player slowed.
			player.removePotionEffect(PotionEffectType.SLOW);
			player.removePotionEffect(PotionEffectType.SLOW_DIGGING);
			// Not forced, so a speed boost from the join or the menu is kept.
			player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20, 2, true), false);
			// Haste is forced, unlike speed, and replaces the Mining Fatigue that snow gives.
			player.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, 20, 2, true), true);

			Location l = player.getLocation().add(0, 0.05F, 0);
			l.getWorld().playEffect(l, Effect.FOOTSTEP, 1);
			l.getWorld().playEffect(l, Effect.MOBSPAWNER_FLAMES, 5);
			l.getWorld().playEffect(l, Effect.PARTICLE_SMOKE, 3);
		} else if ((player.getLocation().add(0, -1, 0).getBlock().getType() == Material.CLAY)
				&& (player.isOnGround())) {
			// Clay only adds slowness. A speed effect, from sand or the menu, stays, so both can
			// be active at once.
			player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 20, 2, true), true);

			Location l = player.getLocation().add(0, 0.05F, 0);
			l.getWorld().playEffect(l, Effect.FOOTSTEP, 1);
			l.getWorld().playEffect(l, Effect.WATERDRIP, 5);
			l.getWorld().playEffect(l, Effect.SPLASH, 3);
		}
	}

	@EventHandler
	public void onPlayerToggleFlight(PlayerToggleFlightEvent event) {
		Player player = event.getPlayer();
		// A flight toggle by a player in jumps is the second jump. Real flight is cancelled and
		// flight is disallowed again until onPlayerMove re-arms it on landing. The player is
		// launched along the view direction.
		if (player.getGameMode() != GameMode.CREATIVE) {
			if ((plugin.jumps.contains(player.getName()))) {
				event.setCancelled(true);
				player.setAllowFlight(false);
				player.setFlying(false);
				plugin.jumps.remove(player.getName());
				player.playEffect(player.getLocation(), Effect.MOBSPAWNER_FLAMES, 5);
				player.playEffect(player.getLocation(), Effect.SMOKE, 5);
				player.playSound(player.getLocation(), Sound.ENDERDRAGON_WINGS, 0.5F, 0.5F);
				// multiply changes the direction vector, and setY then replaces its vertical part.
				// Example: looking level toward -Z gives a velocity of (0, 1, -1.5).
				player.setVelocity(player.getLocation().getDirection().multiply(1.5D).setY(1));
			}
		}
	}

    @EventHandler
    public void onBreakBlock(BlockBreakEvent event){
    	// With canBreakBlock true anyone may break blocks; otherwise only holders of
    	// hubessentials.break can.
    	if(!HubEssentials.config.getConfig().getBoolean("permissions.canBreakBlock")){
    		if(!event.getPlayer().hasPermission("hubessentials.break")){
    			event.setCancelled(true);
    		}
    	}
    }

    @EventHandler
    public void onPlaceBlock(BlockPlaceEvent event){
    	// Same rule as breaking, using canPlaceBlock and hubessentials.place.
    	if(!HubEssentials.config.getConfig().getBoolean("permissions.canPlaceBlock")){
    		if(!event.getPlayer().hasPermission("hubessentials.place")){
    			event.setCancelled(true);
    		}
    	}
    }

    @EventHandler
    public void onItemDrop(PlayerDropItemEvent event){
    	// Same rule for dropping items, using canDropItem and hubessentials.drop.
    	if(!HubEssentials.config.getConfig().getBoolean("permissions.canDropItem")){
    		if(!event.getPlayer().hasPermission("hubessentials.drop")){
    			event.setCancelled(true);
    		}
    	}
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event){
    	if(!HubEssentials.config.getConfig().getBoolean("permissions.canInteract")){
    		if(!event.getPlayer().hasPermission("hubessentials.interact")){
    			// Clicks on signs are always let through. Clicks with no block, such as air
    			// clicks, are cancelled.
    			if(!(event.getClickedBlock() != null && event.getClickedBlock().getState() instanceof Sign)){
    				event.setCancelled(true);
    			}
    		}
    	}
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
    	// Silenced players are removed from the recipients of everyone's chat, so they see no
    	// chat. Their own messages still reach others.
    	for(String usernames : plugin.silenced) {
	        Player player = plugin.getServer().getPlayer(usernames);
	        e.getRecipients().remove(player);
    	}
    }

    @EventHandler
    public void onPlayerClick(PlayerInteractEvent event){
    	Player p = event.getPlayer();

    	// This handler has no ignoreCancelled, so it still runs when onInteract has cancelled the
    	// same event. The watch therefore opens the menu even without the interact permission.
    	if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
    		if (p.getItemInHand().getType().equals(Material.WATCH)){
    			p.playSound(p.getLocation(), Sound.CHICKEN_EGG_POP, 0.5F, 0.5F);
                p.openInventory(plugin.optionsInv);
            }
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent event){
    	Player p = (Player) event.getWhoClicked();
    	// Only clicks inside the shared options inventory are handled; other inventories are left
    	// alone.
    	if (event.getInventory().equals(plugin.optionsInv)) {
            // Slot layout: 1/19/28/37 set speed off, I, II or III (amplifiers 0 to 2), and
            // 7/25/34/43 do the same for jump. 12 and 30 hide and show players, and 14 and 32 turn
            // chat off and on. Removing the old effect first lets a lower level replace a higher
            // one.
            if (event.getSlot() == 1) {
                p.removePotionEffect(PotionEffectType.SPEED);
                p.sendMessage("§cYou Have Disable §4Speed Boost§c!");
            } else if (event.getSlot() == 19) {
                p.removePotionEffect(PotionEffectType.SPEED);
                p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 1000000, 0));
                p.sendMessage("§aYou Have Enable §2Speed Boost I§a!");
            } else if (event.getSlot() == 28) {
                p.removePotionEffect(PotionEffectType.SPEED);
                p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 1000000, 1));
                p.sendMessage("§aYou Have Enable §2Speed Boost II§a!");
            } else if (event.getSlot() == 37) {
                p.removePotionEffect(PotionEffectType.SPEED);
                p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 1000000, 2));
                p.sendMessage("§aYou Have Enable §2Speed Boost III§a!");
            } else if (event.getSlot() == 12) {
                // The name is added only once, since the contains check prevents duplicates in
                // plugin.hide.
                if (!plugin.hide.contains(p.getName())) plugin.hide.add(p.getName());
                p.sendMessage("§cYou Have Disable §4Players§c!");
                // Cancelling the previous task first keeps at most one visibility task per player.
                // Without this, hide and show tasks could keep running against each other.
                cancelVisibilityTask(p.getName());
                // Delay 0 and period 80 ticks hide every online player from p at once and again
                // every 4 seconds, which also catches later joiners. The check inside the task
                // stops the hiding once p leaves plugin.hide.
                int hideTaskId = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
                    public void run() {
                        for (Player players : Bukkit.getOnlinePlayers()) {
                            if (plugin.hide.contains(p.getName())) {
                                p.hidePlayer(players);
                            }
                        }
                    }
                }, 0L, 80L);
                // The scheduler returns -1 when it could not schedule, so only a real id is
                // stored.
                if (hideTaskId != -1) visibilityTasks.put(p.getName(), hideTaskId);
            } else if (event.getSlot() == 30) {
                if (plugin.hide.contains(p.getName())) plugin.hide.remove(p.getName());
                p.sendMessage("§aYou Have Enable §2Players§a!");
                cancelVisibilityTask(p.getName());
                // This mirrors the hide task: every 4 seconds it shows all online players to p
                // while p is not in plugin.hide.
                int showTaskId = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
                    public void run() {
                        for (Player players : Bukkit.getOnlinePlayers()) {
                            if (!plugin.hide.contains(p.getName())) {
                                p.showPlayer(players);
                            }
                        }
                    }
                }, 0L, 80L);
                if (showTaskId != -1) visibilityTasks.put(p.getName(), showTaskId);
            } else if (event.getSlot() == 14) {
                // Adding p to plugin.silenced is what makes onChat stop delivering chat to them.
                if (!plugin.silenced.contains(p.getName())) plugin.silenced.add(p.getName());
                p.sendMessage("§cYou Have Disable §4Chat§c!");
            } else if (event.getSlot() == 32) {
                if (plugin.silenced.contains(p.getName())) plugin.silenced.remove(p.getName());
                p.sendMessage("§aYou Have Enable §2Chat§a!");
            } else if (event.getSlot() == 7) {
                p.removePotionEffect(PotionEffectType.JUMP);
                p.sendMessage("§cYou Have Disable §4Jump Boost§c!");
            } else if (event.getSlot() == 25) {
                p.removePotionEffect(PotionEffectType.JUMP);
                p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 1000000, 0));
                p.sendMessage("§aYou Have Enable §2Jump Boost I§a!");
            } else if (event.getSlot() == 34) {
                p.removePotionEffect(PotionEffectType.JUMP);
                p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 1000000, 1));
                p.sendMessage("§aYou Have Enable §2Jump Boost II§a!");
            } else if (event.getSlot() == 43) {
                p.removePotionEffect(PotionEffectType.JUMP);
                p.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 1000000, 2));
                p.sendMessage("§aYou Have Enable §2Jump Boost III§a!");
            }

            // Every click in the menu is cancelled, including unused slots, so its items cannot be
            // taken or moved.
            event.setCancelled(true);
        }
    }
}
