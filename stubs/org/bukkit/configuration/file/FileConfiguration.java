// Stand-in for the Bukkit API (no registry serves it): only the members that Sensors calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.Configuration;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration extends Configuration
{
	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfigurationOptions options() { return options; }

	/** Writes the values as YAML; with copyDefaults the defaults they lack are copied in first. */
	public void save(File file) throws IOException
	{
		if (options.copyDefaults() && getDefaults() != null) map = merge(getDefaults().get(""), map);
		DumperOptions format = new DumperOptions();
		format.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		// Unlike Bukkit, whose save first creates any missing parent folders, this stub opens the
		// file directly, so a missing folder makes FileOutputStream throw.
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		try { new Yaml(format).dump(map, writer); }
		finally { writer.close(); }
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> merge(Object defaults, Map<String, Object> values)
	{
		Map<String, Object> merged = new LinkedHashMap<String, Object>((Map<String, Object>) defaults);
		for (Map.Entry<String, Object> entry : values.entrySet())
		{
			Object value = entry.getValue();
			if (value instanceof Map && merged.get(entry.getKey()) instanceof Map)
				value = merge(merged.get(entry.getKey()), (Map<String, Object>) value);
			merged.put(entry.getKey(), value);
		}
		return merged;
	}
}
