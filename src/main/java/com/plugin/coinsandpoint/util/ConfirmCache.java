/*
 * Remembers, per player, one pending command line for 30 seconds so a command can be confirmed by
 * sending the same line again. put replaces any earlier pending line for that player, and
 * matchAndClear removes the entry whatever the outcome.
 */
package com.plugin.coinsandpoint.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class ConfirmCache {
    private static final Map<UUID, CacheData> CACHE_MAP = new HashMap<>();
    private static final long EXPIRE_TIME = 30000L; // 30秒过期

    public static class CacheData {
        public final String cmdRaw;
        public final long createTime;
        public CacheData(String cmdRaw) {
            this.cmdRaw = cmdRaw;
            this.createTime = System.currentTimeMillis();
        }
        /**
         * Strictly greater than the limit, so an entry exactly 30000 ms old still counts as valid.
         */
        public boolean isExpire() {
            return System.currentTimeMillis() - createTime > EXPIRE_TIME;
        }
    }

    public static void put(Player op, String cmdLine) {
        CACHE_MAP.put(op.getUniqueId(), new CacheData(cmdLine));
    }

    /**
     * Returns true only for an unexpired entry whose stored line equals cmdLine exactly; a
     * mismatch also discards the entry, so a new put is needed before retrying.
     */
    public static boolean matchAndClear(Player op, String cmdLine) {
        UUID uuid = op.getUniqueId();
        CacheData data = CACHE_MAP.get(uuid);
        if(data == null || data.isExpire()) {
            CACHE_MAP.remove(uuid);
            return false;
        }
        if(data.cmdRaw.equals(cmdLine)) {
            CACHE_MAP.remove(uuid);
            return true;
        }
        CACHE_MAP.remove(uuid);
        return false;
    }
}
