/*
 * Builds a jar whose manifest maps the message type CISCO.CRM.FOO to NameWrapper and names that
 * jar in the TEST adapter's configuration. The test then checks that FOO messages are created as
 * NameWrapper in both directions, while other types stay TabularMessageImpl. The properties are
 * set in @BeforeAll, ahead of the test's MsgTestSupport.start() call.
 */
package com.cisco.msg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cisco.ics.util.configuration.WLConfigManager;

import stubs.peers.RoutingClient;

/** Message types wrapped by classes that a jar named in the configuration registers. */
class MsgWrapperMgrTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void writeWrapperJar() throws Exception {
        // The jar entry path is the class's binary name with dots replaced by slashes plus
        // ".class". The same string keys the manifest section, so the Message-Type attribute
        // belongs to this class.
        String entry = NameWrapper.class.getName().replace('.', '/') + ".class";
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getEntries().computeIfAbsent(entry, k -> new Attributes()).putValue("Message-Type", "CISCO.CRM.FOO");
        manifest.getEntries().put("com/cisco/msg/NoType.class", new Attributes());  // reported and skipped
        Path jar = dir.resolve("wrappers.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()), manifest);
             InputStream cls = NameWrapper.class.getResourceAsStream("NameWrapper.class")) {
            out.putNextEntry(new JarEntry(entry));
            // Copies the compiled NameWrapper bytes from the test classpath into the jar;
            // getResourceAsStream resolves the simple file name relative to NameWrapper's package.
            cls.transferTo(out);
        }
        WLConfigManager.getSingleton().getWLProperties().setProperty("MessageAdapter.TEST.jar.1", jar.toString());
        // jar.2 points at a file that is never written, so the configuration also lists a jar that
        // does not exist.
        WLConfigManager.getWLProperties().setProperty("MessageAdapter.TEST.jar.2", dir.resolve("missing.jar").toString());
    }

    @Test
    void configuredJarWrapsItsMessageTypes() throws Exception {
        MessageAdapterMgr mgr = MsgTestSupport.start();
        MessageAdapter adapter = mgr.findAdapter("TEST");
        // LOGIN_EVENT has no registered wrapper, so it keeps the plain TabularMessageImpl class.
        assertEquals(TabularMessageImpl.class, adapter.createMessage("LOGIN_EVENT").getClass());

        RoutingClient peer = MsgTestSupport.connectPeer(mgr.findAdmin("TEST"));
        MessageListener listener = MessageListener.create(adapter);
        MsgTestSupport.Received received = new MsgTestSupport.Received();
        listener.createSubscription(listener.createTopic("CISCO.CRM.FOO.IN"), received);
        peer.send(1, RoutingClient.fields("in", 1));
        // The incoming frame is wrapped when it arrives, so the cast succeeds and name() reads its
        // Name field.
        assertEquals("in", ((NameWrapper) received.next()).name());

        TabularMessage out = adapter.createMessage("CISCO.CRM.FOO");
        // createMessage for the registered type returns the wrapper directly, and the wrapped
        // message is published like any other.
        assertEquals(NameWrapper.class, out.getClass());
        out.setString("Name", "out");
        out.setInt("Value", 2);
        MessagePublisher.create(adapter).publish(adapter.createTopic("CISCO.CRM.FOO.1"), out);
        assertArrayEquals(new Object[] {"out", 2}, RoutingClient.parse(peer.receive(5000).payload, "si"));
        mgr.findAdmin("TEST").stopAdapter();
        peer.close();
    }
}
