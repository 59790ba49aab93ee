/*
 * Starts the plugin. onEnable creates the data folder and config file, fills in default settings
 * and opens the database. If a required column is missing it disables the plugin; otherwise it
 * builds the manager, command and listener, loads ranks from the config and players from the
 * database, and starts the periodic save. The static fields let other classes reach the instance,
 * manager and store through the getters. On shutdown, onDisable stops the timer, saves once more
 * and closes the connection.
 */
package com.oblatra.alphakills;

import com.oblatra.alphakills.bridges.Saver;
import com.oblatra.alphakills.bridges.Store;
import com.oblatra.alphakills.internal.Commands;
import com.oblatra.alphakills.internal.Events;
import com.oblatra.alphakills.internal.Manager;
import com.oblatra.alphakills.objects.Rank;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class AlphaKills extends JavaPlugin {

	private static AlphaKills instance;
	private static Manager manager;
	private static Store store;
	private static Saver saver;

	@Override
	public void onLoad() {
		// Set in onLoad, before onEnable, so Store.connect can already reach the data folder
		// through getInstance().
		instance = this;
	}

	@Override
	public void onEnable() {
		try {
			folder();
			config();
			// store() returns true when a required column is missing, and the plugin then disables
			// itself instead of loading players. internal() must run before ranks() and players(),
			// which fill the manager it creates.
			if (store()) {
				Bukkit.getPluginManager().disablePlugin(this);
			} else {
				internal();
				ranks();
				players();
				scheduler();
				getLogger().info(manager.getRanks().size() + " ranks carregados.");
				getLogger().info(manager.getRankers().size() + " jogadores carregados.");
			}
		} catch (Exception e) {
			getLogger().severe("Falha ao habilitar plugin: " + e.getMessage());
			e.printStackTrace();
			setEnabled(false);
		}
	}
	
	@Override
	public void onDisable() {
		if (saver != null) {
			saver.stop();
			// A last save, so what changed since the last cycle is not lost.
			saver.run();
		}
		if (store != null)
			store.disconnect();
	}
	
	private void folder() throws IOException {
		if (!getDataFolder().exists())
			getDataFolder().mkdir();
		File f = new File(getDataFolder(), "config.yml");
		if (!f.exists())
			f.createNewFile();
	}
	
	/**
	 * Writes each default only when its key is absent, so values already in config.yml are kept.
	 * The LinkedHashMap adds new keys in the order listed.
	 */
	private void config() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// General configuration
		map.put("auto-save", 10);
		// Settings: sounds
		map.put("sounds.levelup", "LEVEL_UP");
		// Settings: effects
		map.put("effects.levelup", "MOBSPAWNER_FLAMES");
		// Settings: commands
		map.put("commands.ranks", "/ranks");
		map.put("commands.top", "/killstop");
		// Settings: mysql
		map.put("mysql.use", false);
		map.put("mysql.host", "localhost");
		map.put("mysql.user", "root");
		map.put("mysql.pass", "");
		map.put("mysql.name", "alphakills");
		// Configuration: ranks
		map.put("ranks", Arrays.asList(
			"1, 100, &a[✞]",
			"2, 300, &b[✞]",
			"3, 500, &c[✞]",
			"4, 750, &d[✞]",
			"5, 1000, &e[✞]",
			"6, 1200, &f[✞]",
			"7, 1400, &2[✞]",
			"8, 1600, &3[✞]",
			"9, 1800, &4[✞]",
			"10, 2000, &6[✞]"));
		// Configuration: messages
		map.put("messages.levelup", "  &f» &a{0} &ealcançou o rank &aNv.{1} &ematando &6{2}&e!");
		// Write configurations
		map.forEach((k, v) -> {
			if (!getConfig().contains(k))
				getConfig().set(k, v);
		});
		saveConfig();
	}
	
	private boolean store() throws SQLException {
		store = new Store();
		// The port is fixed at 3306. The mysql.* values are used only when mysql.use is true;
		// otherwise a SQLite file in the data folder is opened.
		store.connect(getConfig().getBoolean("mysql.use"), getConfig().getString("mysql.host"), "3306", getConfig().getString("mysql.user"), getConfig().getString("mysql.pass"), getConfig().getString("mysql.name"));
		String[] tables = { "deaths" };
		boolean missing = false;
		for (int i = 0; i < tables.length; i++) {
			if (!store.hasColumn("deaths")) {
				getLogger().severe("Falha ao encontrar coluna '" + tables[i] + "'");
				missing = true;
			}
		}
		return missing;
	}
	
	private void internal() {
		manager = new Manager();
		getCommand("kills").setExecutor(new Commands());
		Bukkit.getPluginManager().registerEvents(new Events(), this);
	}
	
	private void ranks() {
		// forEachOrdered keeps config order, which Utils.define relies on when it picks a player's
		// rank.
		getConfig().getStringList("ranks")
			.stream()
			.forEachOrdered(s -> {
				// Each entry is split at every comma, so a tag that contains a comma keeps only
				// the text before it. For example, "3, 500, &c[✞]" gives position 3, threshold 500
				// and the tag with &c turned into a color code.
				int position = Integer.parseInt(s.split(",")[0].trim());
				int kills = Integer.parseInt(s.split(",")[1].trim());
				String tag = ChatColor.translateAlternateColorCodes('&', s.split(",")[2].trim());
				manager.getRanks().add(new Rank(position, kills, tag));
			});
	}
	
	private void players() {
		getStore().getPlayers().forEach(p -> manager.getRankers().add(p));
	}
	
	private void scheduler() {
		saver = new Saver();
		// auto-save is given in seconds, and Saver converts it to ticks.
		saver.start(this, getConfig().getInt("auto-save"));
	}
	
	/**
	 * True only when a plugin registered under that name is both loaded and enabled.
	 */
	public static boolean chatHooked() {
		Plugin p = Bukkit.getPluginManager().getPlugin("Legendchat");
		if (p != null && p.isEnabled())
			return true;
		return false;
	}
	
	// Getters
	
	public static final AlphaKills getInstance() {
		return instance;
	}
	
	public static final Store getStore() {
		return store;
	}
	
	public static final Manager getManager() {
		return manager;
	}
	
}
