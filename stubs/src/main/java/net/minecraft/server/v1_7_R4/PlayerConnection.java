// Stand-in for the Minecraft server: a player's connection; a packet sent on it reaches that player.
package net.minecraft.server.v1_7_R4;

import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;

public class PlayerConnection {
	public final NetworkManager networkManager;
	private final CraftPlayer player;

	public PlayerConnection(CraftPlayer player, NetworkManager networkManager) {
		this.player = player;
		this.networkManager = networkManager;
	}

	public void sendPacket(Packet packet) {
		player.receive("(" + packet + ")");
	}
}
