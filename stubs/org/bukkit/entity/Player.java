// Stand-in for the Bukkit API (no registry serves it): only the members that Sensors calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender
{
	String getName();
	boolean hasPermission(String name);
	Location getLocation();
	World getWorld();
}
