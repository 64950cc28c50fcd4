// Stand-in for the Bukkit API's Server and for the Minecraft server that loads the plugin; see README.md.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads one plugin from its jar and plugin.yml and lets the players named at the start type its
 * commands: java -jar bukkit-stub.jar <plugin jar> <player>[:op] ...
 * Each input line is "<player> /<command> <args>", "<player> tab /<command> <args>",
 * "/<command> <args>" for the console, or "stop".
 */
public class Server {
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> opPermissions = new HashSet<>();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final File pluginsFolder;
    private final PrintStream out;
    private final CommandSender console;
    private JavaPlugin plugin;

    public Server(File pluginsFolder, PrintStream out, String... names) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        this.console = new CommandSender(out, "CONSOLE", opPermissions);
        for (String name : names) {
            // Ops hold the permissions that plugin.yml gives "default: op".
            Set<String> permissions = name.endsWith(":op") ? opPermissions : Set.of();
            name = name.split(":")[0];
            players.put(name.toLowerCase(), new Player(this, out, name, permissions));
        }
        Bukkit.server = this;
    }

    /** Online players only: null for an unknown or offline name. */
    public Player getPlayer(String name) {
        // Matches whole names in any case only; Bukkit's getPlayer also accepts the prefix of an
        // online player's name.
        return players.get(name.toLowerCase());
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    /** Loads the plugin with a class loader of its own, registers its commands and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, Server.class.getClassLoader()) {
            // The plugin's classes come from its own file first, so every load starts with fresh statics.
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) return loaded;
                    try {
                        return findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        ((Map<String, Object>) description.get("commands")).keySet().forEach(name -> commands.put(name, new PluginCommand()));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((permission, values) -> {
            // Only default: op is honoured here, so a default: true permission reaches nobody,
            // unlike Bukkit, which grants it to everyone.
            if ("op".equals(values.get("default"))) opPermissions.add(permission);
        });
        String name = (String) description.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        plugin.onEnable();
        return plugin;
    }

    /** Runs one typed line; a tab line prints the completions. */
    public void dispatch(String line) {
        if (line.isBlank()) return;
        String[] words = line.split(" ", -1);
        int i = 0;
        CommandSender sender = console;
        if (!words[0].startsWith("/")) {
            sender = getPlayer(words[i++]);
            if (sender == null) {
                out.println(words[0] + " is not online");
                return;
            }
        }
        boolean tab = i < words.length && words[i].equals("tab");
        if (tab) i++;
        String label = i < words.length && words[i].startsWith("/") ? words[i].substring(1) : "";
        String[] args = Arrays.copyOfRange(words, Math.min(i + 1, words.length), words.length);
        PluginCommand command = commands.get(label);
        if (command == null) out.println("Unknown command");
        else if (tab) out.println(command.tabComplete(sender, label, args));
        else command.execute(sender, label, args);
    }

    /** Disables the plugin and stops its tasks. */
    public void stop() {
        plugin.onDisable();
        scheduler.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), System.out, Arrays.copyOfRange(args, 1, args.length));
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.dispatch(line);
        }
        server.stop();
    }
}
