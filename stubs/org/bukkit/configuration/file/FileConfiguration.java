// Stand-in for the Bukkit server API: a YAML configuration, read with snakeyaml.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Object root;

	private final FileConfigurationOptions options = new FileConfigurationOptions();

	public FileConfiguration(InputStream in){
		root = new Yaml().load(in);
	}

	public FileConfigurationOptions options(){
		return options;
	}

	/* The value at a dotted path through the nested maps, or null */
	public String getString(String path){
		Object value = root;
		for(String key : path.split("\\.")){
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null ? null : value.toString();
	}
}
