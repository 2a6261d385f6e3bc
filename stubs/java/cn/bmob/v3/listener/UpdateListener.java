package cn.bmob.v3.listener;

// Stand-in for Bmob's cloud SDK update callback (main thread).
public abstract class UpdateListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
