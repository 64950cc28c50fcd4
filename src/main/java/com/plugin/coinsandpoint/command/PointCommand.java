/*
 * Handles the point command in the same shape as the coins command. With no arguments, a player
 * sees their own point balance. Holders of coinsandpoint.admin can also add or take points from an
 * online player. Admin changes are gated by ConfirmCache: the first valid call only stores the
 * joined arguments and sends a hint, and the identical repeat applies the change to the target's
 * EcoData. Amounts here are int, not long.
 */
package com.plugin.coinsandpoint.command;

import com.plugin.coinsandpoint.config.ConfigManager;
import com.plugin.coinsandpoint.economy.EcoData;
import com.plugin.coinsandpoint.economy.EcoManager;
import com.plugin.coinsandpoint.util.ConfirmCache;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class PointCommand implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            return true;
        }
        EcoManager eco = EcoManager.getInstance();
        if (args.length == 0) {
            String msg = ConfigManager.getMsg("point-self")
                    .replace("%point%", String.valueOf(eco.getPlayerData(player).getPoint()));
            player.sendMessage(msg);
            return true;
        }

        // 权限校验
        if (!player.hasPermission("coinsandpoint.admin")) {
            player.sendMessage(ConfigManager.getMsg("no-perm"));
            return true;
        }
        // Admins who type one, two, or four or more arguments get no reply.
        if (args.length != 3) {
            return true;
        }

        String sub = args[0];
        if (!sub.equals("add") && !sub.equals("take")) {
            return true;
        }
        Player target = player.getServer().getPlayer(args[1]);
        // Offline or unknown targets are rejected before the amount is checked, so target-offline
        // takes precedence over number-error.
        if (target == null) {
            player.sendMessage(ConfigManager.getMsg("target-offline"));
            return true;
        }

        // 校验数字合法
        int num;
        // Integer.parseInt limits amounts to 2147483647; "3000000000", "0" and "-1" all end in
        // number-error.
        try {
            num = Integer.parseInt(args[2]);
            if (num <= 0) {
                throw new NumberFormatException();
            }
        } catch (Exception e) {
            player.sendMessage(ConfigManager.getMsg("number-error"));
            return true;
        }

        // 二次确认缓存逻辑
        String fullCmd = String.join(" ", args);
        // The pending key is the exact argument text such as "take Alex 50"; only a matching
        // repeat passes, and a different line stores itself as the new pending entry.
        if (!ConfirmCache.matchAndClear(player, fullCmd)) {
            ConfirmCache.put(player, fullCmd);
            String tip = sub.equals("add") ?
                    ConfigManager.getMsg("op-add-hint") :
                    ConfigManager.getMsg("op-take-hint");
            tip = tip.replace("%player%", target.getName())
                    .replace("%num%", String.valueOf(num));
            player.sendMessage(tip);
            return true;
        }

        // 执行OP修改点券
        EcoData data = eco.getPlayerData(target);
        boolean success = false;
        if (sub.equals("add")) {
            data.addPoint(num);
            success = true;
        } else if (sub.equals("take")) {
            // takePoint returning false is reported as negative-forbid and no success message is
            // sent.
            success = data.takePoint(num);
        } else {
            return true;
        }

        if (success) {
            player.sendMessage(ConfigManager.getMsg("op-confirm-success"));
        } else {
            player.sendMessage(ConfigManager.getMsg("negative-forbid"));
        }
        return true;
    }

    // 指令补全
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        List<String> tabResult = new ArrayList<>();
        if (args.length == 1) {
            if (sender.hasPermission("coinsandpoint.admin")) {
                tabResult.add("add");
                tabResult.add("take");
            }
        } else if (args.length == 2) {
            String subArg = args[0];
            // Player names are suggested only after an exact lowercase add or take, matching the
            // case-sensitive check in onCommand.
            if ("add".equals(subArg) || "take".equals(subArg)) {
                for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                    tabResult.add(onlinePlayer.getName());
                }
            }
        }
        return tabResult;
    }
}
