// Stand-in for the Minecraft server: a packet sent to a client.
package net.minecraft.server.v1_7_R4;

public abstract class Packet {
}
