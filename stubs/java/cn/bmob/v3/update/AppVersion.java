/*
 * Setters only; BmobUpdateAgent reads the package-private fields directly.
 */
package cn.bmob.v3.update;

import cn.bmob.v3.BmobObject;

// Stand-in for Bmob's cloud SDK AppVersion row.
public class AppVersion extends BmobObject {
	String version;
	Integer version_i;
	String platform;
	String update_log;
	String target_size;

	public void setVersion(String version) {
		this.version = version;
	}

	public void setVersion_i(Integer version_i) {
		this.version_i = version_i;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setUpdate_log(String update_log) {
		this.update_log = update_log;
	}

	public void setTarget_size(String target_size) {
		this.target_size = target_size;
	}
}
