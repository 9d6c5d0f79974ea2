/*
 * Runs a hub plugin that keeps per-player toggles for chat, player visibility and double jump as
 * lists of names, changes them and flight through the /chat, /fly, /players and /doublejump
 * commands, and keeps a 54-slot options inventory stocked with selector items. onEnable sets the
 * static plugin and the two CustomFiles, builds the Listeners, creates and labels every selector
 * item, and starts a task that rebuilds the inventory every 80 ticks. The lists are shared with
 * the rest of the plugin through public fields and the static plugin reference. /players off adds
 * a per-player repeating task whose id is stored in the Listeners visibilityTasks map. Three title
 * helpers write title and subtitle packets straight to a player's connection.
 */
package me.jallaro.hubessentials;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.v1_7_R4.ChatSerializer;
import net.minecraft.server.v1_7_R4.IChatBaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.spigotmc.ProtocolInjector;

public class HubEssentials extends JavaPlugin{

	/**
	 * Each list holds player names. The add paths check contains first, so a name appears at most
	 * once. Because of that, a single remove(Object) fully clears it. silenced is read on the chat
	 * thread while commands change it, so it is a copy-on-write list.
	 */
	public List<String> silenced = new CopyOnWriteArrayList<String>(), hide = new ArrayList<String>(), jumps = new ArrayList<String>(), jumpers = new ArrayList<String>();
	
	/**
	 * Static, so code without a HubEssentials reference can read them; both stay null until
	 * onEnable assigns them. config holds the permission switches and the inventory title, and
	 * messages holds the commands.prefix put before replies.
	 */
	public static CustomFiles messages, config;
	
	/**
	 * Points at the running instance once onEnable's first line runs; onCommand reaches the name
	 * lists through it, which is the same object as this.
	 */
	public static HubEssentials plugin;
	
	/**
	 * One shared menu with no holder, created once in onEnable and refilled by the 80-tick task,
	 * so every viewer opens the same inventory.
	 */
	public Inventory optionsInv;
	
	/**
	 * Created in onEnable; the /players branches use its visibilityTasks map and
	 * cancelVisibilityTask to track one repeating hide task per player name.
	 */
	Listeners listeners;
	
	/**
	 * Selector items: vel, player, chat and jump are the white-named headers, each 0 is the red
	 * disable option, and 1 to 3 are the green enable options, whose stack sizes of 1, 2 and 3
	 * match the I, II and III in their names.
	 */
	ItemStack vel, vel0, vel1, vel2, vel3, player, player0, player1, chat, chat0, chat1, jump, jump0, jump1, jump2, jump3;

	/**
	 * Silences the deprecation of DyeColor.getData, whose byte becomes the damage value that picks
	 * the ink sack colour.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onEnable() {
		
		// Assigned before anything else so objects built further down, and the plugin references
		// in onCommand, find this instance and not null.
		plugin = this;
	 
		// The config file has to be set up before the inventory title is read from it below.
		config = new CustomFiles(this, "config.yml");
		config.saveDefaultConfig();
		
		messages = new CustomFiles(this, "messages.yml");
		messages.saveDefaultConfig();
		
		// Kept in a field because the /players branches call into it later.
		listeners = new Listeners(this);
		
		new MemoryFix(this);
		
		// Size 54 gives six rows of nine, so slot n sits at row n / 9 and column n % 9.
		optionsInv = Bukkit.createInventory(null, 54, config.getConfig().getString("inventories.optionsInv"));
		
		vel = new ItemStack(Material.FEATHER, 1);
		// The DyeColor damage value turns INK_SACK into red or green dye; red marks every disable
		// option and green every enable option.
		vel0 = new ItemStack(Material.INK_SACK, 1, DyeColor.RED.getData());
		vel1 = new ItemStack(Material.INK_SACK, 1, DyeColor.GREEN.getData());
		// Amount 2 here and 3 below show the boost level as the stack count.
		vel2 = new ItemStack(Material.INK_SACK, 2, DyeColor.GREEN.getData());
		vel3 = new ItemStack(Material.INK_SACK, 3, DyeColor.GREEN.getData());
		
		player = new ItemStack(Material.SKULL_ITEM, 1, (short) 4);
		player0 = new ItemStack(Material.INK_SACK, 1, DyeColor.RED.getData());
		player1 = new ItemStack(Material.INK_SACK, 1, DyeColor.GREEN.getData());
		
		chat = new ItemStack(Material.BOOK_AND_QUILL, 1);
		chat0 = new ItemStack(Material.INK_SACK, 1, DyeColor.RED.getData());
		chat1 = new ItemStack(Material.INK_SACK, 1, DyeColor.GREEN.getData());
		
		jump = new ItemStack(Material.BONE, 1);
		jump0 = new ItemStack(Material.INK_SACK, 1, DyeColor.RED.getData());
		jump1 = new ItemStack(Material.INK_SACK, 1, DyeColor.GREEN.getData());
		jump2 = new ItemStack(Material.INK_SACK, 2, DyeColor.GREEN.getData());
		jump3 = new ItemStack(Material.INK_SACK, 3, DyeColor.GREEN.getData());
		
        // Each meta is fetched, edited and set back; the edit does not reach the stack until
        // setItemMeta runs.
        ItemMeta velM = vel.getItemMeta();
        // Colour codes are written with § directly here, unlike the & codes in messages.yml, which
        // are translated when a reply is sent.
        velM.setDisplayName("§fSpeed Boost");
        vel.setItemMeta(velM);
        ItemMeta vel0M = vel0.getItemMeta();
        vel0M.setDisplayName("§cDisable Speed Boost");
        vel0M.setLore(Arrays.asList(new String[]{"§4This Option Disable Speed Boost"}));
        vel0.setItemMeta(vel0M);
        ItemMeta vel1M = vel1.getItemMeta();
        vel1M.setDisplayName("§aEnable Speed Boost I");
        vel1M.setLore(Arrays.asList(new String[]{"§2This Option Enable Speed Boost I"}));
        vel1.setItemMeta(vel1M);
        ItemMeta vel2M = vel2.getItemMeta();
        vel2M.setDisplayName("§aEnable Speed Boost II");
        vel2M.setLore(Arrays.asList(new String[]{"§2This Option Enable Speed Boost II"}));
        vel2.setItemMeta(vel2M);
        ItemMeta vel3M = vel3.getItemMeta();
        vel3M.setDisplayName("§aEnable Speed Boost III");
        vel3M.setLore(Arrays.asList(new String[]{"§2This Option Enable Speed Boost III"}));
        vel3.setItemMeta(vel3M);
        
        ItemMeta playerM = player.getItemMeta();
        playerM.setDisplayName("§fPlayer Visibility");
        player.setItemMeta(playerM);
        ItemMeta player0M = player0.getItemMeta();
        player0M.setDisplayName("§cDisable Players");
        player0M.setLore(Arrays.asList(new String[]{"§4This Option Disable Players"}));
        player0.setItemMeta(player0M);
        ItemMeta player1M = player1.getItemMeta();
        player1M.setDisplayName("§aEnable Players");
        player1M.setLore(Arrays.asList(new String[]{"§2This Option Enable Players"}));
        player1.setItemMeta(player1M);
        
        ItemMeta chatM = chat.getItemMeta();
        chatM.setDisplayName("§fChat Visibility");
        chat.setItemMeta(chatM);
        ItemMeta chat0M = chat0.getItemMeta();
        chat0M.setDisplayName("§cDisable Chat");
        chat0M.setLore(Arrays.asList(new String[]{"§4This Option Disable Chat"}));
        chat0.setItemMeta(chat0M);
        ItemMeta chat1M = chat1.getItemMeta();
        chat1M.setDisplayName("§aEnable Chat");
        chat1M.setLore(Arrays.asList(new String[]{"§2This Option Enable Chat"}));
        chat1.setItemMeta(chat1M);
        
        ItemMeta jumpM = jump.getItemMeta();
        jumpM.setDisplayName("§fJump Boost");
        jump.setItemMeta(jumpM);
        // Jump items put the dark shade on the name and the light shade on the lore, the reverse
        // of the speed, player and chat items.
        ItemMeta jump0M = jump0.getItemMeta();
        jump0M.setDisplayName("§4Disable Jump Boost");
        jump0M.setLore(Arrays.asList(new String[]{"§cThis Option Disable Jump Boost"}));
        jump0.setItemMeta(jump0M);
        ItemMeta jump1M = jump1.getItemMeta();
        jump1M.setDisplayName("§2Enable Jump Boost I");
        jump1M.setLore(Arrays.asList(new String[]{"§aThis Option Enable Jump Boost I"}));
        jump1.setItemMeta(jump1M);
        ItemMeta jump2M = jump2.getItemMeta();
        jump2M.setDisplayName("§2Enable Jump Boost II");
        jump2M.setLore(Arrays.asList(new String[]{"§aThis Option Enable Jump Boost II"}));
        jump2.setItemMeta(jump2M);
        ItemMeta jump3M = jump3.getItemMeta();
        jump3M.setDisplayName("§2Enable Jump Boost III");
        jump3M.setLore(Arrays.asList(new String[]{"§aThis Option Enable Jump Boost III"}));
        jump3.setItemMeta(jump3M);
        
		// Starts at once (delay 0) and repeats every 80 ticks, every four seconds at 20 ticks a
		// second; the task id is not kept because onDisable cancels all of this plugin's tasks.
		getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {

			@Override
			public void run() {
				
				// Clearing first removes anything moved into or left in other slots, so after each
				// run the inventory holds only the layout addSelectorItems sets.
				optionsInv.clear();
				
				addSelectorItems();
				
			}
			
		}, 0L, 80L);
		
	}
	
	@Override
	public void onDisable() {
		
		// This also stops the per-player hide tasks started by /players off, since they were
		// scheduled with this plugin too.
		Bukkit.getScheduler().cancelTasks(this);
		
	}
	
	/**
	 * Dispatches on the label, ignoring case. For each command the permissions.<name> flag decides
	 * whether hubessentials.<name> is checked: false means check it, true lets every player
	 * through, and the two branches otherwise do the same work.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		if(sender instanceof Player) {
			
			// Final because the /players off Runnable captures it; inside this method it hides the
			// ItemStack field also named player.
			final Player player = (Player)sender;
			
			if(label.equalsIgnoreCase("chat")) {
				
				if(!config.getConfig().getBoolean("permissions.chat")) {
				
					if(player.hasPermission("hubessentials.chat")) {
					
						// With no arguments only the usage line is sent; more than one argument,
						// or a single one other than on or off, gets no reply.
						if(args.length == 0) {
						
						// Usage lines go out without the configured prefix, unlike the other
						// replies.
						player.sendMessage("§c/chat <on/off>");
							
						}else if(args.length == 1) {
							
							if(args[0].equalsIgnoreCase("on")) {
							
								if(plugin.silenced.contains(player.getName())) {
								
									plugin.silenced.remove(player.getName());
								
								}
							
								// The prefix is stored with & colour codes and translated to §
								// just before sending.
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7Chat enabled.");
							
							}else if(args[0].equalsIgnoreCase("off")) {
							
								if(!plugin.silenced.contains(player.getName())) {
								
									plugin.silenced.add(player.getName());
								
								}
							
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7Chat diabled.");
							
							}
						
						}
					
					}else {
					
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§cYou don't have permissions for /chat command!");
					
					}
			
				}else {
				
					// Same on/off handling as above, reached when permissions.chat is true, so no
					// permission is checked.
					if(args.length == 0) {
					
						player.sendMessage("§c/chat <on/off>");
					
					}else if(args.length == 1) {
					
						if(args[0].equalsIgnoreCase("on")) {
						
							if(plugin.silenced.contains(player.getName())) {
							
								plugin.silenced.remove(player.getName());
							
							}
						
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7Chat enabled.");
						
						}else if(args[0].equalsIgnoreCase("off")) {
						
							if(!plugin.silenced.contains(player.getName())) {
							
								plugin.silenced.add(player.getName());
							
							}
						
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7Chat diabled.");
						
						}
					
					}
				
				}
			
			}else if(label.equalsIgnoreCase("fly")) {
			
				if(!config.getConfig().getBoolean("permissions.fly")) {
				
					if(player.hasPermission("hubessentials.fly")) {
				
						// Any game mode other than creative passes; creative players only get the
						// refusal.
						if(player.getGameMode() != GameMode.CREATIVE) {
				
							// Leaving double jump first keeps the two modes apart: this command
							// never leaves a player both in jumpers and with flight allowed.
							if(plugin.jumpers.contains(player.getName())) {
						
								plugin.jumpers.remove(player.getName());
						
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7Double jump disabled.");
						
							}
				
							// The current allowFlight value decides the direction, so each /fly
							// call flips it; flying is set along with it, so enabling starts
							// flight straight away and disabling ends it.
							if(!player.getAllowFlight()) {
						
								player.setAllowFlight(true);
						
								player.setFlying(true);
						
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7Flying mode enabled.");
				
							}else {
						
								player.setAllowFlight(false);
						
								player.setFlying(false);
						
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7Flying mode disabled.");
				
							}
			
						}else {
				
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§cYou need to be in survival mode!");
			
						}
				
					}else {
				
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§cYou don't have permissions for /fly command!");
				
					}
			
				}else {
				
					// Same toggle as above without the permission check.
					if(player.getGameMode() != GameMode.CREATIVE) {
					
						if(plugin.jumpers.contains(player.getName())) {
						
							plugin.jumpers.remove(player.getName());
						
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7Double jump disabled.");
						
						}
					
						if(!player.getAllowFlight()) {
						
							player.setAllowFlight(true);
						
							player.setFlying(true);
						
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7Flying mode enabled.");
					
						}else {
						
							player.setAllowFlight(false);
						
							player.setFlying(false);
						
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7Flying mode disabled.");
					
						}
				
					}else {
					
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§cYou need to be in survival mode!");
				
					}
					
				}
			
			}else if(label.equalsIgnoreCase("players")) {
			
				if(!config.getConfig().getBoolean("permissions.players")) {
				
					if(player.hasPermission("hubessentials.players")) {
					
						if(args.length == 0) {
						
							player.sendMessage("§c/players <on/off>");
							
						}else if(args.length == 1) {
							
							if(args[0].equalsIgnoreCase("on")) {
							
								if(plugin.hide.contains(player.getName())) {
								
									plugin.hide.remove(player.getName());
								
								}
							
								// Stops the per-tick hide task started by an earlier off, so it no
								// longer runs once the name is out of hide.
								listeners.cancelVisibilityTask(player.getName());
								
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7All players have been enabled.");
								
								// The condition reads the sender's own name, just removed from
								// hide, so every online player is shown to the sender.
								for(Player players : Bukkit.getOnlinePlayers()) {
								
									if(!plugin.hide.contains(player.getName())) {
									
										player.showPlayer(players);
									
									}
								
								}
							
							}else if(args[0].equalsIgnoreCase("off")) {
							
								if(!plugin.hide.contains(player.getName())) {
								
									plugin.hide.add(player.getName());
								
								}
							
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7All players have been disabled.");
								
								// Any task id already stored for this name goes to
								// cancelVisibilityTask before put replaces it, so a repeated off
								// does not overwrite the earlier task's id in the map.
								listeners.cancelVisibilityTask(player.getName());
								
								// Runs every tick from now on, hiding each online player from the
								// sender while the name stays in hide; because the player list is
								// read on each run, players who join later are hidden too.
								listeners.visibilityTasks.put(player.getName(), getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {

									@Override
									public void run() {
										
										for(Player players : Bukkit.getOnlinePlayers()) {
									
											if(plugin.hide.contains(player.getName())) {
										
												player.hidePlayer(players);
										
											}
										
										}
										
									}
									
								}, 0L, 1L));
							
							}else {
							
								// Unlike /chat, an unknown single argument here gets an error
								// reply.
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§cWrong arguments!");
							
							}
						
						}
					
					}else {
					
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§cYou don't have permissions for /players command!");
					
					}
			
				}else {
				
					// Same handling as above without the permission check.
					if(args.length == 0) {
					
						player.sendMessage("§c/players <on/off>");
						
					}else if(args.length == 1) {
						
						if(args[0].equalsIgnoreCase("on")) {
						
							if(plugin.hide.contains(player.getName())) {
							
								plugin.hide.remove(player.getName());
							
							}
						
							listeners.cancelVisibilityTask(player.getName());
							
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7All players have been enabled.");
							
							for(Player players : Bukkit.getOnlinePlayers()) {
							
								if(!plugin.hide.contains(player.getName())) {
								
									player.showPlayer(players);
								
								}
							
							}
						
						}else if(args[0].equalsIgnoreCase("off")) {
						
							if(!plugin.hide.contains(player.getName())) {
							
								plugin.hide.add(player.getName());
							
							}
						
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7All players have been disabled.");
							
							listeners.cancelVisibilityTask(player.getName());
							
							listeners.visibilityTasks.put(player.getName(), getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {

								@Override
								public void run() {
									
									for(Player players : Bukkit.getOnlinePlayers()) {
									
										if(plugin.hide.contains(player.getName())) {
										
											player.hidePlayer(players);
									
										}
									
									}
									
								}
								
							}, 0L, 1L));
						
						}else {
						
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§cWrong arguments!");
						
						}
					
					}
					
				}
			
			}else if(label.equalsIgnoreCase("doublejump")) {
			
				if(!config.getConfig().getBoolean("permissions.doublejump")) {
				
					if(player.hasPermission("hubessentials.doublejump")) {
					
						if(args.length == 0) {
						
							player.sendMessage("§c/doublejump <on/off>");
						
						}else if(args.length == 1) {
						
							// Enabling double jump first turns flight off, the counterpart of /fly
							// taking the name out of jumpers.
							if(args[0].equalsIgnoreCase("on")) {
							
								player.setAllowFlight(false);
								
								player.setFlying(false);
								
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7Flying mode disabled.");
							
								if(!plugin.jumpers.contains(player.getName())) {
								
									plugin.jumpers.add(player.getName());
								
								}
							
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7Double jump enabled.");
							
							}else if(args[0].equalsIgnoreCase("off")) {
							
								// Turning it off only removes the name; allowFlight is left as it
								// is.
								if(plugin.jumpers.contains(player.getName())) {
								
									plugin.jumpers.remove(player.getName());
								
								}
							
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7Double jump disabled.");
							
							}else {
							
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§cWrong arguments!");
							
							}
						
						}
					
					}else {
					
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§cYou don't have permissions for /doublejump command!");
					
					}
			
				}else {
				
					if(args.length == 0) {
					
						player.sendMessage("§c/doublejump <on/off>");
					
					}else if(args.length == 1) {
					
						if(args[0].equalsIgnoreCase("on")) {
						
							player.setAllowFlight(false);
							
							player.setFlying(false);
							
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7Flying mode disabled.");
						
							if(!plugin.jumpers.contains(player.getName())) {
							
								plugin.jumpers.add(player.getName());
							
							}
						
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7Double jump enabled.");
						
						}else if(args[0].equalsIgnoreCase("off")) {
						
							if(plugin.jumpers.contains(player.getName())) {
							
								plugin.jumpers.remove(player.getName());
							
							}
						
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§7Double jump disabled.");
						
						}else {
						
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§cWrong arguments!");
						
						}
					
					}
				
				}
				
			}
		
		}else {
		
			// Console and other non-player senders get only this reply, since every command acts
			// on a Player.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getConfig().getString("commands.prefix")) + "§4You need to be a player to do this!");
		
		}
		
		// Every command is handled here, so the server shows no usage text after it.
		return true;
		
	}
	
	/**
	 * Sends a title and then a subtitle as two packets on the player's connection; each text is
	 * put into the text field of a JSON object by plain string joining before it is passed to
	 * ChatSerializer.a.
	 */
	public void sendBoth(Player p, String title, String subTitle) {

		// Returns without sending anything unless the connection's network manager reports version
		// 47.
		if (((CraftPlayer)p).getHandle().playerConnection.networkManager.getVersion() != 47) {

		    return;

	    }

		IChatBaseComponent chatTitle = ChatSerializer.a("{\"text\": \"" + title + "\"}");

		// The TITLE action carries the main line, and the SUBTITLE packet below carries the second
		// line.
		ProtocolInjector.PacketTitle titlePacket = new ProtocolInjector.PacketTitle(ProtocolInjector.PacketTitle.Action.TITLE, chatTitle);

		((CraftPlayer)p).getHandle().playerConnection.sendPacket(titlePacket);

		IChatBaseComponent chatSubTitle = ChatSerializer.a("{\"text\": \"" + subTitle + "\"}");

		ProtocolInjector.PacketTitle subTitlePacket = new ProtocolInjector.PacketTitle(ProtocolInjector.PacketTitle.Action.SUBTITLE, chatSubTitle);

		((CraftPlayer)p).getHandle().playerConnection.sendPacket(subTitlePacket);

    }

    /**
     * Like sendBoth, but the subtitle is an empty text object, so the same two packets go out in
     * the same order.
     */
    public void sendOnlyTitle(Player p, String title) {

		if (((CraftPlayer)p).getHandle().playerConnection.networkManager.getVersion() != 47) {

		    return;

	    }

		IChatBaseComponent chatTitle = ChatSerializer.a("{\"text\": \"" + title + "\"}");

		ProtocolInjector.PacketTitle titlePacket = new ProtocolInjector.PacketTitle(ProtocolInjector.PacketTitle.Action.TITLE, chatTitle);

		((CraftPlayer)p).getHandle().playerConnection.sendPacket(titlePacket);

		IChatBaseComponent chatSubTitle = ChatSerializer.a("{\"text\": \"\"}");

		ProtocolInjector.PacketTitle subTitlePacket = new ProtocolInjector.PacketTitle(ProtocolInjector.PacketTitle.Action.SUBTITLE, chatSubTitle);

		((CraftPlayer)p).getHandle().playerConnection.sendPacket(subTitlePacket);

    }

    /**
     * Mirror of sendOnlyTitle: an empty title packet first, then the given subtitle.
     */
    public void sendOnlySubTitle(Player p, String subTitle) {

		if (((CraftPlayer)p).getHandle().playerConnection.networkManager.getVersion() != 47) {

		    return;

	    }

		IChatBaseComponent chatTitle = ChatSerializer.a("{\"text\": \"\"}");

		ProtocolInjector.PacketTitle titlePacket = new ProtocolInjector.PacketTitle(ProtocolInjector.PacketTitle.Action.TITLE, chatTitle);

		((CraftPlayer)p).getHandle().playerConnection.sendPacket(titlePacket);

		IChatBaseComponent chatSubTitle = ChatSerializer.a("{\"text\": \"" + subTitle + "\"}");

		ProtocolInjector.PacketTitle subTitlePacket = new ProtocolInjector.PacketTitle(ProtocolInjector.PacketTitle.Action.SUBTITLE, chatSubTitle);

		((CraftPlayer)p).getHandle().playerConnection.sendPacket(subTitlePacket);

    }

	/**
	 * Fills four columns, each with the disable option on top, the header below it and the enable
	 * options underneath: speed in column 1 and jump in column 7 start in row 0, while players in
	 * column 3 and chat in column 5 start one row lower. For example, slot 28 is row 28 / 9 = 3
	 * and column 28 % 9 = 1, which holds Speed Boost II.
	 */
	public void addSelectorItems() {
		
		optionsInv.setItem(1, vel0);
		optionsInv.setItem(10, vel);
		optionsInv.setItem(19, vel1);
		optionsInv.setItem(28, vel2);
		optionsInv.setItem(37, vel3);
		
		optionsInv.setItem(12, player0);
		optionsInv.setItem(21, player);
		optionsInv.setItem(30, player1);
		
		optionsInv.setItem(14, chat0);
		optionsInv.setItem(23, chat);
		optionsInv.setItem(32, chat1);
		
		optionsInv.setItem(7, jump0);
		optionsInv.setItem(16, jump);
		optionsInv.setItem(25, jump1);
		optionsInv.setItem(34, jump2);
		optionsInv.setItem(43, jump3);
		
	}
	
    /**
     * Sets name and lore on the given stack itself and returns that same stack. It returns null
     * for a null or AIR item, or when name and lore are both null, so callers must check the
     * result; a null name or lore leaves that part of the meta as it was.
     */
    public ItemStack setMeta(ItemStack item, String name, List<String> lore) {

        if ((item == null) || (item.getType() == Material.AIR) || ((name == null) && (lore == null))) {

        	return null;

        }

        ItemMeta im = item.getItemMeta();

        if (name != null) {

            im.setDisplayName(name);

        }

        if (lore != null) {

          im.setLore(lore);

        }

        item.setItemMeta(im);

        return item;

      }
	
}
