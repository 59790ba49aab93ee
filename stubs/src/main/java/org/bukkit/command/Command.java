package org.bukkit.command;

/** Stand-in for Bukkit's plug-in command: a name from plugin.yml, its usage and its executor. */
public class Command {

	private final String name;
	private final String usage;
	private CommandExecutor executor;

	public Command(String name, String usage) {
		this.name = name;
		this.usage = usage;
	}

	public String getName() {
		return name;
	}

	public String getUsage() {
		return usage;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}

	/**
	 * In Bukkit only PluginCommand has an executor; here every command does.
	 */
	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}
}
