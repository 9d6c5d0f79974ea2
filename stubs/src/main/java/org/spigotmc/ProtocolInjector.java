// Stand-in for the Minecraft server: the title packets that 1.8 clients take.
package org.spigotmc;

import net.minecraft.server.v1_7_R4.IChatBaseComponent;
import net.minecraft.server.v1_7_R4.Packet;

/**
 * Builds title and subtitle packets; unlike this stub's two actions, Spigot's real Action enum
 * also has TIMES, CLEAR and RESET.
 */
public class ProtocolInjector {

	public static class PacketTitle extends Packet {

		public enum Action {
			TITLE, SUBTITLE
		}

		private final Action action;
		private final IChatBaseComponent text;

		public PacketTitle(Action action, IChatBaseComponent text) {
			this.action = action;
			this.text = text;
		}

		@Override
		public String toString() {
			return action.name().toLowerCase() + " " + text;
		}
	}
}
