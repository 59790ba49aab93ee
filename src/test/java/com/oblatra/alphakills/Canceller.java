package com.oblatra.alphakills;

import com.oblatra.alphakills.events.PlayerRankEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Another plug-in, loaded beside AlphaKills in the tests: it cancels every count of the player Zed.
 */
public final class Canceller extends JavaPlugin implements Listener {

	@Override
	public void onEnable() {
		Bukkit.getPluginManager().registerEvents(this, this);
	}
	
	@EventHandler
	public void onPlayerRankEvent(PlayerRankEvent e) {
		// Only the plug-in's cancellable events can be stopped; any other passes, even for Zed.
		if (e instanceof Cancellable && e.getPlayer().getName().equals("Zed"))
			((Cancellable) e).setCancelled(true);
	}
}
