/*
 * Handles the coins command. With no arguments, a player sees their own coin balance. Holders of
 * coinsandpoint.admin can also add or take coins from an online player. An admin change runs in
 * two passes through ConfirmCache: the first valid call stores the joined arguments and sends a
 * hint, and only an identical repeat applies the change to the target's EcoData from EcoManager.
 * Tab completion offers the subcommands to admins and online names for the second argument.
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

public class CoinsCommand implements CommandExecutor, TabCompleter {

    // 执行命令
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Non-player senders get no reply; returning true keeps Bukkit from printing the usage
        // text.
        if (!(sender instanceof Player player)) {
            return true;
        }
        EcoManager eco = EcoManager.getInstance();
        // 无参数：查看自己金币
        if (args.length == 0) {
            String msg = ConfigManager.getMsg("coins-self")
                    .replace("%coins%", String.valueOf(eco.getPlayerData(player).getCoins()));
            player.sendMessage(msg);
            return true;
        }

        // 权限校验
        if (!player.hasPermission("coinsandpoint.admin")) {
            player.sendMessage(ConfigManager.getMsg("no-perm"));
            return true;
        }
        // Wrong argument counts, such as "add Steve", end silently without any message.
        if (args.length != 3) {
            return true;
        }

        String sub = args[0];
        if (!sub.equals("add") && !sub.equals("take")) {
            return true;
        }
        Player target = player.getServer().getPlayer(args[1]);
        // 判断目标是否在线
        if (target == null) {
            player.sendMessage(ConfigManager.getMsg("target-offline"));
            return true;
        }

        // 校验数字合法
        long num;
        // Long.parseLong rejects text, decimals and values beyond the long range, and the zero or
        // negative case is thrown into the same catch, so "0", "-5" and "1.5" all get
        // number-error.
        try {
            num = Long.parseLong(args[2]);
            if (num <= 0) {
                throw new NumberFormatException();
            }
        } catch (Exception e) {
            player.sendMessage(ConfigManager.getMsg("number-error"));
            return true;
        }

        // 二次确认缓存
        String fullCmd = String.join(" ", args);
        // The key is the raw typed arguments, e.g. "add Steve 100". Typing the same line again
        // matches and runs the change, while "add Steve 200" does not match and stores itself as
        // the new pending entry with a fresh hint.
        if (!ConfirmCache.matchAndClear(player, fullCmd)) {
            ConfirmCache.put(player, fullCmd);
            // 提示文案
            String tip = sub.equals("add") ?
                    ConfigManager.getMsg("op-add-hint") :
                    ConfigManager.getMsg("op-take-hint");
            tip = tip.replace("%player%", target.getName())
                    .replace("%num%", String.valueOf(num));
            player.sendMessage(tip);
            return true;
        }

        // 执行OP修改金币
        EcoData data = eco.getPlayerData(target);
        boolean success = false;
        if (sub.equals("add")) {
            data.addCoins(num);
            success = true;
        } else if (sub.equals("take")) {
            // takeCoins reports false when it refuses the amount, which is shown as
            // negative-forbid instead of success.
            success = data.takeCoins(num);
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
        // Only the first two arguments get suggestions; the amount position returns an empty list.
        if (args.length == 1) {
            // 仅OP显示增减指令
            if (sender.hasPermission("coinsandpoint.admin")) {
                tabResult.add("add");
                tabResult.add("take");
            }
        } else if (args.length == 2) {
            String subArg = args[0];
            if ("add".equals(subArg) || "take".equals(subArg)) {
                // 玩家补全
                for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                    tabResult.add(onlinePlayer.getName());
                }
            }
        }
        return tabResult;
    }
}
