// Stand-in for the Bukkit server API: the options of a FileConfiguration.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

	public FileConfigurationOptions copyDefaults(boolean value){
		return this;
	}
}
