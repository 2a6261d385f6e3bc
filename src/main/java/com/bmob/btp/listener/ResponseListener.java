/*
 * Receives a parsed Response together with a flag named cached.
 */
package com.bmob.btp.listener;

import com.bmob.btp.protocol.model.Response;

public interface ResponseListener extends BaseListener {
	void onResponse(boolean cached, Response response);
}
