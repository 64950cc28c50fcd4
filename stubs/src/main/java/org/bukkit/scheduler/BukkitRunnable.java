// Stand-in for the Bukkit API, written from the plugin's calls; see README.md.
package org.bukkit.scheduler;

import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    /** Runs off the calling thread, first after delay ticks, then every period ticks; a tick is 50 ms. */
    public void runTaskTimerAsynchronously(JavaPlugin plugin, long delay, long period) {
        // Any exception from run cancels all later runs here, while Bukkit logs it and keeps the
        // timer going.
        plugin.getServer().getScheduler().scheduleAtFixedRate(this, delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }
}
