package org.bukkit;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for Bukkit's static gateway to the server: the players that have joined, the plug-in
 * manager, the scheduler and broadcasts (printed on standard output).
 */
public final class Bukkit {

	/** Players that have joined, by name. */
	public static final Map<String, Player> players = new LinkedHashMap<>();
	private static final PluginManager pluginManager = new PluginManager();
	private static final BukkitScheduler scheduler = new BukkitScheduler();

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** One name always has one UUID, as on an offline-mode server. */
	public static UUID uuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		Player p = players.get(name);
		return p != null ? p : new OfflinePlayer(name, uuid(name));
	}

	public static OfflinePlayer getOfflinePlayer(UUID uuid) {
		for (Player p : players.values())
			if (p.getUniqueId().equals(uuid))
				return p;
		return new OfflinePlayer(null, uuid);
	}

	public static int broadcastMessage(String message) {
		System.out.println("[Broadcast] " + message);
		return players.size();
	}
}
