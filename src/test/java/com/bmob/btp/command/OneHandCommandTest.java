/*
 * Drives OneHandCommand end to end over loopback sockets. The main server socket takes the
 * command's first connection, and a hand-built one-hand reply names a second, job socket. The test
 * then checks that the command opens that socket, sends a two-hand request carrying the device id,
 * and closes the main connection.
 */
package com.bmob.btp.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.bmob.v3.common.DeviceInfo;

import com.bmob.btp.dispatch.CommandTask;
import com.bmob.btp.packet.ResponsePacket;
import com.bmob.btp.protocol.Endpoint;
import com.bmob.net.socket.SocketClient;
import com.bmob.net.socket.SocketConnection;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The one-hand reply layout: [status][0][AES key 16][AES(DES(gzip(json)))], built here by hand. */
@RunWith(RobolectricTestRunner.class)
public class OneHandCommandTest {

    /**
     * ECB with PKCS5 padding for both layers; the key length sets the cipher, so the 8-byte key
     * means DES and the 16-byte key means AES-128.
     */
    private static byte[] encrypt(String algorithm, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm));
        return cipher.doFinal(data);
    }

    @Test
    public void decryptsJobServerAndSendsTwoHandThere() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        InetAddress local = InetAddress.getByName("127.0.0.1");
        // Port 0 lets the system pick free ports, bound to loopback with a backlog of 5; the job
        // port is later written into the encrypted JSON.
        ServerSocket main = new ServerSocket(0, 5, local), job = new ServerSocket(0, 5, local);
        AtomicReference<SocketConnection> mainConnection = new AtomicReference<>();
        // The connect callback runs off the test thread, so the connection is handed over through
        // an AtomicReference and polled every 10 ms.
        new SocketClient().connect("127.0.0.1", main.getLocalPort(), (e, c) -> mainConnection.set((SocketConnection) c));
        main.accept();
        while (mainConnection.get() == null) {
            Thread.sleep(10);
        }

        String id = DeviceInfo.getDeviceId(app);
        // The DES key is the four loopback address bytes followed by the first four device-id
        // characters cast to bytes, so the id needs at least four characters.
        byte[] desKey = {127, 0, 0, 1, (byte) id.charAt(0), (byte) id.charAt(1), (byte) id.charAt(2), (byte) id.charAt(3)};
        byte[] aesKey = "0123456789abcdef".getBytes("UTF-8");
        ByteArrayOutputStream json = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(json)) {
            gz.write(("{\"host\":\"127.0.0.1\",\"port\":" + job.getLocalPort() + "}").getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(new byte[]{0, 0, 0});
        body.write(aesKey);
        // DES goes on first and AES last, so the reader must strip AES using the key sent in
        // clear, then DES, then gunzip to reach the host and port.
        body.write(encrypt("AES", aesKey, encrypt("DES", desKey, json.toByteArray())));

        CommandTask task = new CommandTask((short) 9, Endpoint.ONE_HAND, new byte[0], null, null);
        task.setResponse(new ResponsePacket((short) 9, Endpoint.ONE_HAND, body.toByteArray()));
        new OneHandCommand().start(app, mainConnection.get(), task);

        // If the command never connects to the job port, accept throws after five seconds and the
        // test fails instead of hanging.
        job.setSoTimeout(5000);
        try (Socket s = job.accept()) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            // The leading short is read and ignored; the next byte must be the two-hand endpoint,
            // then an int gives the payload length.
            in.readShort();
            assertEquals(Endpoint.TWO_HAND.getValue(), in.readByte());
            byte[] request = new byte[in.readInt()];
            in.readFully(request);
            assertTrue(new String(request, "UTF-8").contains(id));
        }
        assertFalse(mainConnection.get().isOpen());
        main.close();
        job.close();
    }
}
