/*
 * Stand-in for the SDDSN alarm server that com.cisco.ics.util.log.adapter.SDDSNAdapter reports
 * to over TCP. It answers the client's handshake (REQ_NEWID with ASSIGN_NEWID carrying a new
 * client id, REQ_CONNECT with ACK_CONNECT) and keeps every record it receives, decoded, in memory.
 * Record layout as the adapter's SDDSNData writes it: a 32-byte big-endian header (message id at
 * offset 12, FILETIME low/high dwords at 16, cbVarData at 24, side at 31), then cbVarData bytes
 * of NUL-terminated strings (process name, system name, details) and one encoding byte.
 * Run alone: java sddsnstub.SDDSNStubServer <port>   (binds 127.0.0.1, prints each record)
 */
package sddsnstub;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SDDSNStubServer implements Runnable {

    public static final long REQ_NEWID = 0x24000001L;
    public static final long REQ_CONNECT = 0x24000002L;
    public static final long ASSIGN_NEWID = 0x24001001L;
    public static final long ACK_CONNECT = 0x24001002L;

    /** FILETIME (100 ns since 1601) of the Java epoch. */
    private static final long FILETIME_EPOCH = 116444736000000000L;

    /** One decoded record. */
    public static class Record {
        public long messageId;
        public char side;
        public int flags;
        public long timeMillis;
        public String procName;
        public String systemName;
        /** The detail strings after the process and system names. */
        public List<String> details = new ArrayList<>();

        public String toString() {
            return "id=0x" + Long.toHexString(messageId) + " side=" + side + " flags=" + flags
                + " time=" + new java.util.Date(timeMillis) + " proc=" + procName
                + " system=" + systemName + " details=" + details;
        }
    }

    private final ServerSocket server;
    private final List<Record> records = new ArrayList<>();
    private final List<Socket> clients = new ArrayList<>();
    private final String clientId;

    /** Listens on 127.0.0.1:port (0 picks a free port); clientId is the id ASSIGN_NEWID hands out. */
    public SDDSNStubServer(int port, String clientId) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        this.clientId = clientId;
        Thread t = new Thread(this, "SDDSNStubServer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized List<Record> getRecords() {
        return new ArrayList<>(records);
    }

    /** Waits until a record with this message id arrived, at most timeoutMillis; null if none. */
    public synchronized Record waitFor(long messageId, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (Record r : records)
                if (r.messageId == messageId)
                    return r;
            long left = end - System.currentTimeMillis();
            if (left <= 0)
                return null;
            wait(left);
        }
    }

    /** Closes the listening socket and every client connection. */
    public void stop() throws IOException {
        server.close();
        synchronized (clients) {
            for (Socket s : clients)
                s.close();
        }
    }

    public void run() {
        while (true) {
            try {
                Socket s = server.accept();
                synchronized (clients) {
                    clients.add(s);
                }
                Thread t = new Thread(() -> serve(s), "SDDSNStubClient");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            byte[] header = new byte[32];
            while (true) {
                in.readFully(header);
                ByteBuffer h = ByteBuffer.wrap(header);
                int varLen = h.getShort(24) & 0xFFFF;
                byte[] body = new byte[varLen + 1];
                in.readFully(body);
                Record r = decode(h, body);
                synchronized (this) {
                    records.add(r);
                    notifyAll();
                }
                if (r.messageId == REQ_NEWID)
                    out.write(reply(ASSIGN_NEWID, "", "", clientId));
                else if (r.messageId == REQ_CONNECT)
                    out.write(reply(ACK_CONNECT));
                out.flush();
            }
        } catch (IOException e) {
            // client gone or server stopped
        }
    }

    private static Record decode(ByteBuffer h, byte[] body) {
        Record r = new Record();
        r.messageId = h.getInt(12) & 0xFFFFFFFFL;
        long fileTime = ((h.getInt(20) & 0xFFFFFFFFL) << 32) | (h.getInt(16) & 0xFFFFFFFFL);
        r.timeMillis = (fileTime - FILETIME_EPOCH) / 10000;
        r.flags = h.get(30) & 0xFF;
        r.side = (char) (h.get(31) & 0xFF);
        List<String> strings = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < body.length - 1; i++) {
            if (body[i] == 0) {
                strings.add(new String(body, start, i - start, StandardCharsets.ISO_8859_1));
                start = i + 1;
            }
        }
        r.procName = strings.size() > 0 ? strings.get(0) : null;
        r.systemName = strings.size() > 1 ? strings.get(1) : null;
        if (strings.size() > 2)
            r.details.addAll(strings.subList(2, strings.size()));
        return r;
    }

    /** A server message: 32-byte header with the id at offset 12 and cbVarData at 24, then NUL-terminated strings. */
    private static byte[] reply(long messageId, String... strings) {
        StringBuilder sb = new StringBuilder();
        for (String str : strings)
            sb.append(str).append('\0');
        byte[] data = sb.toString().getBytes(StandardCharsets.ISO_8859_1);
        ByteBuffer b = ByteBuffer.allocate(32 + data.length + (data.length > 0 ? 1 : 0));
        b.putInt(12, (int) messageId);
        b.putShort(24, (short) data.length);
        b.position(32);
        b.put(data);
        if (data.length > 0)
            b.put((byte) 'A');
        return b.array();
    }

    public static void main(String[] args) throws Exception {
        SDDSNStubServer s = new SDDSNStubServer(Integer.parseInt(args[0]), "1");
        System.out.println("SDDSN stand-in listening on 127.0.0.1:" + s.getPort());
        int seen = 0;
        while (true) {
            synchronized (s) {
                s.wait(1000);
            }
            List<Record> rs = s.getRecords();
            for (; seen < rs.size(); seen++)
                System.out.println(rs.get(seen));
        }
    }
}
