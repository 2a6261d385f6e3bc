/*
 * Immutable holder of three strings set at construction.
 */
package cn.bmob.v3.datatype;

// Stand-in for Bmob's cloud SDK file record.
public class BmobFile {
	private final String filename;
	private final String group;
	private final String url;

	public BmobFile(String filename, String group, String url) {
		this.filename = filename;
		this.group = group;
		this.url = url;
	}

	public String getFilename() {
		return filename;
	}

	public String getGroup() {
		return group;
	}

	public String getUrl() {
		return url;
	}
}
