// Stand-in for the Bukkit server API: chat colours, written as section-sign codes.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {

	WHITE('f'), GOLD('6'), GRAY('7'), GREEN('a');

	private final char code;

	ChatColor(char code){
		this.code = code;
	}

	public String toString(){
		return "\u00A7" + code;
	}

	/* Turns each altColorChar followed by a colour or format code into a section-sign code */
	public static String translateAlternateColorCodes(char altColorChar, String text){
		return text.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-orA-FK-OR])", "\u00A7$1");
	}
}
