/*
 * Handles the response that lists extra server addresses. After a success status, the body is
 * parsed as a JSON array of address entries. Job-server entries have their IP and port saved in
 * preferences under extra_ip and extra_port, and cache-server entries start a cache upload. The
 * upload needs the device's network IP: if one is stored, CacheUploader starts on a new thread at
 * once; otherwise a task is sent whose ExtraAddressCallback starts the upload when the IP arrives.
 * Errors are only logged, and no listener is called.
 */
package com.bmob.btp.command;

import android.content.Context;

import cn.bmob.v3.config.PreferenceStore;
import cn.bmob.v3.helper.bytes.ByteUtils;

import com.bmob.btp.cache.CacheFile;
import com.bmob.btp.cache.CacheUploader;
import com.bmob.btp.constant.AddressType;
import com.bmob.btp.protocol.Endpoint;
import com.bmob.btp.protocol.ErrorCode;
import com.bmob.btp.packet.ResponsePacket;
import com.bmob.btp.protocol.model.ExtraAddress;
import com.bmob.btp.dispatch.CommandTask;
import com.bmob.btp.dispatch.CommandManager;
import com.bmob.net.socket.SocketConnection;
import com.bmob.utils.BmobLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 访问extra地址，可以获取IP
 */
public class ExtraAddressCommand extends BaseCommand {
    private ResponsePacket request;

    @Override
    public final int getCommandType() {
        return this.request.getCommandType();
    }

    @Override
    public final void start(final Context context, final SocketConnection connection, final CommandTask task) {
        this.request = task.getResponse();
        try {
            // With no response packet, nothing is parsed and start returns without logging.
            if (this.request != null) {
                byte[] b = this.request.getData();
                byte[] header = new byte[2];
                for (int k = 0; k < 2; k++) {
                    header[k] = b[k];
                }
                int status = ByteUtils.toInt(header) + 30000;
                ErrorCode s = ErrorCode.fromValue(status);
                if (s == ErrorCode.Success) {
                    // The body is everything after the two status bytes; unlike download
                    // responses, there is no method byte.
                    byte[] body = new byte[b.length - 2];
                    for (int k = 0; k < body.length; k++) {
                        body[k] = b[k + 2];
                    }
                    String json = ByteUtils.toText(body);
                    BmobLog.i("CommandExtraAddress接收到的json---->" + json);
                    JSONArray array = new JSONArray(json);
                    if (array.length() > 0) {
                        for (int i = 0, length = array.length(); i < length; i++) {
                            JSONObject j = array.getJSONObject(i);
                            ExtraAddress item = new ExtraAddress(j);
                            PreferenceStore store = new PreferenceStore(context);
                            // Each job-server entry overwrites the same two preference keys, so
                            // the last one in the array wins.
                            if (item.getType() == AddressType.JOB_SERVER) {
                                String ip = item.getIp();
                                String port = item.getPort();
                                store.setValue("extra_ip", ip);
                                store.setValue("extra_port", port);
                            }
                            else if (item.getType() == AddressType.CACHE_SERVER) {
                                CacheUploader uploader = CacheUploader.getInstance(context);
                                String networkIp = store.getValue("network_ip", "");
                                // An empty stored value, which is also the default, is treated as
                                // an IP that is not known yet.
                                if (networkIp.equals("")) {
                                    CommandManager manager = CommandManager.getInstance(context);
                                    ExtraAddressCallback callback = new ExtraAddressCallback(this, context, connection, item, uploader);
                                    // The IP request goes out only when the connection is open;
                                    // otherwise this cache-server entry is dropped and nothing is
                                    // retried.
                                    if (connection != null && connection.isOpen()) {
                                        CommandTask clientTask = manager.createTask(callback);
                                        connection.send(clientTask.getData());
                                    }

                                } else {
                                    // Every cache-server entry replaces the single uploader's
                                    // CacheFile and starts another thread on that same uploader
                                    // instance.
                                    CacheFile f = new CacheFile(context, connection, item, networkIp);
                                    uploader.setCacheFile(f);
                                    Thread thread = new Thread(uploader);
                                    thread.start();
                                }

                            }
                        }
                    }
                } else BmobLog.i("CommandExtraAddress-->状态码错误：" + status);
            }
        } catch (Exception e) {
            // An exception stops the loop; entries handled before it keep their effects.
            BmobLog.i("CommandExtraAddress解析返回的数据出错：" + e);
        }
    }


    @Override
    public final Endpoint getEndpoint() {
        return this.request.getEndpoint();
    }

    @Override
    public final boolean isFinished() {
        // This command never sets finished, so this returns false.
        return finished;
    }

    @Override
    public final void cancel() {

    }
}
