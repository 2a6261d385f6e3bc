/*
 * Decodes one server reply taken from the task's response and routes it to the task's listener by
 * command number. The reply data starts with a two-byte status, offset by 30000 to form an
 * ErrorCode, then a two-byte command number and a JSON text body. Command 0 stores server settings
 * in PreferenceStore, and later branches (the thumbnail URL prefix) and UploadCommand read them
 * back. The other branches build result objects and notify listeners, some directly and some
 * through postToMainThread. finished is set for commands 0 to 3 and 5 to 8, and for slice replies
 * only once a URL is delivered; parse failures are only logged.
 */
package com.bmob.btp.command;

import android.content.Context;

import cn.bmob.v3.config.PreferenceStore;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.helper.bytes.ByteUtils;

import com.bmob.btp.dispatch.CommandManager;
import com.bmob.btp.dispatch.CommandTask;
import com.bmob.btp.listener.ActionListener;
import com.bmob.btp.listener.BaseListener;
import com.bmob.btp.listener.DeleteListener;
import com.bmob.btp.listener.FileUrlListener;
import com.bmob.btp.listener.ResultListener;
import com.bmob.btp.listener.SliceListener;
import com.bmob.btp.listener.ThumbnailListener;
import com.bmob.btp.listener.VideoPlayListener;
import com.bmob.btp.packet.ResponsePacket;
import com.bmob.btp.packet.body.DeleteRequest;
import com.bmob.btp.packet.body.FileInfo;
import com.bmob.btp.packet.body.NetworkIpResult;
import com.bmob.btp.packet.body.PlayResult;
import com.bmob.btp.packet.body.SliceResult;
import com.bmob.btp.packet.body.ThumbnailResult;
import com.bmob.btp.packet.body.UserConfig;
import com.bmob.btp.protocol.Endpoint;
import com.bmob.btp.protocol.ErrorCode;
import com.bmob.cache.FileCache;
import com.bmob.net.socket.SocketConnection;
import com.bmob.utils.BmobLog;
import com.bmob.utils.ObjectSerializer;

import org.json.JSONObject;

public class DownloadCommand extends BaseCommand {
	/**
	 * Set by start from the task's response; getCommandType, getEndpoint and cancel all read it,
	 * so calling them before start, or after a start that found no response, throws
	 * NullPointerException.
	 */
	private ResponsePacket request;
	private Context context;
	@Override
	public int getCommandType() {
		return this.request.getCommandType();
	}
	
	@Override
	public void start(Context context,SocketConnection socket, CommandTask callback) {
		// If the task carries no response, start returns without touching finished, so isFinished
		// keeps its previous value.
		request=callback.getResponse();
		this.context=context;
		if(request==null){
			return;
		}
		BaseListener listener = null;
		short command = 0;
		try {
			byte[] data = request.getData();
			// A reply shorter than two bytes, or shorter than four on success, throws an index
			// error inside the try, which the catch only logs.
			byte[] statusBytes = new byte[2];
			for (int i = 0; i < 2; i++) {
				statusBytes[i] = data[i];
			}
			// A listener that is not a BaseListener throws ClassCastException here, which the
			// catch below logs.
			listener = (BaseListener) callback.getListener();
			
			// 状态码以30000为基数
			int status=ByteUtils.toInt(statusBytes)+30000;
			// For example, status bytes decoding to 5 give 30005, which ErrorCode.fromValue then
			// maps to an enum constant.
			ErrorCode error = ErrorCode.fromValue(status);
			// Only a Success status reaches the dispatch below; any other status is reported
			// through postError with the full 30000-based code, and finished is not set.
			if(error ==ErrorCode.Success ){
				byte[] commandTypeBytes = new byte[2];
				commandTypeBytes[0]=data[2];
				commandTypeBytes[1]=data[3];
				// The command number selects the branch below; a number outside 0 to 8 matches no
				// branch, so no listener is told and finished stays unset.
				command = ByteUtils.toShort(commandTypeBytes);
			}else{
				BmobLog.i("CommandGetData-->状态码错误："+status);
				postError(listener, status, ErrorCode.getMessage(error));
				return;
			}
			// The body is everything after the four header bytes, so a 20-byte reply gives a
			// 16-byte body.
			byte[] body = new byte[data.length - 4];
			for (int i = 0; i < body.length; i++) {
				body[i] = data[i+4];
			}
			String json = ByteUtils.toText(body);
			JSONObject res=new JSONObject(json);
			// One preference store is shared by every branch that reads or writes the cached
			// server settings.
			PreferenceStore c =new PreferenceStore(context);
			// Saves the DNS prefix, file limit, serialized scale models and server interval; the
			// userDns prefix is later prepended to paths returned by the thumbnail branch and by
			// the upload completion.
			if(command==0){//获取开发者配置信息
				BmobLog.i("CommandGetData0---->获取开发者配置信息:"+json);
				UserConfig res3=new UserConfig(res);
				String dns = res3.getDns();
				int fileMaxSize = res3.getFileLimit();
				long serverInterval = res3.getServerInterval();
				c.setValue("userDns",dns);
				c.setValue("userFileLimit", String.valueOf(fileMaxSize));			
				c.setValue("userScaleModels", ObjectSerializer.serialize(res3.getScaleModels()));
				c.setLongValue("server_interval",serverInterval);
				// The success call runs on the current thread, not through postToMainThread, and
				// is skipped when the listener is null.
				ActionListener listener2 = (ActionListener) listener;
				if(listener2!=null){
					listener2.onSuccess();
				}
				finished=true;
			}else if(command==1){//获取缩略图成功返回地址
				BmobLog.i("CommandGetData1---->请求缩略图生成请求返回："+json);
				ThumbnailListener listener2 = (ThumbnailListener) callback.getListener();
				ThumbnailResult res3=new ThumbnailResult(res);
				byte result=res3.getResult();
				// Result 1 builds the URL as the stored prefix plus the returned path, so prefix
				// "p" and path "/t.jpg" give "p/t.jpg"; result 0 posts a submit failure; any other
				// result notifies nobody but still finishes.
				if(result==1){//执行任务成功
					String dns = c.getValue("userDns", "");
					String urlTemp = dns+res3.getPath();
					String fileName = res3.getFilename();
					postToMainThread(new ThumbnailNotifier(this,listener2, fileName, urlTemp));
				}else if(result==0){
					postError(listener2, ErrorCode.SDK_ERROR_THUMBNAIL_SUMBIT_TASK_FAIL.getValue(), ErrorCode.getMessage(ErrorCode.SDK_ERROR_THUMBNAIL_SUMBIT_TASK_FAIL));
				}
				finished=true;
			}else if(command==2){//执行统计请求上报成功返回
				BmobLog.i("CommandGetData2---->执行上报请求返回："+json);
				ActionListener listener2 = (ActionListener) callback.getListener();
				// Only r equal to 1 counts as success, and either outcome is delivered on the
				// current thread.
				int r=res.getInt("r");
				if(r==1){//执行任务成功
					listener2.onSuccess();
				}else{
					listener2.onFailure(ErrorCode.SDK_ERROR_REPORT_FAIL.getValue(), ErrorCode.getMessage(ErrorCode.SDK_ERROR_REPORT_FAIL));
				}
				finished=true;
			}else if(command==3){//获取外网IP成功返回
				BmobLog.i("CommandGetData3---->获取外网IP请求返回："+json);
				NetworkIpResult res3=new NetworkIpResult(res);
				String ipAddress = res3.getIp();
				long serverTime=res3.getServerTime();
				// The offset is local seconds minus server seconds, so local 1000 and server 990
				// store 10 under server_interval, replacing the value saved by command 0.
				long localTime=System.currentTimeMillis()/1000;
				long interval=localTime-serverTime;
				c.setValue("network_ip", ipAddress);
				c.setLongValue("server_interval",interval);
				ResultListener listener2 = (ResultListener) callback.getListener();
				listener2.onSuccess(ipAddress);
				finished=true;
			}else if(command==4){//执行切片任务成功返回
				BmobLog.i("CommandGetData4---->提交切片任务请求返回："+json);
				SliceListener listener2 = (SliceListener) callback.getListener();
				SliceResult res3=new SliceResult(res);
				byte result=res3.getResult();					//结果
				byte progress=res3.getProgress();			//进度
				// Result 1 is only logged, 9 posts progress, 3 (or 4 at progress 100) posts the
				// URL and finishes; 4 below 100 and any other value post an error mapped by
				// ErrorCode, and in these non-URL cases finished stays unset.
				if(result==1){
					BmobLog.i("CommandGetData4---->切片任务提交成功，正在执行中...");
				}else{
					if(result==9){
						postToMainThread(new SliceProgressNotifier( this, listener2,progress));
					}else if((result==3)){
						String resultUrl=res3.getUrl();
						postText(resultUrl, listener2);
						finished=true;
					}else if((result==4)&&progress==100){
						String resultUrl=res3.getUrl();
						postText(resultUrl, listener2);
						finished=true;
					}else{
						postError(listener2, ErrorCode.getCodeForResult(result), ErrorCode.getMessageForResult(result));
					}
				}
			}else if(command==5){//转换播放地址并获取广告链接成功返回
				BmobLog.i("CommandGetData5---->转换播放地址并获取广告链接的请求返回："+json);
				VideoPlayListener listener2 = (VideoPlayListener) callback.getListener();
				PlayResult res3=new PlayResult(res);
				// bind reads getCommandType and getEndpoint, which depend on request having been
				// set earlier in start.
				res3=res3.bind(getCommandType(), getEndpoint());
				byte result=res3.getResult();					//结果
				// Results 0 and 1 both deliver the play result, 2 posts a conversion error, and
				// any other value notifies nobody but still finishes.
				if(result==0){
					postResult(listener2, res3);
				}else if(result==1){
					postResult(listener2, res3);
				}else if(result==2){//转换状态错误
					postError(listener2, ErrorCode.SDK_ERROR_VIDEO_PLAY_CONVERT_FAIL.getValue(), ErrorCode.getMessage(ErrorCode.SDK_ERROR_VIDEO_PLAY_CONVERT_FAIL));
				}
				finished=true;
			}else if(command==6){//提交播放的统计信息成功返回
				BmobLog.i("CommandGetData6---->提交播放的统计信息的请求返回："+json);
				ActionListener listener2 = (ActionListener) callback.getListener();
				// Same rule as command 2, but success is delivered on the main thread through
				// SuccessNotifier.
				int r=res.getInt("r");
				if(r==1){//执行任务成功
					postToMainThread(new SuccessNotifier(this, listener2));
				}else{
					postError(listener2, ErrorCode.SDK_ERROR_REPORT_FAIL.getValue(), ErrorCode.getMessage(ErrorCode.SDK_ERROR_REPORT_FAIL));
				}
				finished=true;
			}else if(command==7){//获取文件的可访问地址成功返回
				BmobLog.i("CommandGetData7---->获取文件的可访问地址:"+json);
				FileInfo res3=new FileInfo(res);
				FileUrlListener listener2 = (FileUrlListener) callback.getListener();
				// The file handed to the listener is built from the returned filename, group and
				// URL.
				BmobFile bmobFile=new BmobFile(res3.getFilename(),res3.getGroup(),res3.getUrl());
				postToMainThread(new FileUrlNotifier( this, listener2,bmobFile));
				finished=true;
			}else if(command==8){//成功删除文件
				BmobLog.i("CommandGetData8---->删除文件:"+json);
				DeleteListener listener2 = (DeleteListener) callback.getListener();
				// The task body is cast to the original DeleteRequest so its URL can key the local
				// FileCache record, which is removed only when the server's boolean r is true.
				DeleteRequest res3=(DeleteRequest) callback.getBody();
				boolean result=res.getBoolean("r");
				if(result){
					//删除本地缓存记录
					FileCache.getInstance(context).deleteRecord(res3.getUrl());
					postToMainThread(new DeleteNotifier( this, listener2));
				}else{
					postError(listener2, ErrorCode.SDK_ERROR_FILE_DELETE_FAIL.getValue(), ErrorCode.getMessage(ErrorCode.SDK_ERROR_FILE_DELETE_FAIL));
				}
				finished=true;
			}
		} catch (Exception e) {
			// Any parse, cast or index failure is only logged with the command number read so far
			// (0 if the header was not reached); nothing is reported to the listener here.
			BmobLog.i("CommandGetData("+command+")解析返回的数据出错："+e);
		}
	}

	@Override
	public Endpoint getEndpoint() {
		return request.getEndpoint();
	}

	@Override
	public boolean isFinished() {
		// finished is inherited from BaseCommand and set only by the branches in start.
		return finished;
	}

	@Override
	public void cancel() {
		// Needs start to have set request, since the type and endpoint are read from it.
		CommandManager.getInstance(context).removeTask(getCommandType(), getEndpoint());
	}

}
