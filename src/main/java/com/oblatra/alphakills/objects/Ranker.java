/*
 * Holds one player's kill and death counts under a UUID fixed at construction; the counts change
 * only through their setters, which accept any int.
 */
package com.oblatra.alphakills.objects;

import java.util.UUID;

/**
 * Kills e mortes de um jogador, guardados no Store pelo Saver.
 */
public final class Ranker {

	private final UUID uuid;
	private int kills;
	private int deaths;
	
	/**
	 * A new player starts with zero kills and zero deaths.
	 */
	public Ranker(UUID uuid) {
		this(uuid, 0, 0);
	}
	
	public Ranker(UUID uuid, int kills, int deaths) {
		this.uuid = uuid;
		this.kills = kills;
		this.deaths = deaths;
	}
	
	public UUID getUuid() {
		return uuid;
	}
	
	public int getKills() {
		return kills;
	}
	
	public void setKills(int kills) {
		this.kills = kills;
	}
	
	public int getDeaths() {
		return deaths;
	}
	
	public void setDeaths(int deaths) {
		this.deaths = deaths;
	}
}
