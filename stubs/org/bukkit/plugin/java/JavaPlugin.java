// Stand-in for the Bukkit API (no registry serves it): only the members that Sensors calls.
// getConfig() is config.yml of the data folder over the defaults of the jar's config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin
{
	private Server server;
	private File dataFolder;
	private FileConfiguration config;
	private boolean enabled = false;

	/** Called by the server once the plug-in is constructed, before onEnable. */
	public final void initialize(Server server, File dataFolder)
	{
		this.server = server;
		this.dataFolder = dataFolder;
	}

	/** Called by the server: marks the plug-in enabled and calls onEnable, or disabled and calls onDisable. */
	public final void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		// Runs onEnable/onDisable even without a state change, unlike Bukkit.
		if (enabled) onEnable();
		else onDisable();
	}

	public final boolean isEnabled() { return enabled; }

	public Server getServer() { return server; }

	public File getDataFolder() { return dataFolder; }

	public InputStream getResource(String filename)
	{
		return getClass().getClassLoader().getResourceAsStream(filename);
	}

	public FileConfiguration getConfig()
	{
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig()
	{
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		InputStream defaults = getResource("config.yml");
		if (defaults != null) config.setDefaults(YamlConfiguration.loadConfiguration(defaults));
	}

	public void saveConfig()
	{
		try { getConfig().save(new File(dataFolder, "config.yml")); }
		catch (IOException e) { e.printStackTrace(); }
	}

	/** Writes the jar's config.yml when the data folder has none. */
	public void saveDefaultConfig()
	{
		File file = new File(dataFolder, "config.yml");
		InputStream defaults = getResource("config.yml");
		if (file.exists() || defaults == null) return;
		try
		{
			// No data folder is made first, unlike Bukkit's saveResource, so the copy then fails.
			Files.copy(defaults, file.toPath());
			defaults.close();
		}
		catch (IOException e) { e.printStackTrace(); }
	}

	public void onEnable() {}

	public void onDisable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
