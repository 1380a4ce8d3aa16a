/*
 * Mutable bean the game fills through setters before passing it to Wan3456.pay, describing the
 * server, role, item and price of one purchase.
 */
package com.obteria.sdk.bean;

/**
 * 游戏传入的支付信息
 */
public class PaymentInfo {
    private int serverId;
    /**
     * The role's name text, like SerInfo.gameRole, which passSerInfo sends as role_name.
     */
    private String gameRole;
    private int roleLevel;
    private String serverName;
    private String extraInfo;
    private String itemName;
    /**
     * amount, count and ratio are plain ints with no checks; zero or negative values pass through
     * unchanged.
     */
    private int amount;
    private int count;
    private int ratio;

    public int getServerId() { return serverId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public String getGameRole() { return gameRole; }
    public void setGameRole(String gameRole) { this.gameRole = gameRole; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getExtraInfo() { return extraInfo; }
    public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
    public String getItemName() { return itemName; }
    public void setItemName(String itemName) { this.itemName = itemName; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getRatio() { return ratio; }
    public void setRatio(int ratio) { this.ratio = ratio; }
}
