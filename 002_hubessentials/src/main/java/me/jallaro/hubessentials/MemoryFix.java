package me.jallaro.hubessentials;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Takes a quitting player's name out of the plugin's name lists, so they do not grow with every
 * player who ever joined.
 */
class MemoryFix implements Listener {
    private final HubEssentials plugin;

    public MemoryFix(HubEssentials hub) {
        this.plugin = hub;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
    	String name = event.getPlayer().getName();

    	// A name is in each list at most once, so one remove clears it.
    	plugin.silenced.remove(name);
    	plugin.hide.remove(name);
    	plugin.jumps.remove(name);
    	plugin.jumpers.remove(name);
    }
}
