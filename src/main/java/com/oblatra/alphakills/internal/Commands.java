/*
 * Handles the kills command. With no arguments it shows the sender's own stats. With a player name
 * it shows that player's stats. With admin set, holders of alphakills.admin can overwrite a
 * player's kills or deaths. Stats come from the Manager held by AlphaKills, and each branch
 * reports problems to the sender and returns true.
 */
package com.oblatra.alphakills.internal;

import com.oblatra.alphakills.AlphaKills;
import com.oblatra.alphakills.Utils;
import com.oblatra.alphakills.objects.Ranker;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class Commands implements CommandExecutor{

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (cmd.getName().equalsIgnoreCase("kills")) {

			if (args.length == 0) {
				if ((sender instanceof Player)) {
					Player p = (Player) sender;
					Manager m = AlphaKills.getManager();
					Ranker r = m.getRanker(p.getUniqueId());
					
					Utils.infoCommand(p, r, false);
				}else {
					sender.sendMessage("§cSomente jogadores IN-GAME podem fazer isto!");
				}
				
				return true;
			}else {
				Manager m = AlphaKills.getManager();
				
				if (!args[0].equalsIgnoreCase("admin")) {
					// Any first argument other than admin is taken as a player name; the Manager
					// lookup by UUID then decides whether stats exist.
					OfflinePlayer p = Bukkit.getOfflinePlayer(args[0]);
					
					Ranker r = m.getRanker(p.getUniqueId());
					
					if (r == null) {
						sender.sendMessage("§cJogador sem informações de rank.");
						
						return true;
					}
					
					Utils.infoCommand(sender, r, true);
					
					return true;
				}else {
					// Only players are checked for alphakills.admin; console senders go straight
					// on to the subcommands.
					if ((sender instanceof Player)) {
						Player p = (Player) sender;
						
						if (!p.hasPermission("alphakills.admin")) {
							p.sendMessage("§cVocê não tem permissão para fazer isto!");
							
							return true;
						}
					}

					// With admin alone, print the usage line for set and stop.
					if (args.length == 1) {
						sender.sendMessage(" ");
						sender.sendMessage(" §f/" + label + " " + args[0] + " set §7Setar ... de um jogador.");
						sender.sendMessage(" ");
						
						return true;
					}
					
					if (args[1].equalsIgnoreCase("set")) {
						if (args.length == 2) {
							sender.sendMessage("§cInforme uma opção: §ekills §cou §emortes§c.");
							
							return true;
						}
						// Argument layout for set is args[2] kills or mortes, args[3] the player
						// name, args[4] the new value; each missing or bad piece stops with its
						// own message.
						if (!args[2].equalsIgnoreCase("mortes") && !args[2].equalsIgnoreCase("kills")) {
							sender.sendMessage("§cOpção §e" + args[2] + " §cnão encontrada!");
							
							return true;
						}
						
						// o is the display label reused in the amount prompt and the confirmation.
						String o = args[2].equalsIgnoreCase("kills") ? "Kills" : "Mortes";
						if (args.length == 3) {
							sender.sendMessage("§cInforme o nome do jogador!");
							
							return true;
						}
						
						OfflinePlayer p = Bukkit.getOfflinePlayer(args[3]);
						// Names that never joined the server are refused before any stats are
						// touched.
						if (p == null || !p.hasPlayedBefore()) {
							sender.sendMessage("§cEste jogador nunca entrou no servidor!");
							
							return true;
						}
						
						if (args.length == 4) {
							sender.sendMessage("§cInforme a quantidade de " + o.toLowerCase() + "!");
							
							return true;
						}
						
						int i = 0;
						try {
							i = Integer.parseInt(args[4]);
						}catch (NumberFormatException e) {
							sender.sendMessage("§cUse somente números válidos!");
							
							return true;
						}
						
						// Zero is accepted and only negatives are refused; values outside int
						// range such as 3000000000 already fail in parseInt and get the
						// invalid-number message.
						if (i < 0) {
							sender.sendMessage("§cUse somente números positivos!");
							
							return true;
						}
						
						// A player who joined but has no Ranker gets one appended to the Manager's
						// list, then fetched again by UUID so r is the stored instance.
						Ranker r = m.getRanker(p.getUniqueId());
						if (r == null) {
							m.getRankers().add(new Ranker(p.getUniqueId()));
							
							r = m.getRanker(p.getUniqueId());
						}
						
						// f keeps the old value for the confirmation, e.g. kills set from 12 to 20
						// reports 12 and 20.
						int f = 0;
						if (args[2].equalsIgnoreCase("kills")) {
							f = r.getKills();
							r.setKills(i);
						}else {
							f = r.getDeaths();
							r.setDeaths(i);
						}
						
						sender.sendMessage("§a" + o + " de §6" + p.getName() + "§a alterado(a) de §e" + f + "§a para §e" + i);
						
						return true;
					}
				}
				
			}
			
		}
		// Reached for other command names and for admin subcommands other than set.
		return false;
	}
}
