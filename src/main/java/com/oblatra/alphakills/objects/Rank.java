package com.oblatra.alphakills.objects;

/**
 * Um rank da config: posição, kills necessárias e a tag já colorida.
 */
public final class Rank {

	private final int position;
	private final int kills;
	private final String tag;
	
	/**
	 * Nothing is checked; position, kills and tag are kept as given.
	 */
	public Rank(int position, int kills, String tag) {
		this.position = position;
		this.kills = kills;
		this.tag = tag;
	}
	
	public int getPosition() {
		return position;
	}
	
	public int getKills() {
		return kills;
	}
	
	public String getTag() {
		return tag;
	}
}
