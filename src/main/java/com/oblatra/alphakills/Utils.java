/*
 * Static helpers used across the plugin. They read sounds, effects and messages from the config,
 * look up or create a player's Ranker, pick the rank for a kill count, and print a player's stats
 * to a command sender.
 */
package com.oblatra.alphakills;

import com.oblatra.alphakills.internal.Manager;
import com.oblatra.alphakills.objects.Rank;
import com.oblatra.alphakills.objects.Ranker;

import java.text.DecimalFormat;
import java.text.MessageFormat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public final class Utils {
	
	// General
	
	public static Event fireEvent(Event event) {
		Bukkit.getPluginManager().callEvent(event);
		return event;
	}
	
	public static Sound getSound(String key) {
		// Enum.valueOf throws when the configured name is not a Sound constant; getEffect behaves
		// the same way for Effect.
		return Sound.valueOf(AlphaKills.getInstance().getConfig().getString("sounds." + key));
	}
	
	public static Effect getEffect(String key) {
		return Effect.valueOf(AlphaKills.getInstance().getConfig().getString("effects." + key));
	}
	
	public static String getMessage(String key, Object... args) {
		// The configured text is a MessageFormat pattern, so {0}, {1} and {2} are replaced by args
		// in order, and then & codes become colors.
		return ChatColor.translateAlternateColorCodes('&', MessageFormat.format(AlphaKills.getInstance().getConfig().getString("messages." + key), args));
	}
	
	/**
	 * Returns the manager's entry for the player, first adding a new Ranker for the UUID when none
	 * exists.
	 */
	public static Ranker configure(Player p) {
		Ranker r = new Ranker(p.getUniqueId());
		Manager m = AlphaKills.getManager();
		if (m.getRanker(p.getUniqueId()) == null) {
			m.getRankers().add(r);
			r = m.getRanker(p.getUniqueId());
		} else
			r = m.getRanker(p.getUniqueId());
		return r;
	}
	
	// Manipulation
	
	public static Rank define(int kills) {
		Manager m = AlphaKills.getManager();
		Rank r = null;
		// Scans every rank and keeps the last one whose threshold is at or below kills. With the
		// default ascending list, 550 kills gives rank 3 (threshold 500), and 50 kills gives null.
		for (int i = 0; i < m.getRanks().size(); i++) {
			Rank rr = m.getRanks().get(i);
			if (rr.getKills() <= kills)
				r = rr;
		}
		return r;
	}
	
	public static String ratio(double numerator, double denominator) {
		DecimalFormat df = new DecimalFormat("#0.00");
		// A zero on either side is replaced by 1. For example, 7 kills and 2 deaths give "3.50", 7
		// and 0 give "7.00", and 0 and 0 give "1.00".
		return df.format((numerator == 0 ? 1 : numerator) / (denominator == 0 ? 1 : denominator));
	}
	
	public static void infoCommand(CommandSender sender, Ranker ranker, boolean mine) {
		sender.sendMessage(" ");
		if (!mine)
			sender.sendMessage(" §f§lRANK DO JOGADOR:");
		else
			sender.sendMessage(" §f§lRANK DE §f" + Bukkit.getOfflinePlayer(ranker.getUuid()).getName() + ":");
		sender.sendMessage(" ");
		// ranker may be null; the rank then shows as Nv.0, and kills and deaths show as 0.
		Rank r = ranker != null ? Utils.define(ranker.getKills()) : null;
		sender.sendMessage(" §7Rank: " + (ranker != null && r != null ? r.getTag() + " Nv." + r.getPosition() : "§e[?] §6Nv.0"));
		sender.sendMessage(" §7Combate: §f" + (ranker != null ? ranker.getKills() : "0") + " kills §8§l| §f" + (ranker != null ? ranker.getDeaths() : "0") + " mortes");
		sender.sendMessage(" ");
		sender.sendMessage(" §7KDR: §fmédia de " + ratio(ranker != null ? ranker.getKills() : 0, ranker != null ? ranker.getDeaths() : 0));
		sender.sendMessage(" ");
	}
	
}
