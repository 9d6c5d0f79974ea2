// Stand-in for the Minecraft server: an event that the server fires to the plug-in's listeners.
// Its cancelled flag is read by the server after every listener has run.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
