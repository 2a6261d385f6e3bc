/*
 * Stand-in for Bmob's BTP file servers: the main server that hands a device its job server, and the
 * job server that stores uploaded files and serves them back. Here both are one loopback TCP server
 * speaking the packet format the com.bmob.btp commands parse.
 */
package com.bmob.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BtpServer {
    private static final int ONE_HAND = 1, TWO_HAND = 2, DATA = 3, EXTRA_ADDRESS = 4, UPLOAD = 5, DOWNLOAD = 6;
    // reply status, raw value = code - 30000
    private static final int OK = 0, BAD_REQUEST = 1, NOT_FOUND = 2, REFUSED = 3;
    private static final int COMPLETED = 4, FINISH = 3;
    private static final String GROUP = "files";
    private static final int FILE_LIMIT = 10 * 1024 * 1024;

    /** Size of a download chunk; tests may lower it. */
    public int chunkSize = 64 * 1024;

    private final File storageDir;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();
    /** Devices the main server has handed this job server to; only they pass the two-hand. */
    private final Set<String> devices = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean compress;
    private ServerSocket server;

    public BtpServer(File storageDir) {
        this.storageDir = storageDir;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public int start() {
        try {
            storageDir.mkdirs();
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        daemon(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    clients.add(s);
                    daemon(new Session(s));
                }
            } catch (IOException e) {
                // stop() closed the server socket
            }
        });
        return server.getLocalPort();
    }

    public void stop() {
        close(server);
        for (Socket s : clients) {
            close(s);
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "btp-server");
        t.setDaemon(true);
        t.start();
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private String host() {
        return server.getInetAddress().getHostAddress();
    }

    private String dns() {
        return "http://" + host() + ":" + server.getLocalPort() + "/";
    }

    /** One client connection: reads packets and answers each one on the same socket. */
    private class Session implements Runnable {
        private final Socket socket;
        private final Map<Integer, Upload> uploads = new HashMap<>();
        private final Map<Integer, JSONObject> downloads = new HashMap<>();
        private DataOutputStream out;
        private short type;
        private byte endpoint;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
                while (true) {
                    type = in.readShort();
                    endpoint = in.readByte();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    try {
                        handle(body);
                    } catch (IOException e) {
                        throw e;
                    } catch (Exception e) {
                        reply(BAD_REQUEST, new byte[]{0}); // the upload and download replies carry a kind byte
                    }
                    out.flush();
                }
            } catch (IOException e) {
                // the client or stop() closed the connection
            } finally {
                clients.remove(socket);
                close(socket);
            }
        }

        private void reply(int status, byte[]... parts) throws IOException {
            int length = 2;
            for (byte[] p : parts) {
                length += p.length;
            }
            out.writeShort(type);
            out.writeByte(endpoint);
            out.writeInt(length);
            out.writeShort(status);
            for (byte[] p : parts) {
                out.write(p);
            }
        }

        private void handle(byte[] body) throws Exception {
            switch (endpoint) {
                case ONE_HAND: {
                    String deviceId = new JSONObject(text(body, 0)).getString("deviceId");
                    devices.add(deviceId);
                    JSONObject job = new JSONObject().put("host", host()).put("port", server.getLocalPort());
                    // DES key: the main server's IPv4 bytes as the client dialled them, then the device id
                    byte[] desKey = new byte[8];
                    System.arraycopy(socket.getLocalAddress().getAddress(), 0, desKey, 0, 4);
                    System.arraycopy(deviceId.getBytes(StandardCharsets.UTF_8), 0, desKey, 4, 4);
                    byte[] aesKey = new byte[16];
                    random.nextBytes(aesKey);
                    byte[] payload = encrypt("AES", aesKey, encrypt("DES", desKey, gzip(utf8(job.toString()))));
                    reply(OK, new byte[]{0}, aesKey, payload);
                    break;
                }
                case TWO_HAND:
                    reply(devices.contains(new JSONObject(text(body, 0)).getString("deviceId")) ? OK : REFUSED);
                    break;
                case EXTRA_ADDRESS: {
                    JSONObject job = new JSONObject().put("type", 0).put("ip", host())
                            .put("port", String.valueOf(server.getLocalPort()));
                    reply(OK, utf8(new JSONArray().put(job).toString()));
                    break;
                }
                case DATA: {
                    short command = ByteBuffer.wrap(body).getShort();
                    JSONObject res;
                    if (command == 0) {
                        res = new JSONObject().put("dns", dns()).put("file_limit", FILE_LIMIT)
                                .put("server_interval", 0).put("scale_models", new JSONArray());
                    } else if (command == 3) {
                        res = new JSONObject().put("ip", socket.getInetAddress().getHostAddress())
                                .put("time", System.currentTimeMillis() / 1000);
                    } else {
                        reply(BAD_REQUEST);
                        break;
                    }
                    reply(OK, new byte[]{body[0], body[1]}, utf8(res.toString()));
                    break;
                }
                case UPLOAD:
                    if (body[0] == 0) {
                        uploads.put((int) type, new Upload(new JSONObject(text(body, 1))));
                        reply(OK, new byte[]{0}, utf8(new JSONObject().put("state", 0).toString()));
                    } else {
                        receiveChunk(body);
                    }
                    break;
                case DOWNLOAD: {
                    JSONObject req = new JSONObject(text(body, 0));
                    if (req.has("filename")) {
                        startDownload(req.getString("filename"));
                    } else if (req.getInt("type") == FINISH) {
                        downloads.remove((int) type);
                    } else {
                        sendChunks(downloads.get((int) type), req.getInt("offset"));
                    }
                    break;
                }
                default:
                    reply(BAD_REQUEST);
            }
        }

        private void receiveChunk(byte[] body) throws Exception {
            Upload u = uploads.get((int) type);
            int width = u.header.getInt("indexType") == 0 ? 2 : 4;
            int index = width == 2 ? ByteBuffer.wrap(body, 1, 2).getShort() & 0xffff : ByteBuffer.wrap(body, 1, 4).getInt();
            if (u.chunks[index] == null) {
                u.received++;
            }
            u.chunks[index] = Arrays.copyOfRange(body, 1 + width, body.length);
            if (u.received < u.chunks.length) {
                return;
            }
            uploads.remove((int) type);
            String original = u.header.getString("filename");
            int dot = original.lastIndexOf('.');
            String name = UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : original.substring(dot));
            try (FileOutputStream file = new FileOutputStream(new File(storageDir, name))) {
                for (byte[] chunk : u.chunks) {
                    file.write(chunk);
                }
            }
            String path = GROUP + "/" + name;
            JSONObject info = new JSONObject().put("filename", name).put("group", GROUP)
                    .put("url", dns() + path).put("path", path);
            reply(OK, new byte[]{1, COMPLETED}, Arrays.copyOfRange(body, 1, 1 + width), utf8(info.toString()));
        }

        private void startDownload(String name) throws Exception {
            File file = new File(storageDir, name);
            if (!file.isFile()) {
                reply(NOT_FOUND, new byte[]{0});
                return;
            }
            long size = file.length();
            int count = size == 0 ? 1 : (int) ((size + chunkSize - 1) / chunkSize);
            JSONObject info = new JSONObject().put("filename", name).put("size", size).put("chunkSize", chunkSize)
                    .put("chunkCount", count).put("sequenceType", count > 0xffff ? 1 : 0)
                    .put("compressType", compress ? 1 : 0);
            downloads.put((int) type, info);
            reply(OK, new byte[]{0}, utf8(info.toString()));
        }

        private void sendChunks(JSONObject info, int offset) throws Exception {
            int size = info.getInt("chunkSize");
            boolean wide = info.getInt("sequenceType") == 1;
            try (RandomAccessFile file = new RandomAccessFile(new File(storageDir, info.getString("filename")), "r")) {
                for (int i = offset; i < info.getInt("chunkCount"); i++) {
                    file.seek((long) i * size);
                    byte[] data = new byte[(int) Math.min(size, file.length() - (long) i * size)];
                    file.readFully(data);
                    if (info.getInt("compressType") == 1) {
                        data = gzip(data);
                    }
                    byte[] seq = wide ? ByteBuffer.allocate(4).putInt(i).array() : ByteBuffer.allocate(2).putShort((short) i).array();
                    reply(OK, new byte[]{1}, seq, data);
                }
            }
        }
    }

    /** An upload in progress: its handshake header and the chunks received so far. */
    private static class Upload {
        final JSONObject header;
        final byte[][] chunks;
        int received;

        Upload(JSONObject header) throws Exception {
            this.header = header;
            this.chunks = new byte[header.getInt("chunkCount")][];
        }
    }

    private static String text(byte[] b, int from) {
        return new String(b, from, b.length - from, StandardCharsets.UTF_8);
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
            gz.write(data);
        }
        return bytes.toByteArray();
    }

    private static byte[] encrypt(String algorithm, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm));
        return cipher.doFinal(data);
    }
}
