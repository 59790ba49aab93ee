package org.bukkit.scheduler;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's scheduler: a repeating task runs on its own thread, 20 ticks a second. */
public class BukkitScheduler {

	private final Map<Integer, Timer> tasks = new HashMap<>();
	private int last;

	public synchronized int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		Timer t = new Timer();
		// A tick here is a fixed 50 ms of wall-clock time, not a server tick.
		t.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}, delay * 50, period * 50);
		tasks.put(++last, t);
		return last;
	}

	public synchronized void cancelTask(int id) {
		Timer t = tasks.remove(id);
		if (t != null)
			t.cancel();
	}
}
