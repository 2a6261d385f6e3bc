/*
 * Holds every outstanding request of one application in a table keyed by request number and
 * endpoint, and builds each request's body. Every create method goes through add, which numbers
 * the task and stores it as NEW. Senders claim tasks by switching them to RUNNING.
 * SocketDataHandler finds replies with getTask and drops finished tasks with removeTask.
 * removeTransfers clears all uploads and downloads at once. All table access holds the instance
 * lock.
 */
package com.bmob.btp.dispatch;

import android.content.Context;

import cn.bmob.v3.common.DeviceInfo;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.helper.bytes.ByteUtils;

import com.bmob.btp.constant.DownloadType;
import com.bmob.btp.listener.ActionListener;
import com.bmob.btp.listener.ConnectCallback;
import com.bmob.btp.listener.DownloadListener;
import com.bmob.btp.listener.ResultListener;
import com.bmob.btp.listener.SimpleListener;
import com.bmob.btp.listener.UploadListener;
import com.bmob.btp.packet.body.UploadHeader;
import com.bmob.btp.protocol.Endpoint;
import com.bmob.btp.protocol.model.CacheChunk;
import com.bmob.btp.protocol.model.DownloadHeader;
import com.bmob.btp.protocol.model.JobServerInfo;
import com.bmob.net.socket.SocketConnection;
import com.bmob.utils.BmobLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**保存等待返回的任务，按(请求号, 终端)查找；并负责生成各种请求*/
public class CommandManager {
	/**上传的分块大小*/
	static final int CHUNK_SIZE = 64 * 1024;
	/**请求号，每个任务加一*/
	public static short requestId = 0;
	/**每个应用一个实例*/
	private static final Map<Context, CommandManager> instances = new HashMap<Context, CommandManager>();
	private final Context context;
	/**
	 * Insertion-ordered, so the scans below hand out older tasks first.
	 */
	private final Map<Integer, CommandTask> tasks = new LinkedHashMap<Integer, CommandTask>();

	private CommandManager(Context context) {
		this.context = context;
	}

	public static synchronized CommandManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		CommandManager instance = instances.get(app);
		if (instance == null) {
			instance = new CommandManager(app);
			instances.put(app, instance);
		}
		return instance;
	}

	/**
	 * The number goes in the upper bits and the endpoint value in the low 8, after the mask trims
	 * the number to 16 bits: request 5 on endpoint value 3 gives (5 << 8) | 3 = 1283.
	 */
	private static int key(int commandType, Endpoint endpoint) {
		return (commandType & 0xffff) << 8 | endpoint.getValue();
	}

	public synchronized CommandTask getTask(int commandType, Endpoint endpoint) {
		return tasks.get(key(commandType, endpoint));
	}

	public synchronized void removeTask(int commandType, Endpoint endpoint) {
		tasks.remove(key(commandType, endpoint));
	}

	/**
	 * Numbers come from the static counter shared by all instances. The pre-increment makes the
	 * first number 1, and after 32767 the counter wraps to -32768. A task already stored under the
	 * same key is replaced.
	 */
	private synchronized CommandTask add(Endpoint endpoint, byte[] request, Object body, Object listener) {
		CommandTask task = new CommandTask(++requestId, endpoint, request, body, listener);
		tasks.put(key(task.getCommandType(), endpoint), task);
		return task;
	}

	/**还没发出的二次握手任务*/
	public synchronized CommandTask getPendingTask() {
		// Oldest first; the task found is marked RUNNING before it is returned, so it is handed
		// out once, and null means none is waiting.
		for (CommandTask task : tasks.values()) {
			if (task.getEndpoint() == Endpoint.TWO_HAND && task.getStatus() == TaskStatus.NEW) {
				task.setStatus(TaskStatus.RUNNING);
				return task;
			}
		}
		return null;
	}

	private byte[] device() {
		// JSONObject.quote escapes the id, so quotes inside it cannot break the JSON.
		return ByteUtils.fromText("{\"deviceId\":" + JSONObject.quote(DeviceInfo.getDeviceId(context)) + "}");
	}

	/**向主服务器请求Job Server(一次握手)*/
	public CommandTask createOneHandTask(ConnectCallback listener) {
		return add(Endpoint.ONE_HAND, device(), null, listener);
	}

	/**与Job Server的二次握手*/
	public CommandTask createClientTask(JobServerInfo server, ConnectCallback listener) {
		CommandTask task = add(Endpoint.TWO_HAND, device(), server, listener);
		// Marked RUNNING at creation, so getPendingTask, which looks only for NEW two-hand tasks,
		// passes over it.
		task.setStatus(TaskStatus.RUNNING);
		return task;
	}

	public CommandTask createTask(ConnectCallback listener) {
		return createClientTask(null, listener);
	}

	/**数据请求0：开发者配置*/
	public CommandTask createTask(ActionListener listener) {
		// The overload chosen by the listener's declared type picks the data command:
		// ActionListener sends 0 and ResultListener sends 3.
		return createDataTask(0, listener);
	}

	/**数据请求3：外网IP*/
	public CommandTask createTask(ResultListener listener) {
		return createDataTask(3, listener);
	}

	public CommandTask createNetworkIpTask() {
		// The IP is only logged, and failures are ignored.
		return createTask(new ResultListener() {
			@Override
			public void onSuccess(Object ip) {
				BmobLog.i("外网IP：" + ip);
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}

	/**请求extra地址*/
	public CommandTask createExtraAddressTask(SimpleListener listener) {
		// Empty body, so the packet is the 7-byte header alone.
		return add(Endpoint.EXTRA_ADDRESS, new byte[0], null, listener);
	}

	private CommandTask createDataTask(int command, Object listener) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The body is two bytes from ByteUtils.fromShort followed by the characters {}, four bytes
		// in all.
		out.write(ByteUtils.fromShort((short) command), 0, 2);
		out.write('{');
		out.write('}');
		return add(Endpoint.DATA, out.toByteArray(), null, listener);
	}

	public CommandTask createUploadTask(String path, UploadListener listener) {
		UploadHeader header = new UploadHeader(path, CHUNK_SIZE);
		byte[] json = ByteUtils.fromText(header.toJson());
		// One extra byte, left 0, precedes the JSON: a 40-byte JSON gives a 41-byte request.
		byte[] request = new byte[json.length + 1];
		System.arraycopy(json, 0, request, 1, json.length);
		return add(Endpoint.UPLOAD, request, header, listener);
	}

	public CommandTask createDownloadTask(String fileName, DownloadListener listener) {
		// The file name is quoted for JSON; the DownloadHeader body records the same name and the
		// START type.
		String json = "{\"filename\":" + JSONObject.quote(fileName) + ",\"type\":" + DownloadType.START + "}";
		return add(Endpoint.DOWNLOAD, ByteUtils.fromText(json), new DownloadHeader(fileName, DownloadType.START), listener);
	}

	/**重新上传缓存的文件，成功后回调listener*/
	public void uploadCache(SocketConnection connection, String path, List<CacheChunk> chunks, final SimpleListener listener) {
		// Adapts the upload callbacks to the SimpleListener: progress is dropped, and success and
		// failure are forwarded.
		CommandTask task = createUploadTask(path, new UploadListener() {
			@Override
			public void onProgress(int progress) {
			}

			@Override
			public void onSuccess(String fileName, String url, BmobFile file) {
				listener.onSuccess();
			}

			@Override
			public void onFailure(int code, String msg) {
				listener.onFailure(code, msg);
			}
		});
		// Set to RUNNING before sending, so takeNewTasks will not also send it; the reply is
		// matched by number and endpoint whichever connection carries it.
		task.setStatus(TaskStatus.RUNNING);
		connection.send(task.getData());
	}

	/**取出等待发送的上传/下载任务，并记为已发送*/
	public synchronized List<CommandTask> takeNewTasks() {
		List<CommandTask> list = new ArrayList<CommandTask>();
		// Each NEW transfer is claimed once, oldest first; later calls skip it.
		for (CommandTask task : tasks.values()) {
			if (isTransfer(task) && task.getStatus() == TaskStatus.NEW) {
				task.setStatus(TaskStatus.RUNNING);
				list.add(task);
			}
		}
		return list;
	}

	/**移除所有未结束的上传/下载任务(连接失败或断开时)*/
	public synchronized List<CommandTask> removeTransfers() {
		List<CommandTask> list = new ArrayList<CommandTask>();
		for (Iterator<CommandTask> it = tasks.values().iterator(); it.hasNext(); ) {
			CommandTask task = it.next();
			if (isTransfer(task)) {
				it.remove();
				// Every transfer leaves the table, but only those still NEW, RUNNING or
				// ACKNOWLEDGED are returned to the caller.
				if (task.getStatus() != TaskStatus.FAILED && task.getStatus() != TaskStatus.FINISHED) {
					list.add(task);
				}
			}
		}
		return list;
	}

	private static boolean isTransfer(CommandTask task) {
		return task.getEndpoint() == Endpoint.UPLOAD || task.getEndpoint() == Endpoint.DOWNLOAD;
	}
}
