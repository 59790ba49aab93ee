/*
 * Listens for joins, player deaths, rank-ups, chat and typed commands. A player killed by another
 * player is handled by two death handlers: one raises the victim's deaths and the other the
 * killer's kills, each only if its cancellable increment event survives. When the added kill
 * changes the rank given by Utils.define, the killer handler fires PlayerRankUpEvent, which
 * onPlayerRankUpEvent turns into sound, effect and broadcast. Chat tags and the ranks and top
 * commands read the same Manager state.
 */
package com.oblatra.alphakills.internal;

import br.com.devpaulo.legendchat.api.events.ChatMessageEvent;

import com.oblatra.alphakills.AlphaKills;
import com.oblatra.alphakills.Utils;
import com.oblatra.alphakills.events.PlayerIncrementDeathEvent;
import com.oblatra.alphakills.events.PlayerIncrementKillEvent;
import com.oblatra.alphakills.events.PlayerRankUpEvent;
import com.oblatra.alphakills.objects.Rank;
import com.oblatra.alphakills.objects.Ranker;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public final class Events implements Listener{
	
	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent e) {
		
		Player p = e.getPlayer();
		
		// The Ranker returned by Utils.configure is not used here.
		Utils.configure(p);
	}
	
	@EventHandler
	public void onPlayerRankUpEvent(PlayerRankUpEvent e) {
		
		Player k = e.getPlayer();
		Player v = e.getVictim();
		
		// Reaching the last rank in the list gives no sound, effect or broadcast.
		if (!e.isLatestRank()) {
			k.playSound(k.getLocation(), Utils.getSound("levelup"), 1, 1);
			
			v.getWorld().playEffect(v.getLocation(), Utils.getEffect("levelup"), 2003);
			
			// getNextRank is the rank just reached, since the kill handler passes the old rank
			// first and the new one second.
			Bukkit.broadcastMessage(Utils.getMessage("levelup", k.getName(), e.getNextRank().getPosition(), v.getName()));
		}
	}
	
	@EventHandler
	public void onPlayerDeathEvent0(PlayerDeathEvent e) {
		
		// The kill handler uses the same condition, so only player-versus-player deaths count on
		// either side.
		if (e.getEntity() instanceof Player && e.getEntity().getKiller() instanceof Player) {
			Player p = e.getEntity();
			Ranker r = Utils.configure(p);
			
			// A listener cancelling this event leaves the stored deaths unchanged.
			PlayerIncrementDeathEvent pide = new PlayerIncrementDeathEvent(p, r.getDeaths(), r.getDeaths() + 1);
			
			Bukkit.getPluginManager().callEvent(pide);
			
			if (pide.isCancelled())return;
			
			r.setDeaths(r.getDeaths() + 1);
		}
	}
	
	@EventHandler
	public void onPlayerDeathEvent(PlayerDeathEvent e) {
		
		if (e.getEntity() instanceof Player && e.getEntity().getKiller() instanceof Player) {
			// Here p is the killer, not the player who died.
			Player p = e.getEntity().getKiller();
			Manager m = AlphaKills.getManager();
			Ranker r = Utils.configure(p);
			
			PlayerIncrementKillEvent pike = new PlayerIncrementKillEvent(p, r.getKills(), r.getKills() + 1);
			
			Bukkit.getPluginManager().callEvent(pike);
			
			if (pike.isCancelled())return;
			
			r.setKills(r.getKills() + 1);
			
			// Comparing the rank for the previous count with the rank for the new count tells
			// whether this single kill changed rank; e.g. if define(9) and define(10) differ in
			// position, the tenth kill fires a rank-up.
			Rank ar = Utils.define(r.getKills() - 1);
			Rank nr = Utils.define(r.getKills());
			
			// No rank before and a rank now (the first one reached) is a rank-up too.
			if (nr != null && (ar == null || ar.getPosition() != nr.getPosition())) {
				
				// The last rank is the last one of the list.
				PlayerRankUpEvent prue = new PlayerRankUpEvent(p, e.getEntity(), ar, nr, nr == m.getRanks().get(m.getRanks().size() - 1));
				
				Bukkit.getPluginManager().callEvent(prue);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onChatMessageEvent(ChatMessageEvent e) {
		
		// Acts only when the chat hook is active and only for messages carrying the alpharank tag;
		// senders without a Ranker or without a rank for their kills leave the tag unset here.
		if (AlphaKills.chatHooked()) {
			if (!e.getTags().contains("alpharank"))return;
			
			Player p = e.getSender();
			Manager m = AlphaKills.getManager();
			Ranker r = m.getRanker(p.getUniqueId());
			Rank rr = r != null ? Utils.define(r.getKills()) : null;
					
			if (r != null && rr != null) {
				e.setTagValue("alpharank", rr.getTag());
			}
		}
	}

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPlayerCommandPreprocessEvent(PlayerCommandPreprocessEvent e) {
		
		// The whole message must equal the configured text ignoring case, so the command typed
		// with extra arguments does not match.
		if (e.getMessage().equalsIgnoreCase(AlphaKills.getInstance().getConfig().getString("commands.ranks"))) {
			Player p = e.getPlayer();
			Manager m = AlphaKills.getManager();
			
			StringBuilder sb = new StringBuilder();
			// Layout example: rank 0 and rank 1 each end in a space, so ranks 0, 1 and 2 share one
			// line under the heading; rank 2 adds an extra blank line, and each later rank gets
			// its own line.
			for (int i=0; i < m.getRanks().size(); i++) {
				Rank r = m.getRanks().get(i);
				if (i == 0) {
					sb.append("§f§lPRIMEIROS RANKS:").append("\n");
				}
				if (i > 1) {
					sb.append(r.getTag() + " §cNv." + r.getPosition() + " §7(§f" + r.getKills() + " kills§7)").append("\n");
				}else{
					sb.append(r.getTag() + " §cNv." + r.getPosition() + " §7(§f" + r.getKills() + " kills§7) ");
				}
				
				if (i == 2) {
					sb.append("\n");
				}
			}
			
			p.sendMessage(" ");
			p.sendMessage(" §f§lRANKS:");
			p.sendMessage(" ");
			
			// A limit of -1 keeps trailing empty strings, so the final newline becomes a blank
			// message line.
			for (String s : sb.toString().split("\\r?\\n", -1)) {
				p.sendMessage(" " + s);
			}
			// Cancelling stops the text from going on to normal command handling.
			e.setCancelled(true);
		}else if (e.getMessage().equalsIgnoreCase(AlphaKills.getInstance().getConfig().getString("commands.top"))) {
			Player p = e.getPlayer();
			Manager m = AlphaKills.getManager();
			
			if (m.getRankers().size() != 0) {
				int max = 5;
				Map<String, Integer> map = new LinkedHashMap<>();
				
				// Rankers are keyed by player name, so two rankers under the same name keep only
				// the last put.
				m.getRankers().forEach(r -> map.put(Bukkit.getOfflinePlayer(r.getUuid()).getName(), r.getKills()));
				 
				// Sorts by kills, highest first, into a new LinkedHashMap so iteration keeps that
				// order; the merge function never runs, since the source keys are already unique.
				Map<String, Integer> mapa = map.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue(Comparator.reverseOrder())).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (va, vn) -> va, LinkedHashMap::new));
				
				int i = 0;
				p.sendMessage(" ");
				// Every entry is walked but at most max (5) are printed, and the header goes out
				// once before the first.
				for (Map.Entry<String, Integer> en : mapa.entrySet()) {
					if (i == 0) p.sendMessage(" §f§lTOP §8» §fKills: \n ");
					
					if (i < max) {
						i++;
						
						// The rank tag is found again through the name's UUID; with no Ranker or
						// rank the tag slot stays empty.
						Ranker r = m.getRanker(Bukkit.getOfflinePlayer(en.getKey()).getUniqueId()); 
						Rank rr = r != null ? Utils.define(r.getKills()) : null;
						
						p.sendMessage("   §f" + i + ". " + ((r != null && rr != null) ? rr.getTag() : "") + " " + en.getKey() + " §8(§7total: " + en.getValue() + " kills§8)");
					}
				}
				p.sendMessage(" ");
			}else {
				p.sendMessage(" ");
				p.sendMessage(" §f§lTOP §fKills:");
				p.sendMessage(" ");
				p.sendMessage("   §cNenhum jogador encontrado...");
				p.sendMessage(" ");
			}
			// The top list is sent as text here, so the typed command is cancelled just like the
			// ranks one.
			e.setCancelled(true);
		}
	}
}
