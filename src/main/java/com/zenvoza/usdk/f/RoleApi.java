/*
 * Reports a player's role to the server as command 602 and turns the JSON reply into a RoleResult.
 * uploadRoleInfo packs the role fields into a one-element parameter list and runs the request
 * synchronously through HttpUtil with a RoleResponseParser as callback. It then has the parser
 * fill a fresh result.
 */
package com.zenvoza.usdk.f;

import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.base.BaseResponseParser;
import com.zenvoza.usdk.base.BaseResult;
import com.zenvoza.usdk.c.HttpUtil;
import com.zenvoza.usdk.c.ResponseCallback;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleApi {

	/**
	 * 上传角色信息请求
	 */
	class RoleRequest extends BaseRequest {

	}

	public static class RoleResult extends BaseResult {

	}

	class RoleResponseParser extends BaseResponseParser<RoleResult> {

		@Override
		protected void parseContent(RoleResult content, String respBody) {
			// Scans the reply array for the first entry with cmd 602 and stops there: code 1 marks
			// success, and any other code marks failure and keeps the server message. If no entry
			// matches or the JSON cannot be read, the result is left as it was created.
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(respBody);
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					int cmd = jsonObj.getInt("cmd");
					int code = jsonObj.getInt("code");
					String message = jsonObj.getString("message");
					if (cmd == 602) {
						if (code == 1) { // 成功
							content.setSuccess(true);
						} else { // 失败
							content.setSuccess(false);
							content.setMsg(message);
						}
						return;
					}
				}

			} catch (Exception e) {
			}

		}

	}

	public RoleApi() {

	}

	public RoleResult uploadRoleInfo(String uSdkUniqueId, 
			String uSdkUniqueKey, 
			String roleId, 
			String roleName, 
			String serverId, 
			String serverName,
			String roleLevel, 
			int type) {
		ArrayList<Hashtable<String, Object>> paramsList = new ArrayList<Hashtable<String, Object>>();
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("cmd", 602); // cmd
		// Nulls become empty strings because Hashtable rejects null values, so every key is always
		// sent.
		params.put("userid", uSdkUniqueId == null? "" :uSdkUniqueId);
		params.put("username", uSdkUniqueKey == null? "" :uSdkUniqueKey);
		params.put("role", roleId == null? "" :roleId);
		params.put("rolename", roleName == null? "" : roleName);
		params.put("serverid", serverId == null? "" :serverId); // 服务器ID
		params.put("servername", serverName == null? "" :serverName); // 服务器名称
		params.put("rolelevel", roleLevel == null? "" :roleLevel);
		params.put("type", type);
		paramsList.add(params);

		// 1、初始化请求
		RoleRequest request = new RoleRequest();
		ResponseCallback callback = new RoleResponseParser();
		request.setParamList(paramsList);
		RoleResult result;
		try {
			// 2、发出指令并解析
			HttpUtil.execute(request, callback);
			// 3、处理结果
			result = new RoleResult();
			callback.fillResult(result);
		} catch (Exception e) {
			// Reached when execute rethrows after a non-2xx status or transport error, so callers
			// get null instead of a result.
			result = null;
		}

		return result;
	}

}
