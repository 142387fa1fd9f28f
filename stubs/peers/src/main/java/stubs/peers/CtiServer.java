/*
 * Stand-in for the CTI server host that com.cisco.msg.plugin.socket.CTIServerPlugin connects out
 * to. It listens on 127.0.0.1 only and keeps listening, so a plug-in can reconnect after a drop;
 * it talks on the newest connection. Frames are those of RoutingClient (read and written by it):
 *     int32 big-endian length | int32 big-endian type | payload   (length = payload bytes)
 * Type 0x2F (SCMsgType) carries a sub-type int32 at the start of the payload; frames of that type
 * are keyed, as SCMsgTypeTransformer does, by 0x2F0000 + sub-type, and a key 0x2FXXXX sent is
 * written as type 0x2F with the sub-type in the payload's first 4 bytes. A frame whose key has an
 * answer is answered with the answer key and the same payload.
 */
package stubs.peers;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CtiServer implements Closeable {

    public static final int SC_MSG_TYPE = 0x2F;

    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final BlockingQueue<RoutingClient.Frame> received = new LinkedBlockingQueue<>();
    private final Map<Integer, Integer> answers = new ConcurrentHashMap<>();

    public CtiServer(int port) throws IOException {
        server = new ServerSocket(port, 2, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "CtiServer " + port);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** From now on every frame of key request is answered with a frame of key reply, same payload. */
    public void answer(int request, int reply) {
        answers.put(request, reply);
    }

    /** Number of connections accepted so far. */
    public int connections() {
        return clients.size();
    }

    /** Waits (bounded) until at least n connections have been accepted. */
    public boolean awaitConnections(int n, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (clients.size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return clients.size() >= n;
    }

    /** The next frame received (key as type), or null after timeoutMs. */
    public RoutingClient.Frame receive(long timeoutMs) throws InterruptedException {
        return received.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** Sends a frame on the newest connection; a key 0x2FXXXX goes out as SCMsgType. */
    public void send(int key, byte[] payload) throws IOException {
        int type = key;
        if (key >> 16 == SC_MSG_TYPE) {
            payload = payload.clone();
            ByteBuffer.wrap(payload).putInt(key & 0xFFFF);
            type = SC_MSG_TYPE;
        }
        Socket s = clients.get(clients.size() - 1);
        synchronized (s) {
            RoutingClient.write(new DataOutputStream(s.getOutputStream()), type, payload);
        }
    }

    /** Closes the open connections; the server keeps listening. */
    public void dropClients() throws IOException {
        for (Socket s : clients) {
            s.close();
        }
    }

    public void close() throws IOException {
        server.close();
        dropClients();
    }

    private void acceptLoop() {
        try {
            while (true) {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                clients.add(s);
                Thread reader = new Thread(() -> readLoop(s), "CtiServer reader " + s.getPort());
                reader.setDaemon(true);
                reader.start();
            }
        } catch (IOException e) {
            // server closed
        }
    }

    private void readLoop(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                RoutingClient.Frame f = RoutingClient.read(in);
                int key = f.type == SC_MSG_TYPE && f.payload.length >= 4
                        ? 0x2F0000 + ByteBuffer.wrap(f.payload).getInt() : f.type;
                received.add(new RoutingClient.Frame(key, f.payload));
                Integer reply = answers.get(key);
                if (reply != null) {
                    send(reply, f.payload);
                }
            }
        } catch (IOException e) {
            // connection closed by either side
        }
    }

    /**
     * CtiServer port [request=reply ...]: serves 127.0.0.1:port, prints every frame received
     * and answers the given keys (decimal, or hex with 0x), until stdin ends.
     */
    public static void main(String[] args) throws Exception {
        try (CtiServer server = new CtiServer(Integer.parseInt(args[0]))) {
            for (int i = 1; i < args.length; i++) {
                String[] pair = args[i].split("=");
                server.answer(Integer.decode(pair[0]), Integer.decode(pair[1]));
            }
            Thread printer = new Thread(() -> {
                try {
                    while (true) {
                        RoutingClient.Frame f = server.receive(1000);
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
            while (System.in.read() >= 0) {
                // runs until stdin closes
            }
        }
    }
}
