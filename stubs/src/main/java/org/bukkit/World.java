package org.bukkit;

/** Stand-in for Bukkit's World: an effect played in it is printed. */
public class World {

	/**
	 * This only prints, where Bukkit shows the effect to players.
	 */
	public void playEffect(Location location, Effect effect, int data) {
		System.out.println("[world] effect " + effect + " (" + data + ") at " + location);
	}
}
