// Stand-in for the Bukkit API, written from the plugin's calls; see README.md.
package org.bukkit.command;

public abstract class Command {
}
