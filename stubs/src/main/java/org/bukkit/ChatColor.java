package org.bukkit;

/**
 * Stand-in for Bukkit's ChatColor: only the translation of alternate colour codes.
 */
public final class ChatColor {

	public static String translateAlternateColorCodes(char alt, String text) {
		char[] c = text.toCharArray();
		for (int i = 0; i < c.length - 1; i++)
			if (c[i] == alt && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(c[i + 1]) > -1) {
				c[i] = '§';
				c[i + 1] = Character.toLowerCase(c[i + 1]);
			}
		return new String(c);
	}
}
