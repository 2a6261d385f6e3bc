package com.bmob.btp.command;

import android.content.Context;

import cn.bmob.v3.common.DeviceInfo;
import cn.bmob.v3.util.codec.ByteCodec;

import com.bmob.btp.constant.CipherType;
import com.bmob.btp.constant.Endpoint;
import com.bmob.btp.constant.StatusCode;
import com.bmob.btp.listener.HandshakeListener;
import com.bmob.btp.protocol.Packet;
import com.bmob.btp.protocol.crypto.CipherUtils;
import com.bmob.btp.protocol.crypto.PayloadDecoder;
import com.bmob.btp.protocol.model.JobServerInfo;
import com.bmob.btp.task.Task;
import com.bmob.btp.task.TaskManager;
import com.bmob.d.a.y;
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
    private Packet request;

    y connection;
    HandshakeListener callback;

    @Override
    public final int getCommandType() {
        return this.request.getCommandType();
    }

    @Override
    public final void start2(final Context c, final y connection, final Task task) {
        this.context = c;
        this.request = task.getPacket();
        this.connection = connection;
        this.callback = (HandshakeListener) task.getCallback();
        try {
            byte[] b = this.request.getData();
            byte[] sb = new byte[2];
            for (int k = 0; k < 2; k++) {
                sb[k] = b[k];
            }
            int statusCode = ByteCodec.toInt(sb) + 30000;
            StatusCode status = StatusCode.fromValue(statusCode);
            if (status == StatusCode.Success) {
                byte[] secretKey = new byte[16];
                for (int k = 0; k < 16; k++) {
                    secretKey[k] = b[k + 1 + 2];
                }
                byte[] info = new byte[b.length - 17-2];
                for (int k = 0; k < info.length; k++) {
                    info[k] = b[k + 17+2];
                }

                String imei = DeviceInfo.getDeviceId(c);
                byte[] iip = new InetSocketAddress(BmobUtils.getHost(true), 100).getAddress().getAddress();
                byte[] address = new byte[8];
                int ipLength = iip.length;
                byte[] imeiBytes = imei.getBytes(Encoding.CHARSET);
                // 密钥由IP地址字节组成，不足8位时用设备标识补齐
                for (int k = 0, j = 0; j < 8; j++) {
                    if (j < ipLength) {
                        address[j] = iip[j];
                    } else {
                        address[j] = imeiBytes[k];
                        k++;
                    }
                }
                byte[] info2 = CipherUtils.decrypt(info, secretKey, CipherType.AES);
                byte[] newInfo = CipherUtils.decrypt(info2, address, CipherType.DES);
                PayloadDecoder entity = new PayloadDecoder(newInfo, null, (byte) 1);
                byte[] temp2 = entity.decode();
                String json = ByteCodec.toText(temp2);
                JobServerInfo response = new JobServerInfo(new JSONObject(json));
                BmobLog.i("command:One hand解密后得到的真实数据= " + json);

                this.connection.g().a(response.getHost(), response.getPort(), new JobServerConnectCallback(this, c, response));

            } else {
                BmobLog.i("command:One hand返回错误：" + statusCode);
                //回调错误
                if (this.callback != null) {
                    this.callback.onFailure(statusCode, StatusCode.messageOf(status));
                }
            }

        } catch (Exception e) {
            BmobLog.i("command:One hand：" + e);
            //回调错误
            if (this.callback != null) {
                this.callback.onFailure(StatusCode.SDK_ERROR_PARSE_EXCEPTION.getValue(), e.getMessage());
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
        TaskManager.getInstance(context).removeCommand(getCommandType(), getEndpoint());
    }
}
