/*
 * Drives one file upload from server replies. start decodes a reply whose first two bytes are a
 * 30000-based status and whose third byte is a kind: kind 0 carries a JSON handshake that primes
 * the ChunkReader and goes to handleResponse, while any other kind is a raw packet whose state
 * byte and chunk index handleRawPacket reads. Both handlers either stream chunks from an index
 * until the reader finishes or a send fails, send one final chunk for a query, or on completion
 * save the record, remove the task and report the file URL. Progress reaches the listener through
 * postCode and failures through postError.
 */
package com.bmob.btp.command;

import android.content.Context;

import cn.bmob.v3.config.PreferenceStore;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.helper.bytes.ByteUtils;

import com.bmob.btp.dispatch.CommandManager;
import com.bmob.btp.dispatch.CommandTask;
import com.bmob.btp.dispatch.TaskStatus;
import com.bmob.btp.listener.UploadListener;
import com.bmob.btp.packet.ChunkPacket;
import com.bmob.btp.packet.ResponsePacket;
import com.bmob.btp.packet.body.FileInfo;
import com.bmob.btp.packet.body.UploadHandshake;
import com.bmob.btp.packet.body.UploadHeader;
import com.bmob.btp.protocol.Endpoint;
import com.bmob.btp.protocol.ErrorCode;
import com.bmob.btp.protocol.UploadState;
import com.bmob.btp.upload.ChunkReader;
import com.bmob.net.socket.SocketConnection;
import com.bmob.utils.BmobLog;

import java.nio.ByteBuffer;

import org.json.JSONObject;

/**文件上传*/
public class UploadCommand extends BaseCommand{

	/**
	 * The task being served; its status moves to ACKNOWLEDGED on a handshake, then to FINISHED in
	 * finishUpload or to FAILED when a send fails.
	 */
	private CommandTask callback;
	/**
	 * The reply state of the last upload handshake.
	 */
	private int state=0;
	private Context context;
	private UploadHeader header;
	private ResponsePacket request;
	private SocketConnection socket;
	/**
	 * Obtained from ChunkReader.getInstance in start and given this command's header there, before
	 * either handler reads chunks or the index type from it.
	 */
	private ChunkReader reader;
	private UploadListener listener;
	/**
	 * Set by a failed send to end the chunk loops in both handlers, and reset to false after each
	 * successful non-final send.
	 */
	private boolean cancelled=false;

	public UploadCommand() {
		super();
	}

	/**处理返回的信息*/
	private void handleResponse(UploadHandshake handshake) {
		// The task is acknowledged before any chunk is sent, whatever state the handshake reports.
		this.callback.setStatus(TaskStatus.ACKNOWLEDGED);

		int state=handshake.getState();
		this.state=state;
		// Start index: CHUNKED and QUERY continue from the reader's resume index, while RESUME and
		// any other state start at chunk 0.
		int count=0;
		if(state==UploadState.RESUME){
			count=0;
		}else if(state==UploadState.CHUNKED){
			count=reader.getResumeIndex();
		}else if(state == UploadState.QUERY){
			count=reader.getResumeIndex();
		}else{
			count=0;
		}
		// State 0, RESUME and CHUNKED send chunks in order from count until the reader reports
		// finished or a send sets cancelled, so resume index 3 sends chunks 3, 4, 5 and onward.
		if(state==0||state==UploadState.RESUME||state==UploadState.CHUNKED){
			while (!cancelled) {
				if ( !reader.isFinished() ) {
					sendChunk(false,count);
				}else{
					break;
				}
				count++;
			}
		}else if(state==UploadState.QUERY){
			// QUERY sends only the chunk at the resume index, flagged as final so the resume
			// record is not advanced.
			sendChunk(true,count);
		}else if(state==UploadState.COMPLETED){
			// On COMPLETED, finishUpload runs before the listener gets 100% and the file, so the
			// record is saved and the task removed first; any exception is reported as an
			// upload-finish error.
			try {
				FileInfo s=handshake.getFileInfo();
				String fileUrl=s.getPath();
				PreferenceStore c =new PreferenceStore(context);
				String dns = c.getValue("userDns", "");
				String fileRealUrl=dns+fileUrl;
				BmobFile bmobFile=new BmobFile(s.getFilename(),s.getGroup(),s.getUrl());
				finishUpload(fileRealUrl, s.getJson());
				postCode(listener, 100);//顺带上传进度100%
				postFile(listener,reader.getFileName(), fileRealUrl, bmobFile);
			} catch (Exception e) {
				postError(listener, ErrorCode.SDK_ERROR_UPLOAD_FINISH_EXCEPTION.getValue(), e.getLocalizedMessage());
			}
		}
	}

	/**记录已完成的上传并结束命令*/
	private void finishUpload(String url, String json) {
		// Order: save the record under the final URL, mark finished, set the task FINISHED, then
		// remove the task from the manager under this command's type and endpoint.
		reader.saveRecord(url, json);
		finished=true;
		callback.setStatus(TaskStatus.FINISHED);
		CommandManager.getInstance(context).removeTask(getCommandType(), getEndpoint());
	}

	/**发送一个分块文件*/
	private void sendChunk(boolean isFinalChunk, int chunkIndex) {
		try {
			// Reads chunk chunkIndex and wraps it with the command type and endpoint into a packet
			// buffer; a read or build failure lands in the catch, which cancels and fails the
			// task.
			ByteBuffer buffer = new ChunkPacket(
					(short) getCommandType(), getEndpoint(), reader.readChunk(chunkIndex)).toBuffer();

			// 发送数据
			if (socket != null && socket.isOpen()) {
				socket.send(buffer);
				// 最后一块记为100%，其余按已发送字节计算
				int progress=(int)((chunkIndex+1==reader.getChunkCount()?1.0:(double)(reader.getChunkSize()*chunkIndex)/reader.getFileLength())*100.0);
				// Capped at 99 so that 100 is posted only on completion: with chunk size 1000,
				// length 10000 and 10 chunks, index 4 gives 4000/10000 = 40, and the last index
				// gives 100, lowered to 99.
				if(progress>=100){
					progress=99;
				}
				postCode(listener, progress);
				if (!isFinalChunk) {
					// Only non-final chunks advance the stored resume record.
					reader.updateRecord();
					cancelled = false;
				}
			} else {
				// A missing or closed socket stops the loop, fails the task and posts a connect
				// error.
				cancelled = true;
				callback.setStatus(TaskStatus.FAILED);
				postError(listener, ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL.getValue(), ErrorCode.getMessage(ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL));
			}
			buffer.clear();
		} catch (Exception e) {
			cancelled = true;
			callback.setStatus(TaskStatus.FAILED);
			postError(listener, ErrorCode.SDK_ERROR_UPLOADING_EXCEPTION.getValue(), e.getLocalizedMessage());
		}
	}

	/**处理原始信息*/
	private void handleRawPacket(byte[] packet) {
		// Layout read here: bytes 0-1 status, byte 2 kind, byte 3 state, then a 2-byte index when
		// the header's indexType is 0 or a 4-byte index when it is 1 (any other type leaves
		// indexLen 0), then the JSON body for COMPLETED.
		byte state = packet[3];
		int indexType=reader.getHeader().getIndexType();
		int indexLen=0;
		if(indexType==0){
			indexLen=2;
		}else if(indexType==1){
			indexLen=4;
		}
		
		byte[] indexBytes = new byte[indexLen];
		for (int i = 0; i < indexLen; i++) {
			indexBytes[i] = packet[i + 4];
		}
		// The index in the packet is the chunk to start from; unlike handleResponse, no resume
		// index is looked up here.
		int index = ByteUtils.toInt(indexBytes);
		if (state == 0 || state == UploadState.RESUME
				|| state == UploadState.CHUNKED) {
			while (!cancelled) {
				if ( !reader.isFinished() ) {
					sendChunk(false, index);
				}else{
					break;
				}
				index++;
			}
		} else if (state == UploadState.QUERY) {
			sendChunk(true, index);
		} else if (state == UploadState.COMPLETED) {// 上传完成并存储之后的返回
			// The body starts after 2+1+1+indexLen bytes, so with a 2-byte index it begins at
			// offset 6.
			byte[] body = new byte[packet.length - 2 - 1 - 1 - indexLen];
			for (int i = 0; i < body.length; i++) {
				body[i] = packet[i + 2 + 1 + 1 + indexLen];
			}
			String json = ByteUtils.toText(body);
			BmobLog.i("文件上传成功后返回："+json);
			try {
				FileInfo s=new FileInfo(new JSONObject(json));
				String fileUrl=s.getPath();
				PreferenceStore c =new PreferenceStore(context);
				String dns = c.getValue("userDns", "");
				String fileRealUrl=dns+fileUrl;
				// Here the record is saved and the task removed before the file object is built,
				// and both come before the listener callbacks.
				finishUpload(fileRealUrl, json);
				BmobFile bmobFile=new BmobFile(s.getFilename(),s.getGroup(),s.getUrl());
				postCode(listener, 100);//顺带上传进度100%
				postFile(listener,reader.getFileName(), fileRealUrl, bmobFile);
			} catch (Exception e) {
				postError(listener, ErrorCode.SDK_ERROR_UPLOAD_FINISH_EXCEPTION.getValue(), e.getLocalizedMessage());
			}
		}
	}

	@Override
	public int getCommandType() {
		return this.request.getCommandType();
	}
	
	@Override
	public void start(Context context,SocketConnection socket, CommandTask callback) {
		this.context=context;
		this.callback=callback;
		// getCommandType, getEndpoint and both handlers read request, reader, callback and socket,
		// so they all depend on these assignments in start.
		this.request=callback.getResponse();
		reader=ChunkReader.getInstance(context);
		this.socket=socket;
		this.listener=(UploadListener) this.callback.getListener();
		// The task body must be an UploadHeader, and the reader gets it before parsing because
		// handleRawPacket reads the index type from it.
		this.header=(UploadHeader) callback.getBody();
		reader.setHeader(this.header);
		try {
			byte[] data = request.getData();
			byte[] statusBytes = new byte[2];
			for (int i = 0; i < 2; i++) {
				statusBytes[i] = data[i];
			}
			byte kind = data[2];
			
			// 状态码以30000为基数
			int status=ByteUtils.toInt(statusBytes)+30000;
			ErrorCode error = ErrorCode.fromValue(status);
			if(error ==ErrorCode.Success ){
				// Kind 0: the JSON after the three header bytes is given to the reader and its
				// record is initialised before handleResponse reads the resume index.
				if (kind == 0) {
					byte[] body = new byte[data.length - 3];
					for (int i = 0; i < body.length; i++) {
						body[i] = data[i + 3];
					}
					String json = ByteUtils.toText(body);
					BmobLog.i("CommandUpload-->接收到的文件握手返回："+json);
					UploadHandshake s=new UploadHandshake(new JSONObject(json));
					reader.setHandshake(s);
					reader.initRecord();
					handleResponse(s);
				} else {
					// Other kinds pass the whole data, header included, because handleRawPacket
					// reads the state and index at fixed offsets from the start.
					handleRawPacket(data);
				}
			}else{
				BmobLog.i("CommandUpload-->状态码错误："+status);
				postError(this.listener, status, ErrorCode.getMessage(error));
			}
		} catch (Exception e) {
			BmobLog.i("CommandUpload-->解析数据包错误："+e);
			postError(this.listener, ErrorCode.SDK_ERROR_PARSE_EXCEPTION.getValue(), e.getMessage());
		}
		
	}

	@Override
	public Endpoint getEndpoint() {
		return request.getEndpoint();
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public void cancel() {
		
	}
}
