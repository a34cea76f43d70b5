// Stand-in for the Bukkit API (no registry serves it): only the members that Sensors calls.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server
{
	World getWorld(String name);
	Player getPlayer(String name);
	Player[] getOnlinePlayers();
	PluginManager getPluginManager();
	BukkitScheduler getScheduler();
}
