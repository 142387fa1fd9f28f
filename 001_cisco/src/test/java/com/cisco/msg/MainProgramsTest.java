package com.cisco.msg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.peers.RoutingClient;

/** The three main programs, each in its own JVM as from a shell, with the peer started first. */
class MainProgramsTest {

    @TempDir
    Path root;

    @Test
    void mainProgramsGetTheirMessagesToThePeerStartedFirst() throws Exception {
        // a copy of the shipped property tree, with PIM on a free port instead of 23401
        Path shipped = Path.of(System.getProperty("WLPROPDIR"));
        try (Stream<Path> files = Files.walk(shipped)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Files.copy(f, root.resolve("properties").resolve(shipped.relativize(f).toString()));
            }
        }
        Files.createDirectories(root.resolve("log"));
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        Path adapters = root.resolve("properties/MessageAdapter.properties");
        Files.writeString(adapters, Files.readString(adapters).replace("port=23401", "port=" + port));

        String out = run(MessageAdapterMgr.class, port, List.of(1, 2));   // FOO, LOGIN_EVENT
        assertTrue(out.contains("Got message: com.cisco.msg.TabularMessageImpl"), out);
        run(MessagePublisher.class, port, List.of(1));
        run(CommandPublisher.class, port, List.of());                     // sends nothing in its 11 s
    }

    /** Starts the peer, then cls.main in a child JVM; checks the frame types the peer gets. */
    private String run(Class<?> cls, int port, List<Integer> types) throws Exception {
        FutureTask<RoutingClient> peer = new FutureTask<>(() -> RoutingClient.connect(port, 60000));
        new Thread(peer).start();
        File out = root.resolve(cls.getSimpleName() + ".out").toFile();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "-DWLROOT=" + root,
                "-DWLPROPDIR=" + root.resolve("properties"), cls.getName())
                .redirectErrorStream(true).redirectOutput(out).start();
        List<Integer> got = new ArrayList<>();
        try {
            RoutingClient client = peer.get(60, TimeUnit.SECONDS);
            for (RoutingClient.Frame f; got.size() < types.size() && (f = client.receive(20000)) != null; ) {
                got.add(f.type);
            }
            // MessageAdapterMgr stops its adapter and ends; the other two keep the JVM up
            p.waitFor(cls == MessagePublisher.class ? 0 : 13, TimeUnit.SECONDS);
        } finally {
            p.destroy();
            p.waitFor();
        }
        String text = Files.readString(out.toPath());
        assertEquals(types, got, text);
        assertFalse(text.contains("\tat "), text);
        return text;
    }
}
