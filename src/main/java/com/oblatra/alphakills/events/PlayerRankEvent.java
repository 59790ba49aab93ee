package com.oblatra.alphakills.events;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * Base of the plugin's events; the three share this handler list, as Bukkit finds it through
 * getHandlerList() on the nearest class that declares it.
 */
public abstract class PlayerRankEvent extends PlayerEvent {

	private static final HandlerList handlers = new HandlerList();
	
	public PlayerRankEvent(Player player) {
		super(player);
	}
	
	/**
	 * A handler registered for this base type, as in Canceller, sees every subclass because all of
	 * them return this one list.
	 */
	@Override
	public HandlerList getHandlers() {
		return handlers;
	}
	
	public static HandlerList getHandlerList() {
		return handlers;
	}
}
