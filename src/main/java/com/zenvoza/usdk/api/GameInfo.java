/*
 * Holds a role's id, name and level and its server's id and name as strings. They are set only by
 * the constructor and then only read; AbsSDKPlugin.onSubmitGameInfo reads all five for the role
 * upload, with getRoldName giving the name.
 */
package com.zenvoza.usdk.api;

/**
 * 游戏角色信息
 */
public class GameInfo {

	private String mRoleId;
	private String mRoleName;
	private String mServerId;
	private String mServerName;
	private String mRoleLevel;

	public GameInfo(String roleId, String roleName, String serverId, String serverName, String roleLevel) {
		mRoleId = roleId;
		mRoleName = roleName;
		mServerId = serverId;
		mServerName = serverName;
		mRoleLevel = roleLevel;
	}

	public String getRoleId() {
		return mRoleId;
	}

	public String getRoldName() {
		return mRoleName;
	}

	public String getServerId() {
		return mServerId;
	}

	public String getServerName() {
		return mServerName;
	}

	public String getRoleLevel() {
		return mRoleLevel;
	}
}
