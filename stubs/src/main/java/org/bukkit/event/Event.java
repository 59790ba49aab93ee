package org.bukkit.event;

/**
 * Stand-in for Bukkit's Event. The stand-in's PluginManager finds handlers by their parameter type,
 * so handler lists are not consulted here.
 */
public abstract class Event {

	/**
	 * Bukkit declares this abstract; here a subclass may leave it out.
	 */
	public HandlerList getHandlers() {
		return null;
	}
}
