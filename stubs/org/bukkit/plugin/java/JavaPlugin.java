// Stand-in for the Bukkit server API: the base of a plugin, with its data folder, config.yml and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	private File dataFolder;

	private FileConfiguration config;

	/* Called by the server: gives the plugin its data folder, then enables it */
	public final void enable(File folder){
		dataFolder = folder;
		onEnable();
	}

	public void onEnable(){
	}

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		return false;
	}

	public File getDataFolder(){
		return dataFolder;
	}

	/* The data folder's config.yml where it exists, else the jar's */
	public FileConfiguration getConfig(){
		if(config == null){
			File file = new File(dataFolder, "config.yml");
			try(InputStream in = file.exists() ? new FileInputStream(file) : getClass().getResourceAsStream("/config.yml")){
				config = new FileConfiguration(in);
			}catch(IOException e){
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	/* Copies the jar's config.yml into the data folder when it is missing there */
	public void saveDefaultConfig(){
		File file = new File(dataFolder, "config.yml");
		if(!file.exists()){
			try(InputStream in = getClass().getResourceAsStream("/config.yml")){
				dataFolder.mkdirs();
				Files.copy(in, file.toPath());
			}catch(IOException e){
				throw new UncheckedIOException(e);
			}
		}
	}

	public Logger getLogger(){
		return Logger.getLogger(getClass().getName());
	}

	public Server getServer(){
		return Bukkit.getServer();
	}
}
