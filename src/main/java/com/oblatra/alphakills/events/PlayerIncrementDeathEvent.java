package com.oblatra.alphakills.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Fired for the victim before their death count goes up; cancelling it leaves the stored deaths
 * unchanged.
 */
public class PlayerIncrementDeathEvent extends PlayerRankEvent implements Cancellable{

	private final int kills;
	private final int incrementedKills;

	private boolean cancelled = false;
	
	/**
	 * kills holds the current death count and incrementedKills that count plus one.
	 */
	public PlayerIncrementDeathEvent(Player player, int kills, int incrementedKills) {
		super(player);
		
		this.kills = kills;
		this.incrementedKills = incrementedKills;
	}
	
	/** Retorna a quantidade de mortes do jogador */
	public int getKills() {
		return kills;
	}
	/** Retorna a quantidade de mortes incrementada do jogador */
	public int getIncrementedKills() {
		return incrementedKills;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
