/*
 * Entry point for file transfers. Loading the class registers the command class that handles
 * replies on each endpoint. upload and download add a task to the per-application CommandManager,
 * then ask the SocketConnector to execute. signURL builds an expiring signed link locally, with no
 * network call. One instance is kept per application context.
 */
package com.bmob;

import android.content.Context;

import cn.bmob.v3.config.PreferenceStore;

import com.bmob.btp.command.CommandRegistry;
import com.bmob.btp.command.DownloadCommand;
import com.bmob.btp.command.DownloadCommand2;
import com.bmob.btp.command.ExtraAddressCommand;
import com.bmob.btp.command.OneHandCommand;
import com.bmob.btp.command.TwoHandCommand;
import com.bmob.btp.command.UploadCommand;
import com.bmob.btp.dispatch.CommandManager;
import com.bmob.btp.dispatch.CommandTask;
import com.bmob.btp.listener.DownloadListener;
import com.bmob.btp.listener.UploadListener;
import com.bmob.btp.protocol.Endpoint;
import com.bmob.connect.SocketConnector;
import com.bmob.utils.Encoding;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import java.util.HashMap;
import java.util.Map;

/**文件上传、下载的入口*/
public class BmobProFile {
	/**每个应用一个实例*/
	private static final Map<Context, BmobProFile> instances = new HashMap<Context, BmobProFile>();
	private final Context context;

	static {
		// Must be in place before any reply arrives, since SocketDataHandler creates each task's
		// command from this registry by endpoint.
		CommandRegistry.registerCommand(Endpoint.ONE_HAND, OneHandCommand.class);
		CommandRegistry.registerCommand(Endpoint.TWO_HAND, TwoHandCommand.class);
		CommandRegistry.registerCommand(Endpoint.DATA, DownloadCommand.class);
		CommandRegistry.registerCommand(Endpoint.EXTRA_ADDRESS, ExtraAddressCommand.class);
		CommandRegistry.registerCommand(Endpoint.UPLOAD, UploadCommand.class);
		CommandRegistry.registerCommand(Endpoint.DOWNLOAD, DownloadCommand2.class);
	}

	private BmobProFile(Context context) {
		this.context = context;
	}

	public static synchronized BmobProFile getInstance(Context context) {
		// Keyed by the application context, so every activity of one app gets the same instance.
		Context app = context.getApplicationContext();
		BmobProFile instance = instances.get(app);
		if (instance == null) {
			instance = new BmobProFile(app);
			instances.put(app, instance);
		}
		return instance;
	}

	/**上传文件，返回的任务的getCommandType()为请求号*/
	public CommandTask upload(String filePath, UploadListener listener) {
		CommandTask task = CommandManager.getInstance(context).createUploadTask(filePath, listener);
		SocketConnector.getInstance(context).execute();
		return task;
	}

	/**按服务器保存的文件名下载到缓存目录*/
	public void download(String fileName, DownloadListener listener) {
		CommandManager.getInstance(context).createDownloadTask(fileName, listener);
		SocketConnector.getInstance(context).execute();
	}

	/**
	 * 签名地址：url?t=过期时间(服务器时间，秒)&a=accessKey&sign=md5(secretKey+fileName+t)。
	 * effectTime为有效秒数。
	 */
	public String signURL(String fileName, String url, String accessKey, long effectTime, String secretKey) {
		long interval = new PreferenceStore(context).getLongValue("server_interval", 0);
		// Expiry in seconds: local seconds minus the stored server_interval (0 if never saved)
		// plus effectTime; now 1000, interval 10 and effectTime 300 give t = 1290.
		long time = System.currentTimeMillis() / 1000 - interval + effectTime;
		try {
			// The signed text is secretKey, fileName and t joined in that order; changing the
			// order or the charset changes every signature.
			byte[] md5 = MessageDigest.getInstance("MD5").digest((secretKey + fileName + time).getBytes(Encoding.CHARSET));
			// %032x left-pads with zeros, so a digest with leading zero bytes still yields 32 hex
			// digits.
			return url + "?t=" + time + "&a=" + accessKey + "&sign=" + String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
