package cn.bmob.v3.update;

// Stand-in for Bmob's cloud SDK update answer: the stored version's data.
public class UpdateResponse {
	public String version;
	public int version_i;
	public String update_log;
}
