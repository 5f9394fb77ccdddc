/*
 * Holds one game role's details as plain fields with getters and setters and no checks.
 * GameRoleApi fills it from the role query response and reads it to build the upload and
 * game-record requests.
 */
package com.velritec.fgsdk.module.gamerole;

public class RoleInfo {
    /**
     * All string fields stay null until set, and the uploads put them as they are.
     */
    private String roleId;
    private String roleName;
    private String serverId;
    private String partyName;
    private String serverName;
    private String vip;
    /**
     * addTime, updatedAt and createdAt come from the query response's addtime, updated_at and
     * created_at keys; none of them is sent in any upload.
     */
    private String addTime;
    private String updatedAt;
    private String createdAt;
    private String level;
    /**
     * data, ext and type are read only when submitting a game record; type stays 0 unless set.
     */
    private String data;
    private String ext;
    private int type;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerName() {
        return serverName;
    }
    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getRoleId() {
        return roleId;
    }
    public void setLevel(String level) {
        this.level = level;
    }

    public String getRoleName() {
        return roleName;
    }
    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getVip() {
        return vip;
    }
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getLevel() {
        return level;
    }
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getPartyName() {
        return partyName;
    }
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }


    public String getAddTime() {
        return addTime;
    }
}
