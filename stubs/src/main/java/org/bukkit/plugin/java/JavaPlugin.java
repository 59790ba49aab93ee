package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's JavaPlugin: the name and commands of its plugin.yml, its data folder
 * plugins/NAME/ and config.yml there, its logger, and enabling that calls onEnable/onDisable.
 */
public class JavaPlugin implements Plugin {

	private String name;
	private final Map<String, Command> commands = new HashMap<>();
	private FileConfiguration config;
	private boolean enabled;

	/** Takes the plug-in's description, read from its plugin.yml. */
	@SuppressWarnings("unchecked")
	public void init(Map<String, Object> description) {
		name = (String) description.get("name");
		Map<String, Map<String, Object>> c = (Map<String, Map<String, Object>>) description.get("commands");
		if (c != null)
			c.forEach((k, v) -> commands.put(k, new Command(k, v != null && v.get("usage") != null ? (String) v.get("usage") : "/" + k)));
	}

	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled)
				onEnable();
			else
				onDisable();
		}
	}

	public File getDataFolder() {
		return new File("plugins", name);
	}

	/**
	 * Unlike Bukkit, no defaults are taken from a config.yml packed inside the plug-in, so a key
	 * reads as absent until the file or the plug-in sets it.
	 */
	public FileConfiguration getConfig() {
		if (config == null)
			config = new FileConfiguration(new File(getDataFolder(), "config.yml"));
		return config;
	}

	public void saveConfig() {
		getConfig().save();
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}
}
