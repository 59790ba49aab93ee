package com.oblatra.alphakills.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/**
 * Fired for the victim before their death count goes up; cancelling it leaves the stored deaths
 * unchanged.
 */
public class PlayerIncrementDeathEvent extends PlayerRankEvent implements Cancellable{

	private final int deaths;
	private final int incrementedDeaths;

	private boolean cancelled = false;
	
	/**
	 * deaths holds the current death count and incrementedDeaths that count plus one.
	 */
	public PlayerIncrementDeathEvent(Player player, int deaths, int incrementedDeaths) {
		super(player);
		
		this.deaths = deaths;
		this.incrementedDeaths = incrementedDeaths;
	}
	
	/** Retorna a quantidade de mortes do jogador */
	public int getKills() {
		return deaths;
	}
	/** Retorna a quantidade de mortes incrementada do jogador */
	public int getIncrementedKills() {
		return incrementedDeaths;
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
