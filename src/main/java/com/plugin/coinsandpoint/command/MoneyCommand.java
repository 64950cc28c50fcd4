/*
 * Shows a player both balances at once by filling %coins% and %point% in the money-self message
 * with values from their EcoData; senders that are not players get no reply.
 */
package com.plugin.coinsandpoint.command;

import com.plugin.coinsandpoint.config.ConfigManager;
import com.plugin.coinsandpoint.economy.EcoManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * 查看双货币指令
 */
public class MoneyCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Both placeholders are replaced on the same string in turn, so a message lacking either
        // one still sends.
        if (sender instanceof Player p) {
            String msg = ConfigManager.getMsg("money-self");
            // 同时替换双货币
            msg = msg.replace("%coins%", String.valueOf(EcoManager.getInstance().getPlayerData(p).getCoins()));
            msg = msg.replace("%point%", String.valueOf(EcoManager.getInstance().getPlayerData(p).getPoint()));
            p.sendMessage(msg);
            return true;
        }
        return true;
    }
}
