package com.oblatra.alphakills.events;

import com.oblatra.alphakills.objects.Rank;

import org.bukkit.entity.Player;

/**
 * Fired after a kill moved the killer into a different rank; it cannot be cancelled because the
 * kill is already stored.
 */
public class PlayerRankUpEvent extends PlayerRankEvent{

	private final Player victim;
	private final Rank rank;
	private final Rank nextRank;
	private final boolean latestRank;
	
	/**
	 * latestRank is true when nextRank holds the last position in the rank list, and then no
	 * broadcast or sound is played.
	 */
	public PlayerRankUpEvent(Player player, Player victim, Rank rank, Rank nextRank, boolean latestRank) {
		super(player);
		
		this.victim = victim;
		this.rank = rank;
		this.nextRank = nextRank;
		this.latestRank = latestRank;
	}
	
	/** Retorna o jogador matado */
	public Player getVictim() {
		return this.victim;
	}
	/** Retorna o {@link Rank} atual do jogador */
	public Rank getRank() {
		return rank;
	}
	/** Retorna o próximo {@link Rank} do jogador */
	public Rank getNextRank() {
		return nextRank;
	}
	/** Retorna {@code true} caso o jogador esteja no {@link Rank} máximo */
	public boolean isLatestRank() {
		return latestRank;
	}
}
