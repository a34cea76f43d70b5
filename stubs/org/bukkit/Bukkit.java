// Stand-in for the Bukkit API (no registry serves it): only the members that Sensors calls.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
	private static Server server;

	public static void setServer(Server nowy) { server = nowy; }

	public static BukkitScheduler getScheduler() { return server.getScheduler(); }
}
