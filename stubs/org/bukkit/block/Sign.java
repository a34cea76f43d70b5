// Stand-in for the Bukkit API (no registry serves it): only the members that Sensors calls.
package org.bukkit.block;

public interface Sign extends BlockState
{
	String getLine(int index);
	void setLine(int index, String line);
}
