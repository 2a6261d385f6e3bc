/*
 * Exercises BmobProFile end to end under Robolectric. setUp starts a BtpServer over a folder
 * inside app storage and points the SDK at it through the bmob.btp.port system property, and
 * tearDown undoes both. Each call goes through upload or download, which hand a Recorder to the
 * SDK and block in waitFor until a success or failure callback lands. Assertions then check the
 * stored server file, the PreferenceStore keys the SDK writes and the CacheDatabase records. Some
 * tests talk over raw sockets in the server's frame format: a short type, a byte endpoint, an int
 * length, then the body.
 */
package com.bmob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.bmob.v3.config.PreferenceStore;
import cn.bmob.v3.datatype.BmobFile;

import com.bmob.btp.listener.DownloadListener;
import com.bmob.btp.listener.UploadListener;
import com.bmob.btp.protocol.ErrorCode;
import com.bmob.cache.FileCache;
import com.bmob.db.CacheDatabase;
import com.bmob.server.BtpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The SDK as the app calls it, against the stand-in file server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class BmobProFileTest {
    private Context app;
    private File storage;
    private BtpServer server;
    private int port;
    private PreferenceStore store;

    /**
     * One object implements both listener types, so a test can wait on any outcome. code stays
     * null unless onFailure runs.
     */
    static class Recorder implements UploadListener, DownloadListener {
        final List<Integer> progress = new ArrayList<>();
        String name, url, path, msg;
        Integer code;

        public void onProgress(int p) { progress.add(p); }
        public void onProgress(String file, int p) { progress.add(p); }
        public void onSuccess(String n, String u, BmobFile f) { name = n; url = u; }
        public void onSuccess(String fullPath) { path = fullPath; }
        public void onFailure(int c, String m) { code = c; msg = m; }
        /**
         * Finished on whichever terminal callback arrives first: an upload name, a download path,
         * or a failure code.
         */
        boolean done() { return name != null || path != null || code != null; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = new PreferenceStore(app);
        // Server storage sits inside the app's files directory, so a returned server-side name
        // resolves to a file under it.
        storage = new File(app.getFilesDir(), "server");
        server = new BtpServer(storage);
        port = server.start();
        // The SDK takes the main server port from this property, and tests that point it elsewhere
        // overwrite it after setUp.
        System.setProperty("bmob.btp.port", String.valueOf(port));
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so one test's port never leaks into the next.
        System.clearProperty("bmob.btp.port");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 seconds, every 20 ms. Each pass idles the main looper so any
        // callbacks the SDK posts there can run.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A final idle and a hard assert make a timeout fail the test instead of returning a
        // half-filled Recorder.
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    private File file(String name, int size) throws IOException {
        byte[] data = new byte[size];
        // Seeding the generator with the size makes contents repeatable, so two files of the same
        // size hold identical bytes.
        new Random(size).nextBytes(data);
        File f = new File(app.getFilesDir(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    private Recorder upload(File f) throws InterruptedException {
        Recorder r = new Recorder();
        BmobProFile.getInstance(app).upload(f.getPath(), r);
        waitFor(r::done);
        return r;
    }

    private Recorder download(String name) throws InterruptedException {
        Recorder r = new Recorder();
        BmobProFile.getInstance(app).download(name, r);
        waitFor(r::done);
        return r;
    }

    private void assertUploaded(File f, Recorder r) throws IOException {
        assertEquals(null, r.code);
        // Whatever came before, the last progress report must be 100.
        assertEquals(100, (int) r.progress.get(r.progress.size() - 1));
        // The URL must be the stored userDns prefix, then files/, then the server-side name.
        assertEquals(store.getValue("userDns", "") + "files/" + r.name, r.url);
        // The name the SDK returns is the file's name in server storage, so the bytes there must
        // equal the source.
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(storage, r.name).toPath()));
    }

    // Connects through the main server: developer config, extra address and network ip are stored on the way.
    @Test
    public void uploadsOneChunkAndSeveralChunkFiles() throws Exception {
        // A 1000-byte file against one of 150 × 1024 = 153600 bytes.
        File small = file("small.txt", 1000), big = file("big.jpg", 150 * 1024);
        Recorder one = upload(small);
        assertUploaded(small, one);
        assertEquals("http://127.0.0.1:" + port + "/", store.getValue("userDns", ""));
        assertEquals("127.0.0.1", store.getValue("extra_ip", ""));
        assertEquals(String.valueOf(port), store.getValue("extra_port", ""));
        assertEquals("127.0.0.1", store.getValue("network_ip", ""));
        Recorder several = upload(big);
        assertUploaded(big, several);
        // Several progress reports are expected for the larger file.
        assertTrue(several.progress.size() >= 3);
        // The server-side name keeps the source's .jpg extension.
        assertTrue(several.name.endsWith(".jpg"));
        // both upload records saved as done, none left to resume
        assertEquals(2, CacheDatabase.getInstance(app).getFiles(false).size());
        assertEquals(0, CacheDatabase.getInstance(app).getFiles(true).size());
    }

    @Test
    public void downloadsPlainAndGzipChunks() throws Exception {
        // With 1000-byte chunks, a 2500-byte file arrives in three pieces: 1000, 1000 and 500.
        server.chunkSize = 1000;
        for (boolean gzip : new boolean[]{false, true}) {
            server.setCompress(gzip);
            // Names come out as false.bin and true.bin, so the two passes never share a file.
            File f = file(gzip + ".bin", 2500);
            // Copying straight into server storage makes the file downloadable without an upload.
            Files.copy(f.toPath(), new File(storage, f.getName()).toPath());
            Recorder r = download(f.getName());
            assertEquals(null, r.code);
            assertEquals(100, (int) r.progress.get(r.progress.size() - 1));
            assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(r.path).toPath()));
            // Downloads land in the app cache directory under the same name.
            assertEquals(new File(app.getCacheDir(), f.getName()).getPath(), r.path);
        }
    }

    /** Registers this device with the server the way a one-hand request does. */
    private void oneHand() throws IOException {
        try (Socket s = new Socket("127.0.0.1", port)) {
            // The body carries the same device id the SDK reports for this app.
            byte[] body = ("{\"deviceId\":\"" + cn.bmob.v3.common.DeviceInfo.getDeviceId(app) + "\"}").getBytes("UTF-8");
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            // Frame header: type 1, endpoint 1, then the body length.
            out.writeShort(1);
            out.writeByte(1);
            out.writeInt(body.length);
            out.write(body);
            DataInputStream in = new DataInputStream(s.getInputStream());
            // Reading the whole reply before closing waits until the server has answered, so
            // registration is in place before the test goes on.
            in.readShort();
            in.readByte();
            in.readFully(new byte[in.readInt()]);
        }
    }

    private static int deadPort() throws IOException {
        // Binding port 0 yields a free port, and closing it leaves nothing listening there, so
        // connections to it fail.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void connectsDirectlyThroughStoredExtraAddress() throws Exception {
        oneHand();
        store.setValue("extra_ip", "127.0.0.1");
        store.setValue("extra_port", String.valueOf(port));
        // With the main port dead, the upload can only succeed through the stored extra address.
        System.setProperty("bmob.btp.port", String.valueOf(deadPort()));
        File f = file("direct.txt", 300);
        assertUploaded(f, upload(f));
    }

    @Test
    public void failureCodeAtTwoHandDropsExtraAddress() throws Exception {
        // the server has not handed this device out, so it refuses the two-hand
        store.setValue("extra_ip", "127.0.0.1");
        store.setValue("extra_port", String.valueOf(port));
        Recorder r = upload(file("refused.txt", 10));
        assertEquals(ErrorCode.REFUSED.getValue(), (int) r.code);
        // After the refusal, both extra-address keys hold an empty string.
        assertEquals("", store.getValue("extra_ip", ""));
        assertEquals("", store.getValue("extra_port", ""));
    }

    /** A job server that answers the handshake and config, then closes the socket on a download. */
    private int closingServer() throws IOException {
        // The socket is bound with a backlog of 5 before the thread starts, so the returned port
        // accepts a connection at once.
        final ServerSocket ss = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            // Serves a single connection. try-with-resources closes both sockets when the loop
            // returns, and any IOException, such as end of stream when the SDK hangs up, ends the
            // thread quietly.
            try (ServerSocket server = ss; Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                while (true) {
                    short type = in.readShort();
                    byte endpoint = in.readByte();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    // Endpoint 2 gets two zero bytes. Endpoint 3 gets four zero bytes followed by
                    // a JSON dns value, but only when body[1] is 0. Every other request gets no
                    // reply.
                    byte[] reply = endpoint == 2 ? new byte[2]
                            : endpoint == 3 && body[1] == 0 ? "\0\0\0\0{\"dns\":\"http://x/\"}".getBytes("UTF-8") : null;
                    // Endpoint 6 returns from the thread without replying, so the socket closes
                    // while the client waits.
                    if (endpoint == 6) {
                        return;
                    } else if (reply != null) {
                        out.writeShort(type);
                        out.writeByte(endpoint);
                        out.writeInt(reply.length);
                        out.write(reply);
                    }
                }
            } catch (IOException ignored) {
            }
        }).start();
        return ss.getLocalPort();
    }

    @Test
    public void errorsReachOnFailure() throws Exception {
        // Nothing named missing.png exists in server storage.
        Recorder missing = download("missing.png");
        assertEquals(ErrorCode.FILE_NOT_FOUND.getValue(), (int) missing.code);
        assertEquals(ErrorCode.getMessage(ErrorCode.FILE_NOT_FOUND), missing.msg);
        // an unknown server status still has a message
        assertEquals(ErrorCode.getMessage(ErrorCode.UNKNOWN), ErrorCode.getMessage(ErrorCode.fromValue(30099)));
    }

    @Test
    public void closedSocketFailsWaitingDownload() throws Exception {
        store.setValue("extra_ip", "127.0.0.1");
        // Only the extra address points at the closing server; the port property still names the
        // BtpServer.
        store.setValue("extra_port", String.valueOf(closingServer()));
        Recorder r = download("any.bin");
        // The closed connection must reach onFailure as the socket-failure code with its matching
        // message.
        assertEquals(ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL.getValue(), (int) r.code);
        assertEquals(ErrorCode.getMessage(ErrorCode.SDK_ERROR_CONNECT_SOCKET_FAIL), r.msg);
    }

    @Test
    public void cachedUploadIsResentAfterTwoHandAndRemoved() throws Exception {
        // A 70 × 1024 = 71680-byte file gets a cache record, with chunk 0 stored against it,
        // before any upload runs.
        File cached = file("cached.dat", 70 * 1024);
        CacheDatabase db = CacheDatabase.getInstance(app);
        long id = db.getFileId(cached.getPath());
        db.addChunk(id, 0);
        File f = file("trigger.txt", 10);
        // An ordinary upload connects to the server, and after that the pending file is sent as
        // well.
        Recorder trigger = upload(f);
        assertUploaded(f, trigger);
        // Waits for the resend: one file record left in the database and two files in server
        // storage.
        waitFor(() -> db.getFiles(false).size() == 1 && storage.list().length == 2);
        // The resend also clears every chunk entry of the cached file.
        assertEquals(0, db.getChunks(id).size());
        // the one record left is the trigger's, under its URL
        FileCache.getInstance(app).deleteRecord(trigger.url);
        // Deleting by the trigger's URL removes the last record, leaving none.
        assertEquals(0, db.getFiles(false).size());
        for (File stored : storage.listFiles()) {
            // Only the resent file has the .dat extension, so its bytes must match the cached
            // source.
            if (stored.getName().endsWith(".dat")) {
                assertArrayEquals(Files.readAllBytes(cached.toPath()), Files.readAllBytes(stored.toPath()));
            }
        }
    }

    @Test
    public void signsUrlFromItsInputs() throws Exception {
        // Whole seconds, matching the t value in the signed URL.
        long now = System.currentTimeMillis() / 1000;
        String signed = BmobProFile.getInstance(app).signURL("a.png", "http://h/files/a.png", "ak", 600, "sk");
        // Splitting on the three query markers yields the URL, expiry, access key and signature,
        // in that order.
        String[] parts = signed.split("\\?t=|&a=|&sign=");
        assertEquals("http://h/files/a.png", parts[0]);
        long t = Long.parseLong(parts[1]);
        // The expiry is now plus the 600-second lifetime, with two seconds of slack for the call.
        assertTrue(t >= now + 600 && t <= now + 602);
        assertEquals("ak", parts[2]);
        // The expected signature is the MD5 of secret key, file name and expiry joined in that
        // order, here "sk" + "a.png" + t.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("sk" + "a.png" + t).getBytes("UTF-8"));
        // %032x keeps leading zeros, so the hex is always 32 lowercase digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), parts[3]);
    }
}
