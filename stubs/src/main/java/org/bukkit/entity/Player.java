package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for Bukkit's Player: messages and sounds sent to it are printed as "[NAME] text"; an op
 * has every permission. Each player stands at its own spot of the one world.
 */
public class Player extends OfflinePlayer implements CommandSender {

	private static final World world = new World();
	private final Location location = new Location(Bukkit.players.size(), 64, 0);
	public boolean op;
	public Player killer;

	public Player(String name) {
		super(name, Bukkit.uuid(name));
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + getName() + "] " + message);
	}

	/**
	 * Every permission follows op here; Bukkit also checks granted permissions.
	 */
	public boolean hasPermission(String permission) {
		return op;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		System.out.println("[" + getName() + "] sound " + sound + " at " + location);
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return world;
	}

	public Player getKiller() {
		return killer;
	}
}
