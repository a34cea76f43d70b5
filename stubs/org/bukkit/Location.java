// Stand-in for the Bukkit API (no registry serves it): only the members that Sensors calls.
package org.bukkit;

public class Location
{
	private final double x, y, z;
	private final float yaw;

	public Location(World world, double x, double y, double z, float yaw, float pitch)
	{
		this.x = x; this.y = y; this.z = z; this.yaw = yaw;
	}

	public float getYaw() { return yaw; }
	public int getBlockX() { return (int) Math.floor(x); }
	public int getBlockY() { return (int) Math.floor(y); }
	public int getBlockZ() { return (int) Math.floor(z); }
}
