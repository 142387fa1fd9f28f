package com.cisco.io.net.rmi;

import static com.cisco.io.net.rmi.RmiDriverLinkTest.props;
import static org.junit.jupiter.api.Assertions.*;

import com.cisco.io.net.MessageTransport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/** Polled mode and CmsRmiDriver, one JVM on 127.0.0.1 (registry ports 21111-21112). */
class RmiDriverPolledTest {
    static {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    }

    @Test
    void oneEndServesTheOtherPollsOnTheSameNameAndPort() throws Exception {
        // The first end binds "cfg" and finds itself under the remote name, so it only serves; the
        // second finds the name taken, so it only connects and polls.
        RecordingListener ls = new RecordingListener();
        RecordingListener lc = new RecordingListener();
        RmiDriver server = (RmiDriver) RmiDriver.create("cfg", 21111, "cfg", "127.0.0.1", 21111,
                props("LocalPassword", "pwS", "RemotePassword", "pwC"), ls);
        RmiDriver client = (RmiDriver) RmiDriver.create("cfg", 21111, "cfg", "127.0.0.1", 21111,
                props("LocalPassword", "pwC", "RemotePassword", "pwS"), lc);
        ls.transport = server;
        lc.transport = client;
        ls.await("up", 10000);
        lc.await("up", 10000);

        // The server's RPC and message wait in its queue until the client's next poll.
        assertEquals("re:from-server", server.sendRPC("from-server", 1000));
        server.sendMessage("to-client");
        lc.await("msg:to-client", 5000);
        client.sendMessage("to-server");
        ls.await("msg:to-server", 5000);
        assertEquals("cfg", server.getConnectionInfo().getRemoteClientServiceName());

        client.terminate("client done");
        lc.await("terminating", 5000);
        ls.await("down", 5000);
        server.terminate("server done");
        ls.await("terminating", 5000);
    }

    @Test
    void cmsDriverLinksAndLogsThroughTheCallersLogger() throws Exception {
        List<String> logged = new CopyOnWriteArrayList<>();
        ILogger logger = new ILogger() {
            public void logErr(int level, Throwable t, String msg) { logged.add(msg); }
            public void log(int level, String subTag, String msg) { logged.add(msg); }
            public void logErr(int level, Throwable t, Object src, String subTag, String msg) { logged.add(msg); }
            public void log(int level, Object src, String subTag, String msg) { logged.add(msg); }
        };
        RecordingListener ls = new RecordingListener();
        RecordingListener lc = new RecordingListener();
        RmiDriver server = (RmiDriver) RmiDriver.create("cms", 21112, "cms", "127.0.0.1", 21112,
                props("DisableAutoConnect", "true"), ls);
        // The server binds "cms" in its own thread; once it has, cms finds the name taken and connects.
        while (!"WaitForClient".equals(server.stateToString())) {
            Thread.sleep(10);
        }
        // The second argument is the reporting interval; the registry port comes from LocalRegistryPort.
        MessageTransport cms = CmsRmiDriver.create("cms", 60, "cms", "127.0.0.1", 21112,
                props("LocalRegistryPort", "21112"), lc, logger);
        ls.transport = server;
        lc.await("up", 10000);
        assertEquals("re:get-config", cms.sendRPC("get-config", 2000));
        assertTrue(logged.stream().anyMatch(m -> m.startsWith("Link up to rmi://127.0.0.1:21112/cms")), logged.toString());

        ((CmsRmiDriver) cms).terminate("done");
        lc.await("terminating", 5000);
        server.terminate("done");
        ls.await("terminating", 5000);
    }
}
