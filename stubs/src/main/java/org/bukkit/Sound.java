package org.bukkit;

/** Stand-in for Bukkit's Sound: the name the plug-in's config uses. */
public enum Sound {
	/**
	 * Only this constant exists here; Bukkit's Sound has many more.
	 */
	LEVEL_UP
}
