package com.plugin.coinsandpoint;

import com.plugin.coinsandpoint.command.CoinsCommand;
import com.plugin.coinsandpoint.command.MoneyCommand;
import com.plugin.coinsandpoint.command.PayCommand;
import com.plugin.coinsandpoint.command.PointCommand;
import com.plugin.coinsandpoint.config.ConfigManager;
import com.plugin.coinsandpoint.economy.EcoManager;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class; it registers the money, coins, point and pay commands and saves all currency
 * data on shutdown.
 */
public class CoinsAndPointMain extends JavaPlugin {
    // 全局单例
    private static CoinsAndPointMain INSTANCE;
    public static CoinsAndPointMain getInstance() {
        return INSTANCE;
    }

    @Override
    public void onEnable() {
        // The instance is stored before anything else runs, so code called later in this method
        // can reach the plugin through getInstance().
        INSTANCE = this;

        // 生成默认配置文件
        saveDefaultConfig();
        // 加载配置
        ConfigManager.loadConfig();

        // 注册指令
        getCommand("money").setExecutor(new MoneyCommand());
        getCommand("coins").setExecutor(new CoinsCommand());
        getCommand("point").setExecutor(new PointCommand());
        getCommand("pay").setExecutor(new PayCommand());

        // 初始化货币管理器
        EcoManager.getInstance();

        getLogger().info("CoinsAndPoint 双货币系统加载完成");
    }

    /**
     * Data is saved here and on the auto-save timer, so if the plugin does not shut down cleanly,
     * whatever was held since the last timed save is not written.
     */
    @Override
    public void onDisable() {
        // 插件关闭自动保存全部数据
        EcoManager.getInstance().saveAllData();
        getLogger().info("已保存全部货币数据，插件关闭");
    }
}
