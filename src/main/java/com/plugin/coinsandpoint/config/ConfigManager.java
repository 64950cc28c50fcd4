/*
 * Keeps the plugin's configuration in a static field so message text and the auto-save interval
 * can be read from anywhere; loadConfig must run first, or both getters dereference null.
 */
package com.plugin.coinsandpoint.config;

import com.plugin.coinsandpoint.CoinsAndPointMain;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * 读取插件数据目录中的 config.yml：提示文案和自动保存间隔
 */
public class ConfigManager {
    private static FileConfiguration config;

    public static void loadConfig() {
        config = CoinsAndPointMain.getInstance().getConfig();
    }

    // 提示文案，位于 messages 节点下
    public static String getMsg(String key) {
        return config.getString("messages." + key);
    }

    // 自动保存间隔（毫秒）
    public static long getAutoSaveMs() {
        return config.getLong("auto-save-ms");
    }
}
