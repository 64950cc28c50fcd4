/*
 * Drives the plugin end to end. Each test starts a Server over a temporary plugins folder, loads
 * the compiled classes, types lines as a named player or as the console, and compares what the
 * shared buffer captured. type clears the buffer before each dispatch, so an assertion sees only
 * the output of that one line. Tests that stop and restart the server replace the server and
 * plugin fields, so the AfterEach stop always reaches the latest instance.
 */
package com.plugin.coinsandpoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 通过替身服务器加载插件（plugin.yml），以在线玩家身份输入指令，检查玩家收到的消息。
 * 每次启动都用新的类加载器，如同服务器重启。
 */
class CoinsAndPointTest {
    /**
     * JUnit gives each test a fresh directory, so every test begins without a data folder;
     * restarts within one test share it and read back what the previous run wrote.
     */
    @TempDir
    File plugins;
    /**
     * Every sender writes to this one stream, so output from several players lands in one string,
     * one line per message.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private Server server;
    private JavaPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        // The ":op" suffix grants the permissions that plugin.yml defaults to op, so only Admin
        // may run add and take.
        start("Admin:op", "Steve", "Alex");
    }

    private void start(String... names) throws Exception {
        server = new Server(plugins, new PrintStream(buffer, true, StandardCharsets.UTF_8), names);
        plugin = server.load(new File("target/classes"));
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private String type(String line) {
        buffer.reset();
        server.dispatch(line);
        // trim drops the newline that println adds; a line that makes no one print anything yields
        // the empty string.
        return buffer.toString(StandardCharsets.UTF_8).trim();
    }

    // OP 指令需要输入两次才执行，返回第二次的回复
    private String confirm(String line) {
        type(line);
        return type(line);
    }

    private Path dataFile(String name) {
        // The Server names the data folder after the name in plugin.yml, so this path holds only
        // while that name is CoinsAndPoint.
        return plugins.toPath().resolve("CoinsAndPoint").resolve(name);
    }

    @Test
    void startWritesDefaultConfigAndCommandsAnswer() {
        assertTrue(dataFile("config.yml").toFile().exists());
        assertEquals("[Steve] 金币：0  点券：0", type("Steve /money"));
        assertEquals("[Steve] 你的金币：0", type("Steve /coins"));
        assertEquals("[Steve] 你的点券：0", type("Steve /point"));
        // Bob was never passed to the Server, so getPlayer returns null for him and the plugin
        // answers that the target is offline.
        assertEquals("[Steve] 目标玩家不在线", type("Steve /pay coins Bob 1"));
    }

    @Test
    void moneyShowsBothBalances() {
        confirm("Admin /coins add Steve 100");
        confirm("Admin /point add Steve 7");
        assertEquals("[Steve] 金币：100  点券：7", type("Steve /money"));
    }

    @Test
    void coinsAddAndTakeAfterConfirmation() {
        assertEquals("[Admin] 即将给 Steve 增加 100，请在 30 秒内再次输入相同指令确认", type("Admin /coins add Steve 100"));
        // Checked between the two identical lines to prove the first one only prompts and changes
        // no balance.
        assertEquals("[Steve] 你的金币：0", type("Steve /coins"));
        assertEquals("[Admin] 操作成功", type("Admin /coins add Steve 100"));
        assertEquals("[Admin] 即将扣除 Steve 的 40，请在 30 秒内再次输入相同指令确认", type("Admin /coins take Steve 40"));
        assertEquals("[Admin] 操作成功", type("Admin /coins take Steve 40"));
        assertEquals("[Steve] 你的金币：60", type("Steve /coins"));
    }

    @Test
    void pointAddAndTakeAfterConfirmation() {
        assertEquals("[Admin] 即将给 Alex 增加 9，请在 30 秒内再次输入相同指令确认", type("Admin /point add Alex 9"));
        assertEquals("[Admin] 操作成功", type("Admin /point add Alex 9"));
        assertEquals("[Admin] 操作成功", confirm("Admin /point take Alex 4"));
        assertEquals("[Alex] 你的点券：5", type("Alex /point"));
    }

    @Test
    void payMovesCoinsAndPoints() {
        confirm("Admin /coins add Steve 100");
        confirm("Admin /point add Steve 10");
        // The payer's reply comes first and the receiver's notice second, joined by a newline
        // because both print to the same buffer.
        assertEquals("[Steve] 转账成功，转出 30，当前余额 70\n[Alex] Steve 向你转账 30", type("Steve /pay coins Alex 30"));
        // The upper-case POINT shows that the currency word is matched regardless of case.
        assertEquals("[Steve] 转账成功，转出 4，当前余额 6\n[Alex] Steve 向你转账 4", type("Steve /pay POINT Alex 4"));
        assertEquals("[Alex] 金币：30  点券：4", type("Alex /money"));
    }

    @Test
    void tabCompletion() {
        // The trailing space survives split with limit -1 as an empty last argument; for example
        // "Admin tab /coins " gives args [""], the first position, which completes to add and
        // take. Player names come in insertion order.
        assertEquals("[add, take]", type("Admin tab /coins "));
        assertEquals("[Admin, Steve, Alex]", type("Admin tab /coins take "));
        assertEquals("[add, take]", type("Admin tab /point "));
        assertEquals("[Admin, Steve, Alex]", type("Admin tab /point add "));
        assertEquals("[coins, point]", type("Steve tab /pay "));
        assertEquals("[Admin, Steve, Alex]", type("Steve tab /pay coins "));
        assertEquals("[[数量]]", type("Steve tab /pay coins Alex "));
    }

    @Test
    void stopSavesBalancesAndNextStartReadsThem() throws Exception {
        confirm("Admin /coins add Steve 100");
        confirm("Admin /point add Alex 7");
        server.stop();
        String saved = Files.readString(dataFile("economy-data.yml"));
        // The UUID is derived from the name, so the key stays the same across restarts; Alex's
        // point was never set for Steve, yet Steve's point is still written as 0.
        assertTrue(saved.contains(server.getPlayer("Steve").getUniqueId() + ":\n  coins: 100\n  point: 0\n"), saved);
        // Editing the file while stopped proves the next start reads balances from disk, not from
        // memory left over from the previous run.
        Files.writeString(dataFile("economy-data.yml"), saved.replace("coins: 100", "coins: 555"));
        start();
        assertEquals("[Steve] 你的金币：555", type("Steve /coins"));
        assertEquals("[Alex] 你的点券：7", type("Alex /point"));
    }

    @Test
    void autoSaveWritesWhileRunning() throws Exception {
        server.stop();
        Path config = dataFile("config.yml");
        // Shortens the interval to 50 and deletes the file that stop wrote, so any file found
        // later must come from an auto-save during the run.
        Files.writeString(config, Files.readString(config).replace("auto-save-ms: 60000", "auto-save-ms: 50"));
        Files.delete(dataFile("economy-data.yml"));
        // 许多玩家在自动保存进行时首次查询余额，自动保存不能因此中断
        String[] names = new String[3002];
        names[0] = "Admin:op";
        names[1] = "Steve";
        for (int i = 2; i < names.length; i++) names[i] = "P" + i;
        start(names);
        // Players P2 to P3001, 3000 of them, each query once while auto-save is already running.
        for (int i = 2; i < names.length; i++) server.dispatch(names[i] + " /money");
        confirm("Admin /coins add Steve 100");
        String saved = "";
        // Polls up to 50 times at 100 ms, about five seconds, until a save contains the new
        // balance.
        for (int i = 0; i < 50 && !saved.contains("coins: 100"); i++) {
            Thread.sleep(100);
            saved = dataFile("economy-data.yml").toFile().exists() ? Files.readString(dataFile("economy-data.yml")) : "";
        }
        assertTrue(saved.contains("coins: 100"), saved);
    }

    @Test
    void replacePlaceholderFillsBalances() throws Exception {
        confirm("Admin /coins add Steve 100");
        confirm("Admin /point add Steve 7");
        // 插件的类由它自己的类加载器加载
        Class<?> ecoManager = plugin.getClass().getClassLoader().loadClass("com.plugin.coinsandpoint.economy.EcoManager");
        // getInstance is static, so it is invoked with a null receiver.
        Object eco = ecoManager.getMethod("getInstance").invoke(null);
        Object text = ecoManager.getMethod("replacePlaceholder", Player.class, String.class)
                .invoke(eco, server.getPlayer("Steve"), "%PlayerCoins%/%PlayerPoint%");
        assertEquals("100/7", text);
    }

    @Test
    void adminCommandErrors() {
        for (String command : new String[] {"coins", "point"}) {
            assertEquals("[Steve] 你没有权限使用该指令", type("Steve /" + command + " add Steve 5"));
            assertEquals("[Admin] 目标玩家不在线", type("Admin /" + command + " add Bob 5"));
            for (String amount : new String[] {"0", "-5", "abc"}) {
                assertEquals("[Admin] 数量必须是大于 0 的整数", type("Admin /" + command + " add Steve " + amount));
            }
        }
        // 2147483648 is one more than Integer.MAX_VALUE and must get the same refusal as a
        // non-number.
        assertEquals("[Admin] 数量必须是大于 0 的整数", type("Admin /point add Steve 2147483648"));
    }

    @Test
    void takeBeyondBalanceIsRefused() {
        confirm("Admin /coins add Steve 10");
        confirm("Admin /point add Steve 10");
        assertEquals("[Admin] 余额不足，不能扣成负数", confirm("Admin /coins take Steve 11"));
        assertEquals("[Admin] 余额不足，不能扣成负数", confirm("Admin /point take Steve 11"));
        assertEquals("[Steve] 金币：10  点券：10", type("Steve /money"));
    }

    @Test
    void onlyIdenticalCommandConfirms() {
        type("Admin /coins add Steve 100");
        // A different amount does not confirm the pending 100; it gets its own prompt, and the
        // later 100 prompts again, so only the 50 ran.
        assertEquals("[Admin] 即将给 Steve 增加 50，请在 30 秒内再次输入相同指令确认", type("Admin /coins add Steve 50"));
        assertEquals("[Admin] 操作成功", type("Admin /coins add Steve 50"));
        assertEquals("[Admin] 即将给 Steve 增加 100，请在 30 秒内再次输入相同指令确认", type("Admin /coins add Steve 100"));
        assertEquals("[Steve] 你的金币：50", type("Steve /coins"));
    }

    @Test
    void payRefusedChangesNothing() {
        confirm("Admin /coins add Steve 10");
        assertEquals("[Steve] 你的余额不足", type("Steve /pay coins Alex 11"));
        assertEquals("[Steve] 你的余额不足", type("Steve /pay point Alex 1"));
        // Paying oneself prints nothing and, as the next line shows, moves nothing.
        assertEquals("", type("Steve /pay coins Steve 5"));
        assertEquals("[Steve] 金币：10  点券：0", type("Steve /money"));
        assertEquals("[Alex] 金币：0  点券：0", type("Alex /money"));
    }

    @Test
    void consoleGetsNoReply() {
        for (String line : new String[] {"/money", "/coins", "/coins add Steve 5", "/point", "/pay coins Steve 1"}) {
            // A line that starts with "/" runs as the console, which would print "[CONSOLE] …" if
            // the plugin messaged it.
            assertEquals("", type(line));
        }
    }

    @Test
    void adminSubcommandsOfferedToOpsOnly() {
        // Steve holds no op permissions, so neither admin subcommand is offered.
        assertEquals("[]", type("Steve tab /coins "));
        assertEquals("[]", type("Steve tab /point "));
    }
}
