/*
 * Handles the first handshake response, which names the job server to use. After a success status,
 * it decrypts the body with AES using a 16-byte key taken from the packet. It then decrypts the
 * result with DES using an 8-byte key built from the host's IP bytes padded with device-id bytes,
 * decodes it with PayloadDecoder, and parses it as job-server JSON. It then connects to that host
 * and port through the current connection's client, and JobServerConnectCallback takes over from
 * there. Failures go to the ConnectCallback listener, and isFinished is always true.
 */
package com.bmob.btp.command;

import android.content.Context;

import cn.bmob.v3.common.DeviceInfo;
import cn.bmob.v3.helper.bytes.ByteUtils;

import com.bmob.btp.constant.CipherType;
import com.bmob.btp.protocol.Endpoint;
import com.bmob.btp.protocol.ErrorCode;
import com.bmob.btp.listener.ConnectCallback;
import com.bmob.btp.packet.ResponsePacket;
import com.bmob.btp.protocol.crypto.CipherUtils;
import com.bmob.btp.protocol.crypto.PayloadDecoder;
import com.bmob.btp.protocol.model.JobServerInfo;
import com.bmob.btp.dispatch.CommandTask;
import com.bmob.btp.dispatch.CommandManager;
import com.bmob.net.socket.SocketConnection;
import com.bmob.utils.BmobLog;
import com.bmob.utils.BmobUtils;
import com.bmob.utils.Encoding;

import java.net.InetSocketAddress;

import org.json.JSONObject;

/**
 * 此过程只是获取分配的Job Server，完成后不需要保持此长连接
 */
public class OneHandCommand extends BaseCommand {
    private Context context;
    private ResponsePacket request;

    /**
     * Package-private so that JobServerConnectCallback can close this connection and report to
     * this listener.
     */
    SocketConnection connection;
    ConnectCallback callback;

    @Override
    public final int getCommandType() {
        return this.request.getCommandType();
    }

    @Override
    public final void start(final Context c, final SocketConnection connection, final CommandTask task) {
        this.context = c;
        this.request = task.getResponse();
        this.connection = connection;
        this.callback = (ConnectCallback) task.getListener();
        try {
            byte[] b = this.request.getData();
            byte[] sb = new byte[2];
            for (int k = 0; k < 2; k++) {
                sb[k] = b[k];
            }
            int statusCode = ByteUtils.toInt(sb) + 30000;
            ErrorCode status = ErrorCode.fromValue(statusCode);
            if (status == ErrorCode.Success) {
                // Layout is two status bytes, one skipped byte at index 2, 16 key bytes at indexes
                // 3 to 18, and encrypted info from 19 to the end. Example: a 51-byte packet leaves
                // a 32-byte info block.
                byte[] secretKey = new byte[16];
                for (int k = 0; k < 16; k++) {
                    secretKey[k] = b[k + 1 + 2];
                }
                byte[] info = new byte[b.length - 17-2];
                for (int k = 0; k < info.length; k++) {
                    info[k] = b[k + 17+2];
                }

                String imei = DeviceInfo.getDeviceId(c);
                // Resolves the host to raw address bytes, 4 for IPv4 or 16 for IPv6; the port
                // given does not change them.
                byte[] ipBytes = new InetSocketAddress(BmobUtils.getHost(true), 100).getAddress().getAddress();
                byte[] desKey = new byte[8];
                int ipLength = ipBytes.length;
                byte[] imeiBytes = imei.getBytes(Encoding.CHARSET);
                // 密钥由IP地址字节组成，不足8位时用设备标识补齐
                for (int k = 0, j = 0; j < 8; j++) {
                    if (j < ipLength) {
                        desKey[j] = ipBytes[j];
                    } else {
                        desKey[j] = imeiBytes[k];
                        k++;
                    }
                }
                // The AES layer with the packet key is removed first, then the DES layer with the
                // device key.
                byte[] desEncrypted = CipherUtils.decrypt(info, secretKey, CipherType.AES);
                byte[] compressed = CipherUtils.decrypt(desEncrypted, desKey, CipherType.DES);
                PayloadDecoder decoder = new PayloadDecoder(compressed, null, (byte) 1);
                byte[] plain = decoder.decode();
                String json = ByteUtils.toText(plain);
                JobServerInfo response = new JobServerInfo(new JSONObject(json));
                BmobLog.i("command:One hand解密后得到的真实数据= " + json);

                this.connection.getClient().connect(response.getHost(), response.getPort(), new JobServerConnectCallback(this, c, response));

            } else {
                BmobLog.i("command:One hand返回错误：" + statusCode);
                //回调错误
                if (this.callback != null) {
                    this.callback.onFailure(statusCode, ErrorCode.getMessage(status));
                }
            }

        } catch (Exception e) {
            BmobLog.i("command:One hand：" + e);
            //回调错误
            if (this.callback != null) {
                this.callback.onFailure(ErrorCode.SDK_ERROR_PARSE_EXCEPTION.getValue(), e.getMessage());
            }
        }
    }


    @Override
    public final Endpoint getEndpoint() {
        return this.request.getEndpoint();
    }

    @Override
    public final boolean isFinished() {
        return true;
    }

    @Override
    public final void cancel() {
        // Removes this command's task from CommandManager by type and endpoint, which needs start
        // to have run so that context and request are set.
        CommandManager.getInstance(context).removeTask(getCommandType(), getEndpoint());
    }
}
