// Stand-in for the Bukkit API (no registry serves it): only the members that Sensors calls.
package org.bukkit.plugin;

public interface Plugin
{
	boolean isEnabled();
}
