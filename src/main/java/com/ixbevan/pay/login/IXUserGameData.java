/*
 * Wraps the bundle of role data the game sends and exposes each "ixbevan_" key as a string; the
 * zone getters read the server id and server name keys.
 */
package com.ixbevan.pay.login;

import android.os.Bundle;

/**
 * 玩家角色数据：游戏上报的 "ixbevan_..." 参数，以字符串读取，缺少的为空串。
 */
public class IXUserGameData {
    private final Bundle data;

    public IXUserGameData(Bundle data) {
        // A null bundle is replaced by an empty one, so get never dereferences null.
        this.data = data == null ? new Bundle() : data;
    }

    private String get(String key) {
        Object value = data.get(key);
        // Any stored type is turned into a string, so an Integer 35 gives "35"; missing keys and
        // null values give "".
        return value == null ? "" : String.valueOf(value);
    }

    public String getUserRoleId() {
        return get("ixbevan_roleId");
    }

    public String getUserRoleName() {
        return get("ixbevan_roleName");
    }

    public String getUserRoleLevel() {
        return get("ixbevan_roleLevel");
    }

    public String getUserZoneId() {
        return get("ixbevan_serverId");
    }

    public String getUserZoneName() {
        return get("ixbevan_serverName");
    }

    public String getUserBalance() {
        return get("ixbevan_balance");
    }

    public String getUserVipLevel() {
        return get("ixbevan_vipLevel");
    }

    public String getUserPartyName() {
        return get("ixbevan_partyName");
    }
}
