// Stand-in for the Minecraft server: reads a chat text from JSON such as {"text": "Hello"}.
package net.minecraft.server.v1_7_R4;

import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class ChatSerializer {

	/** JSON is YAML, so the YAML parser reads it. */
	public static IChatBaseComponent a(String json) {
		Map<?, ?> object = new Yaml().load(json);
		return new IChatBaseComponent(String.valueOf(object.get("text")));
	}
}
