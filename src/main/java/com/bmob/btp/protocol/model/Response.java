/*
 * Base for the JSON-backed response models: subclasses read fields from the shared protected json
 * object, and getJson serializes it back to text.
 */
package com.bmob.btp.protocol.model;

import org.json.JSONObject;

/**JSON形式的返回内容*/
public class Response {
	protected final JSONObject json;

	public Response(JSONObject json) {
		this.json = json;
	}

	public String getJson() {
		return json.toString();
	}
}
