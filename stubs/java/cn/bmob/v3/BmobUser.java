package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.SaveListener;

import org.json.JSONObject;

// Stand-in for Bmob's cloud SDK user: kept in BmobObject's "_User" table, passwords too.
public class BmobUser extends BmobObject {
	private String username;
	private String password;
	private String email;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void signUp(Context context, SaveListener listener) {
		if (find(rows(context, getClass()), "username", username) != null) {
			post(() -> listener.onFailure(202, "用户名已存在"));
		} else {
			save(context, listener);
		}
	}

	/**
	 * Compares against the locally stored row, where the Bmob SDK checks the credentials on its
	 * server; success remembers just the objectId under currentUser.
	 */
	public void login(Context context, SaveListener listener) {
		JSONObject row = find(rows(context, getClass()), "username", username);
		if (row == null || !row.optString("password").equals(password)) {
			post(() -> listener.onFailure(101, "用户名或密码错误"));
			return;
		}
		cloud(context).edit().putString("currentUser", row.optString("objectId")).commit();
		post(listener::onSuccess);
	}

	public static <T> T getCurrentUser(Context context, Class<T> cls) {
		JSONObject row = find(rows(context, cls), "objectId", cloud(context).getString("currentUser", null));
		return row == null ? null : fromJson(row, cls);
	}

	public static void logOut(Context context) {
		cloud(context).edit().remove("currentUser").commit();
	}
}
