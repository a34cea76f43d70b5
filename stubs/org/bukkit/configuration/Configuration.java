// Stand-in for the Bukkit API (no registry serves it): only the members that Sensors calls.
// Values lie in nested maps, as snakeyaml reads them; a path such as "Sensor.MaxRange" walks them.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Configuration
{
	protected Map<String, Object> map = new LinkedHashMap<String, Object>();
	private Configuration defaults;

	public void setDefaults(Configuration defaults) { this.defaults = defaults; }

	public Configuration getDefaults() { return defaults; }

	/** The value at the path, else the default's, else null; the empty path gives all the values. */
	public Object get(String path)
	{
		Object value = map;
		if (path.length() > 0) for (String key : path.split("\\."))
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		if (value == null && defaults != null) return defaults.get(path);
		return value;
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path)
	{
		return Boolean.TRUE.equals(get(path));
	}

	public List<Integer> getIntegerList(String path)
	{
		List<Integer> list = new ArrayList<Integer>();
		Object value = get(path);
		if (value instanceof List)
			for (Object element : (List<?>) value)
				if (element instanceof Number) list.add(((Number) element).intValue());
		return list;
	}
}
