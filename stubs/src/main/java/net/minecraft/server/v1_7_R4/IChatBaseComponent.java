// Stand-in for the Minecraft server: a chat text read from its JSON form.
package net.minecraft.server.v1_7_R4;

public class IChatBaseComponent {
	private final String text;

	public IChatBaseComponent(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
