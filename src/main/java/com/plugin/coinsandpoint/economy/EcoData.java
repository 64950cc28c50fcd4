/*
 * Holds one player's coin and point balances in memory, keyed by a UUID fixed at construction;
 * both balances start at zero, and the take and set methods keep them from going below zero.
 */
package com.plugin.coinsandpoint.economy;

import java.util.UUID;

public class EcoData {
    private final UUID uuid;
    private long coins;
    private int point;

    public EcoData(UUID uuid) {
        this.uuid = uuid;
        this.coins = 0;
        this.point = 0;
    }

    public UUID getUuid() {
        return uuid;
    }

    public long getCoins() {
        return coins;
    }

    public int getPoint() {
        return point;
    }

    public void addCoins(long amount) {
        coins += amount;
    }

    /**
     * Deducts only when the balance covers the amount: with 5 coins, taking 8 returns false and
     * leaves 5, while taking 5 leaves 0.
     */
    public boolean takeCoins(long amount) {
        if (coins >= amount) {
            coins -= amount;
            return true;
        }
        return false;
    }

    public void addPoint(int amount) {
        point += amount;
    }

    public boolean takePoint(int amount) {
        if (point >= amount) {
            point -= amount;
            return true;
        }
        return false;
    }

    /**
     * Negative input is clamped, so setting -3 stores 0; loading from the data file passes through
     * here.
     */
    public void setCoins(long amount) {
        coins = Math.max(0, amount);
    }

    public void setPoint(int amount) {
        point = Math.max(0, amount);
    }
}
