package com.oblatra.alphakills.internal;

import com.oblatra.alphakills.objects.Rank;
import com.oblatra.alphakills.objects.Ranker;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds all ranks and rankers in memory; lookups are linear scans over these lists.
 */
public final class Manager {

	private final List<Rank> ranks = new ArrayList<>();
	private final List<Ranker> rankers = new ArrayList<>();
	
	public Manager() {}
	
	/**
	 * Retorna os ranks.
	 * 
	 * @see Rank
	 */
	public List<Rank> getRanks(){
		return ranks;
	}
	
	/**
	 * Retorna os rankers.
	 * 
	 * @see Ranker
	 */
	public List<Ranker> getRankers(){
		return rankers;
	}
	
	/**
	 * Retorna o rank esperado, caso o mesmo não exista retornará {@code null}.
	 *
	 * @param position posição esperada.
	 * @return {@link Rank}
	 * 
	 */
	public Rank getRank(int position) {
		for (Rank r : ranks) {
			if (r.getPosition() == position)return r;
		}
		return null;
	}
	
	/**
	 * Retorna o rank no certo valor de kills, caso o mesmo não exista retornará {@code null}.
	 *
	 * @param kills esperado.
	 * @return {@link Rank}
	 * 
	 */
	public Rank getRankAt(int kills) {
		for (Rank r : ranks) {
			if (r.getKills() == kills)return r;
		}
		return null;
	}
	
	/**
	 * Retorna o ranker esperado, caso o mesmo não exista retornará {@code null}.
	 *
	 * @param uuid
	 * @return {@link Ranker}
	 * 
	 */
	public Ranker getRanker(UUID uuid) {
		for (Ranker r : rankers) {
			if (r.getUuid().toString().equals(uuid.toString()))return r;
		}
		return null;
	}
}
