// Stand-in for the Bukkit API (no registry serves it): only the members that Sensors calls.
package org.bukkit.configuration.file;

public class FileConfigurationOptions
{
	private boolean copyDefaults = false;

	public boolean copyDefaults() { return copyDefaults; }

	public FileConfigurationOptions copyDefaults(boolean value)
	{
		copyDefaults = value;
		return this;
	}
}
