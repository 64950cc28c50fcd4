/*
 * Lets a player transfer coins or points to another online player with pay <coins|point> <player>
 * <amount>. The sender's balance is debited first through takeCoins or takePoint, and the receiver
 * is credited only when that debit succeeds, so a refused debit leaves both EcoData records
 * unchanged. Both sides are then messaged from the config templates.
 */
package com.plugin.coinsandpoint.command;

import com.plugin.coinsandpoint.config.ConfigManager;
import com.plugin.coinsandpoint.economy.EcoData;
import com.plugin.coinsandpoint.economy.EcoManager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * 玩家转账指令
 */
public class PayCommand implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player p)) {
            return true;
        }
        // Any argument count other than three ends without a message.
        if (args.length != 3) return true;

        String type = args[0];
        Player target = p.getServer().getPlayer(args[1]);
        // 目标不在线
        if (target == null) {
            p.sendMessage(ConfigManager.getMsg("target-offline"));
            return true;
        }
        // 禁止自己转给自己
        if (target.getUniqueId().equals(p.getUniqueId())) return true;

        EcoManager eco = EcoManager.getInstance();
        EcoData self = eco.getPlayerData(p);
        EcoData tarData = eco.getPlayerData(target);
        String numStr = args[2];
        boolean ok = false;

        // 转账金币
        if (type.equalsIgnoreCase("coins")) {
            long num;
            try {
                // Coins accept the long range while points parse as int, so a point amount above
                // 2147483647 falls into number-error.
                num = Long.parseLong(numStr);
                if (num <= 0) throw new Exception();
            } catch (Exception e) {
                p.sendMessage(ConfigManager.getMsg("number-error"));
                return true;
            }
            ok = self.takeCoins(num);
            if (ok) tarData.addCoins(num);
        // 转账点券
        } else if (type.equalsIgnoreCase("point")) {
            int num;
            try {
                num = Integer.parseInt(numStr);
                if (num <= 0) throw new Exception();
            } catch (Exception e) {
                p.sendMessage(ConfigManager.getMsg("number-error"));
                return true;
            }
            ok = self.takePoint(num);
            if (ok) tarData.addPoint(num);
        } else return true;

        // A refused debit means nothing was credited, so only the sender hears pay-not-enough.
        if (!ok) {
            p.sendMessage(ConfigManager.getMsg("pay-not-enough"));
            return true;
        }

        String sendMsg = ConfigManager.getMsg("pay-success")
                .replace("%num%", numStr)
                .replace("%now%", type.equalsIgnoreCase("coins") ? String.valueOf(self.getCoins()) : String.valueOf(self.getPoint()));
        p.sendMessage(sendMsg);

        String receiveMsg = ConfigManager.getMsg("pay-target-receive")
                .replace("%player%", p.getName())
                .replace("%num%", numStr);
        target.sendMessage(receiveMsg);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        List<String> tabList = new ArrayList<>();
        if (args.length == 1) {
            tabList.add("coins");
            tabList.add("point");
        } else if (args.length == 2) {
            for (Player online : Bukkit.getOnlinePlayers()) {
                tabList.add(online.getName());
            }
        } else if (args.length == 3) {
            // The third position offers a placeholder text, not a real amount.
            tabList.add("[数量]");
        }
        return tabList;
    }
}
