/*
 * Copies each Ranker held by the manager into the database, inserting unknown players and updating
 * known ones. It runs on an async repeating task and once more when called directly on shutdown.
 */
package com.oblatra.alphakills.bridges;

import com.oblatra.alphakills.AlphaKills;
import com.oblatra.alphakills.internal.Manager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class Saver implements Runnable {
	
	private int taskId = -1;
	/**
	 * Both are read once, when the class is initialized at the first new Saver() in scheduler(),
	 * by which time the manager and store exist.
	 */
	private static final Manager manager = AlphaKills.getManager();
	private static final Store store = AlphaKills.getStore();
	
	// General
	
	@Override
	public synchronized void run() {
		manager.getRankers()
			.forEach(p -> {
				if (store.getPlayer(p.getUuid()) == null)
					store.insertPlayer(p.getUuid(), p.getKills(), p.getDeaths());
				else
					store.updatePlayer(p.getUuid(), p.getKills(), p.getDeaths());
			});
	}
	
	public void start(Plugin plugin, int delay) {
		if (taskId == -1)
			taskId = Bukkit.getScheduler().scheduleAsyncRepeatingTask(plugin, this, 20L * delay, 20L * delay);
	}
	
	public void stop() {
		if (taskId != -1) {
			Bukkit.getScheduler().cancelTask(taskId);
			taskId = -1;
		}
	}
	
}
