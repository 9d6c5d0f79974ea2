package me.jallaro.hubessentials;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A YAML file of the plugin's data folder. The copy inside the plugin jar is its default: it is
 * saved when the data folder has none, and it answers for every key the saved file lacks.
 */
public class CustomFiles {
	
	private final JavaPlugin plugin;
	
	private final String fileName;
	
	private YamlConfiguration config;
	
	public CustomFiles(JavaPlugin plugin, String fileName) {
		this.plugin = plugin;
		this.fileName = fileName;
	}
	
	public void saveDefaultConfig() {
		plugin.saveResource(fileName, false);
	}
	
	/**
	 * Loaded on the first call; later calls return the same configuration.
	 */
	public YamlConfiguration getConfig() {
		if (config == null) {
			config = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), fileName));
			config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource(fileName), StandardCharsets.UTF_8)));
		}
		return config;
	}
	
}
