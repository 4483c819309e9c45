// Stand-in for the statistics agent's shared player record.
package com.ixbevan.stat.info;

public class StatGlobals {
	public static final PlayerInfo playerInfo = new PlayerInfo();

	public static class PlayerInfo {
		public String roleName;
		public String roleLevel;
		public String zoneName;
		public String partyName;
	}
}
