// Stand-in for the Bukkit API (no registry serves it): only the members that Sensors calls.
package org.bukkit;

import org.bukkit.block.Block;

public interface World
{
	Block getBlockAt(int x, int y, int z);
	String getName();
}
