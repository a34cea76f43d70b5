// Stand-in for the Bukkit API (no registry serves it): only the members that Sensors calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration
{
	/** The file's values; none when it is missing. */
	public static YamlConfiguration loadConfiguration(File file)
	{
		try { return loadConfiguration(new FileInputStream(file)); }
		catch (IOException e) { return new YamlConfiguration(); }
	}

	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(InputStream stream)
	{
		YamlConfiguration config = new YamlConfiguration();
		try
		{
			Object values = new Yaml().load(new InputStreamReader(stream, StandardCharsets.UTF_8));
			if (values instanceof Map) config.map = (Map<String, Object>) values;
			stream.close();
		}
		catch (IOException e) {}
		return config;
	}
}
