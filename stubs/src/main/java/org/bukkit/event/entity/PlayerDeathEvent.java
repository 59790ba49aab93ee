package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for Bukkit's PlayerDeathEvent: the player that died. */
public class PlayerDeathEvent extends Event {

	/**
	 * Bukkit's event also carries drops, experience and a death message.
	 */
	private final Player entity;

	public PlayerDeathEvent(Player entity) {
		this.entity = entity;
	}

	public Player getEntity() {
		return entity;
	}
}
