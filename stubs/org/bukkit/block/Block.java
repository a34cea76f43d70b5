// Stand-in for the Bukkit API (no registry serves it): only the members that Sensors calls.
package org.bukkit.block;

public interface Block
{
	int getTypeId();
	BlockState getState();
	int getX();
	int getY();
	int getZ();
	byte getLightLevel();
	boolean breakNaturally();
	void setData(byte data, boolean applyPhysics);
}
