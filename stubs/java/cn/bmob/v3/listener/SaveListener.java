package cn.bmob.v3.listener;

// Stand-in for Bmob's cloud SDK save callback (main thread).
public abstract class SaveListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
