package org.bukkit;

/** Stand-in for Bukkit's Effect: the name the plug-in's config uses. */
public enum Effect {
	/**
	 * Only this constant exists here; Bukkit's Effect has many more.
	 */
	MOBSPAWNER_FLAMES
}
