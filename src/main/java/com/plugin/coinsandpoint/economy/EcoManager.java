/*
 * Keeps every player's balances in one shared in-memory map that is filled from economy-data.yml
 * in the plugin data folder when getInstance is first called. saveAllData writes the whole map
 * back, both on demand and from an asynchronous repeating task started in the constructor. Lookups
 * by player or UUID create a zero-balance entry on first use, so that player is written on the
 * next save.
 */
package com.plugin.coinsandpoint.economy;

import com.plugin.coinsandpoint.CoinsAndPointMain;
import com.plugin.coinsandpoint.config.ConfigManager;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class EcoManager {
    private static EcoManager INSTANCE;
    public static EcoManager getInstance() {
        if(INSTANCE == null) INSTANCE = new EcoManager();
        return INSTANCE;
    }

    private final File dataFile;
    private final Map<UUID, EcoData> cache = new ConcurrentHashMap<>();

    /**
     * The data file must be assigned before loadAllData reads it, and the autosave timer starts
     * only after the cache is filled.
     */
    private EcoManager() {
        CoinsAndPointMain plugin = CoinsAndPointMain.getInstance();
        this.dataFile = new File(plugin.getDataFolder(), "economy-data.yml");
        loadAllData();
        startAutoSaveTask();
    }

    public void loadAllData() {
        // Clearing first makes a reload replace the cache rather than merge into it; with no file,
        // the cache stays empty.
        cache.clear();
        if(!dataFile.exists()) return;
        FileConfiguration yml = YamlConfiguration.loadConfiguration(dataFile);
        for(String sUuid : yml.getKeys(false)) {
            UUID uuid = UUID.fromString(sUuid);
            EcoData data = new EcoData(uuid);
            // A missing coins or point key reads as 0, and a stored negative value becomes 0
            // through the setters.
            data.setCoins(yml.getLong(sUuid + ".coins"));
            data.setPoint(yml.getInt(sUuid + ".point"));
            cache.put(uuid, data);
        }
    }

    /**
     * A fresh configuration is built, so the file ends up holding exactly the cached players.
     * Synchronized so the async timer and other callers do not write the file at the same time; a
     * failed save is only printed.
     */
    public synchronized void saveAllData() {
        FileConfiguration yml = new YamlConfiguration();
        for(Map.Entry<UUID, EcoData> en : cache.entrySet()) {
            String sUuid = en.getKey().toString();
            EcoData d = en.getValue();
            yml.set(sUuid+".coins", d.getCoins());
            yml.set(sUuid+".point", d.getPoint());
        }
        try {
            yml.save(dataFile);
        } catch (Exception e) { e.printStackTrace(); }
    }

    public EcoData getPlayerData(Player player) {
        return getByUuid(player.getUniqueId());
    }
    public EcoData getByUuid(UUID uuid) {
        // Absent players get a new zero-balance EcoData stored in the cache, so the returned
        // object is the live entry and changes to it are saved.
        return cache.computeIfAbsent(uuid, EcoData::new);
    }

    private void startAutoSaveTask() {
        // Milliseconds divided by 50 gives server ticks at 20 per second: 60000 ms becomes 1200
        // ticks, used as both the first delay and the period.
        long tick = ConfigManager.getAutoSaveMs()/50;
        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs off the main thread; the cache is a ConcurrentHashMap, so players can be added
                // meanwhile.
                saveAllData();
            }
        }.runTaskTimerAsynchronously(CoinsAndPointMain.getInstance(), tick, tick);
    }

    // 占位符替换
    public String replacePlaceholder(Player p, String str) {
        // Every occurrence of each token is replaced; looking up a player without an entry creates
        // one.
        EcoData data = getPlayerData(p);
        str = str.replace("%PlayerCoins%", String.valueOf(data.getCoins()));
        str = str.replace("%PlayerPoint%", String.valueOf(data.getPoint()));
        return str;
    }
}
