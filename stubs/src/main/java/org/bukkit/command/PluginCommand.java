// Stand-in for the Bukkit API, written from the plugin's calls; see README.md.
package org.bukkit.command;

import java.util.List;

/** A command declared in plugin.yml; an executor that is also a TabCompleter completes it. */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // Unlike Bukkit, skips permission check and usage.
        return executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        return executor instanceof TabCompleter completer ? completer.onTabComplete(sender, this, label, args) : List.of();
    }
}
