/*
 * Receives the resulting BmobFile on success, delivered by FileUrlNotifier.
 */
package com.bmob.btp.listener;

import cn.bmob.v3.datatype.BmobFile;

public interface FileUrlListener extends BaseListener {
	void onSuccess(BmobFile file);
}
