// Stand-in for the Bukkit API, written from the plugin's calls; see README.md.
package org.bukkit.command;

import java.io.PrintStream;
import java.util.Set;

/** Whoever runs a command; every message sent to it is printed as "[name] message". */
public class CommandSender {
    private final PrintStream out;
    private final String name;
    private final Set<String> permissions;

    public CommandSender(PrintStream out, String name, Set<String> permissions) {
        this.out = out;
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    /**
     * Ops lack undeclared permissions here, unlike Bukkit.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }
}
