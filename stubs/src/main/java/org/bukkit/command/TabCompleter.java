// Stand-in for the Bukkit API, written from the plugin's calls; see README.md.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args);
}
