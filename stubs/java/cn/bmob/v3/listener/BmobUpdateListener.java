package cn.bmob.v3.listener;

import cn.bmob.v3.update.UpdateResponse;

// Stand-in for Bmob's cloud SDK app-update callback.
public interface BmobUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
