package org.bukkit;

import java.util.UUID;

/**
 * Stand-in for Bukkit's OfflinePlayer: a name and its UUID; it has played before when the server
 * remembers the name.
 */
public class OfflinePlayer {

	private final String name;
	private final UUID uuid;

	public OfflinePlayer(String name, UUID uuid) {
		this.name = name;
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	/**
	 * This is true here during a first join, where Bukkit gives false.
	 */
	public boolean hasPlayedBefore() {
		return name != null && Bukkit.players.containsKey(name);
	}
}
