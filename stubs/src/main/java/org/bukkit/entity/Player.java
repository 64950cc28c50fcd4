// Stand-in for the Bukkit API, written from the plugin's calls; see README.md.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

/** An online player; the UUID comes from the name, as on an offline-mode server. */
public class Player extends CommandSender {
    private final Server server;
    private final UUID uuid;

    public Player(Server server, PrintStream out, String name, Set<String> permissions) {
        super(out, name, permissions);
        this.server = server;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Server getServer() {
        return server;
    }
}
