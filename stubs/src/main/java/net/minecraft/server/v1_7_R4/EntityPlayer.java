// Stand-in for the Minecraft server: the internal player entity behind a CraftPlayer.
package net.minecraft.server.v1_7_R4;

public class EntityPlayer {
	public final PlayerConnection playerConnection;

	public EntityPlayer(PlayerConnection playerConnection) {
		this.playerConnection = playerConnection;
	}
}
