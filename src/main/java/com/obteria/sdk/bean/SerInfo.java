/*
 * Role and server details the game sets and passSerInfo sends as role_id, role_name, role_level,
 * server_id and server_name.
 */
package com.obteria.sdk.bean;

/**
 * 游戏角色与区服信息
 */
public class SerInfo {
    private String gameRole;
    private int roleLevel;
    private int serverId;
    private String serverName;
    /**
     * Text, while serverId and roleLevel are ints, matching how each is put in that request.
     */
    private String roleId;

    public String getGameRole() { return gameRole; }
    public void setGameRole(String gameRole) { this.gameRole = gameRole; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public int getServerId() { return serverId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
}
