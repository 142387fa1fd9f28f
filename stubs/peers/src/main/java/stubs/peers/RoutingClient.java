/*
 * Stand-in for the routing client host, the peer of the socket plug-ins in
 * com.cisco.msg.plugin.socket (MediaRoutingPIMPlugin listens for it; CTIServerPlugin connects out
 * to a server of the same framing). It talks TCP on 127.0.0.1 only, in frames of
 *     int32 big-endian length | int32 big-endian type | payload
 * where length is the payload's byte count (what the plug-ins send when their XML header spec
 * holds one field). It answers each frame of a registered command type with a frame of the reply
 * type carrying the same payload, and sends frames of any type on request.
 */
package stubs.peers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RoutingClient implements Closeable {

    /** One frame as read from the wire. */
    public static final class Frame {
        public final int type;
        public final byte[] payload;

        Frame(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }

        public String toString() {
            return "type=" + type + " payload=" + HexFormat.of().formatHex(payload);
        }
    }

    private final Socket socket;
    private final DataOutputStream out;
    private final BlockingQueue<Frame> received = new LinkedBlockingQueue<>();
    private final Map<Integer, Integer> answers = new ConcurrentHashMap<>();
    private final Thread reader;

    public RoutingClient(Socket socket) throws IOException {
        this.socket = socket;
        socket.setTcpNoDelay(true);
        out = new DataOutputStream(socket.getOutputStream());
        reader = new Thread(this::readLoop, "RoutingClient reader " + socket.getLocalPort());
        reader.setDaemon(true);
        reader.start();
    }

    /** Connects to a plug-in listening on 127.0.0.1:port, retrying until timeoutMs has passed. */
    public static RoutingClient connect(int port, long timeoutMs) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            try {
                return new RoutingClient(new Socket(InetAddress.getLoopbackAddress(), port));
            } catch (ConnectException e) {
                if (System.currentTimeMillis() >= end) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** Listens on 127.0.0.1:port for a plug-in that connects out, and takes the first one. */
    public static RoutingClient accept(int port, long timeoutMs) throws IOException {
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout((int) timeoutMs);
            return new RoutingClient(server.accept());
        }
    }

    /** From now on every frame of commandType is answered with a frame of replyType, same payload. */
    public void answer(int commandType, int replyType) {
        answers.put(commandType, replyType);
    }

    public synchronized void send(int type, byte[] payload) throws IOException {
        write(out, type, payload);
    }

    /** Writes one frame; CtiServer frames the same way. */
    static void write(DataOutputStream out, int type, byte[] payload) throws IOException {
        out.writeInt(payload.length);
        out.writeInt(type);
        out.write(payload);
        out.flush();
    }

    /** Reads one frame. */
    static Frame read(DataInputStream in) throws IOException {
        int length = in.readInt();
        int type = in.readInt();
        if (length < 0) {
            throw new IOException("negative frame length " + length);
        }
        return new Frame(type, in.readNBytes(length));
    }

    /** The next frame received (answered ones included), or null after timeoutMs. */
    public Frame receive(long timeoutMs) throws InterruptedException {
        return received.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** False once the plug-in has closed the connection. */
    public boolean isConnected() {
        return reader.isAlive();
    }

    public void close() throws IOException {
        socket.close();
    }

    private void readLoop() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                Frame frame = read(in);
                received.add(frame);
                Integer replyType = answers.get(frame.type);
                if (replyType != null) {
                    send(replyType, frame.payload);
                }
            }
        } catch (IOException e) {
            // connection closed by either side: the reader ends
        }
    }

    /**
     * Builds a payload in the plug-ins' field encodings: Integer as int32, Short as int16,
     * String as int32 byte count then the bytes, byte[] as it is; all big-endian.
     */
    public static byte[] fields(Object... values) {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(buf);
        try {
            for (Object v : values) {
                if (v instanceof Integer) {
                    data.writeInt((Integer) v);
                } else if (v instanceof Short) {
                    data.writeShort((Short) v);
                } else if (v instanceof String) {
                    byte[] b = ((String) v).getBytes(StandardCharsets.ISO_8859_1);
                    data.writeInt(b.length);
                    data.write(b);
                } else {
                    data.write((byte[]) v);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return buf.toByteArray();
    }

    /** Reads a payload made as by fields(): layout holds 'i' (int32), 'h' (int16) or 's' (string). */
    public static Object[] parse(byte[] payload, String layout) {
        ByteBuffer b = ByteBuffer.wrap(payload);
        Object[] values = new Object[layout.length()];
        for (int i = 0; i < values.length; i++) {
            switch (layout.charAt(i)) {
                case 'i': values[i] = b.getInt(); break;
                case 'h': values[i] = b.getShort(); break;
                default:
                    byte[] s = new byte[b.getInt()];
                    b.get(s);
                    values[i] = new String(s, StandardCharsets.ISO_8859_1);
            }
        }
        return values;
    }

    /**
     * RoutingClient [-listen] port [command=reply ...]
     * Connects to (or with -listen, waits for) the plug-in, prints every frame received, answers
     * the given command types, and sends one frame per stdin line "type field ...", where a field
     * that parses as a number is sent as int32 and any other as a string. It ends when the
     * plug-in closes the connection.
     */
    public static void main(String[] args) throws Exception {
        boolean listen = args.length > 0 && args[0].equals("-listen");
        int first = listen ? 1 : 0;
        int port = Integer.parseInt(args[first]);
        RoutingClient client = listen ? accept(port, 600000) : connect(port, 600000);
        for (int i = first + 1; i < args.length; i++) {
            String[] pair = args[i].split("=");
            client.answer(Integer.parseInt(pair[0]), Integer.parseInt(pair[1]));
        }
        Thread printer = new Thread(() -> {
            try {
                while (client.isConnected() || !client.received.isEmpty()) {
                    Frame f = client.receive(500);
                    if (f != null) {
                        System.out.println("received " + f);
                    }
                }
            } catch (InterruptedException e) {
                // ends the printer
            }
        });
        printer.setDaemon(true);
        printer.start();
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = stdin.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            Object[] values = new Object[words.length - 1];
            for (int i = 1; i < words.length; i++) {
                values[i - 1] = words[i].matches("-?\\d+") ? (Object) Integer.valueOf(words[i]) : words[i];
            }
            client.send(Integer.parseInt(words[0]), fields(values));
        }
        while (client.isConnected()) {   // after end of input: answer until the plug-in hangs up
            Thread.sleep(200);
        }
        printer.join(1000);
    }
}
