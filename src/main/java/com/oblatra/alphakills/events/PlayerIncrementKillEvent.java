/*
 * Carries a killer's kill count and that count plus one before the new count is stored, so any
 * listener can veto the increment through the cancelled flag.
 */
package com.oblatra.alphakills.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerIncrementKillEvent extends PlayerRankEvent implements Cancellable{

	private final int kills;
	private final int incrementedKills;
	
	/**
	 * Starts false; the kill handler in Events skips both the increment and the rank-up check once
	 * a listener sets it true.
	 */
	private boolean cancelled = false;
	
	public PlayerIncrementKillEvent(Player player, int kills, int incrementedKills) {
		super(player);
		
		this.kills = kills;
		this.incrementedKills = incrementedKills;
	}
	
	/** Retorna a quantidade de kills do jogador */
	public int getKills() {
		return kills;
	}
	/** Retorna a quantidade de kills incrementada do jogador */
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
