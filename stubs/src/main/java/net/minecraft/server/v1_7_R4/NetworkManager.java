// Stand-in for the Minecraft server: the network side of a connection, which knows the client's protocol.
package net.minecraft.server.v1_7_R4;

public class NetworkManager {
	private final int version;

	public NetworkManager(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}
}
