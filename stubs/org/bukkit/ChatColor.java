// Stand-in for the Bukkit API (no registry serves it): only the members that Sensors calls.
package org.bukkit;

public enum ChatColor
{
	DARK_AQUA('3'), DARK_RED('4'), GREEN('a'), RED('c'), WHITE('f');

	private final char kod;

	ChatColor(char kod) { this.kod = kod; }

	@Override
	public String toString() { return "\u00a7" + kod; }
}
