/*
 * Links pairs of RmiDriver instances in one JVM over loopback RMI registries, with
 * RecordingListener recording what each end sees, and each test on its own ports so they never
 * share a registry. The cases are a password-checked link carrying messages, RPCs and replies with
 * their statistics; an end that comes up while its peer waits to retry; a password mismatch that
 * uses up connection attempts; and argument and state checks, including direct calls on the served
 * NetAuthenticator and the RmiTransport it returns.
 */
package com.cisco.io.net.rmi;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.io.net.MessageListener;
import com.cisco.io.net.MessageSendFailedException;
import com.cisco.io.net.MessageTransport;
import com.cisco.io.net.NetAuthenticator;
import com.cisco.io.net.PasswordNotValidException;
import com.cisco.io.net.ReplyTimeoutException;

import java.rmi.registry.LocateRegistry;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Two RmiDrivers in one JVM on 127.0.0.1 (registry ports 21101-21107). */
class RmiDriverLinkTest {
    static {
        // Set in the static initializer, before any test exports an RMI object, so stubs advertise
        // 127.0.0.1.
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    }

    /**
     * Builds Properties from alternating keys and values; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    static Properties props(String... kv) {
        Properties p = new Properties();
        for (int i = 0; i < kv.length; i += 2) {
            p.setProperty(kv[i], kv[i + 1]);
        }
        return p;
    }

    @Test
    void linksWithPasswordsCarriesMessagesRpcsAndTerminates() throws Exception {
        RecordingListener la = new RecordingListener();
        RecordingListener lb = new RecordingListener();
        // Each end's LocalPassword is what its peer must send as RemotePassword: A expects pwA,
        // which B sends, and B expects pwB, which A sends.
        RmiDriver a = (RmiDriver) RmiDriver.create("svcA", 21101, "svcB", "127.0.0.1", 21102,
                props("LocalPassword", "pwA", "RemotePassword", "pwB"), la);
        RmiDriver b = (RmiDriver) RmiDriver.create("svcB", 21102, "svcA", "127.0.0.1", 21101,
                props("LocalPassword", "pwB", "RemotePassword", "pwA", "Asynchronous", "false"), lb);
        la.transport = a;
        lb.transport = b;
        la.await("up", 10000);
        lb.await("up", 10000);

        a.sendMessage("hello");
        lb.await("msg:hello", 5000);
        b.sendMessage("back");  // synchronous: returns once handed over
        la.await("msg:back", 5000);
        // b's listener answers with its default prefix, so the reply is re:question.
        assertEquals("re:question", a.sendRPC("question", 5000));

        // With a's replies turned off, b's RPC gets no answer and fails after 300 ms; the
        // exception text ends with that timeout.
        la.replyPrefix = null;
        ReplyTimeoutException timeout = assertThrows(ReplyTimeoutException.class, () -> b.sendRPC("unanswered", 300));
        assertTrue(timeout.toString().endsWith("Timeout=300"));
        assertEquals("svcB", a.getConnectionInfo().getRemoteClientServiceName());
        // The delta time is positive once linked; the last test shows it is 0 on a driver that
        // never linked.
        assertTrue(a.checkStatus(MessageTransport.LINK_UP) && a.getDeltaTime() > 0);

        // a sent one message (hello) and received one (back), sent one RPC and got its reply, and
        // received one RPC (unanswered); b sent one reply and had one timeout.
        RmiDriverStatistics sa = a.getStatistics();
        assertEquals(1, sa.getMsgSent());
        assertEquals(1, sa.getMsgRcvd());
        assertEquals(1, sa.getRpcSent());
        assertEquals(1, sa.getReplyRcvd());
        assertEquals(1, sa.getRpcRcvd());
        assertEquals(1, b.getStatistics().getReplySent());
        assertEquals(1, b.getStatistics().getReplyTimeout());

        // a reports its link down before terminating; b then sees its own link go down.
        a.terminate("test over");
        la.await("down", 5000);
        la.await("terminating", 5000);
        assertTrue(a.checkStatus(MessageTransport.DRIVER_TERMINATED));
        lb.await("down", 5000);
        b.terminate("test over");
        // A second terminate on b must not throw, and terminating is still reported.
        b.terminate("twice");
        lb.await("terminating", 5000);
    }

    @Test
    void holdsThePeersTrafficUntilItsOwnLinkUp() throws Exception {
        RecordingListener la = new RecordingListener();
        RecordingListener lb = new RecordingListener();
        RmiDriver a = (RmiDriver) RmiDriver.create("svcF", 21106, "svcG", "127.0.0.1", 21107, null, la);
        la.transport = a;
        // a's first connect fails (no svcG yet), so it waits before trying again.
        for (int i = 0; a.getInternalState() != RmiDriverBase.STATE_LINK_DOWN && i < 500; i++) {
            Thread.sleep(20);
        }
        RmiDriver b = (RmiDriver) RmiDriver.create("svcG", 21107, "svcF", "127.0.0.1", 21106, null, lb);
        lb.transport = b;
        lb.await("up", 10000);
        b.sendMessage("early1");
        // The RPC reaches a before a reports its own link up, yet it is answered, because
        // la.transport is already set.
        assertEquals("re:early2", b.sendRPC("early2", 10000));
        // Polled directly instead of with await, so order counts: up must be first and the held
        // message second.
        assertEquals("up", la.events.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals("msg:early1", la.events.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        a.terminate("test over");
        b.terminate("test over");
    }

    @Test
    void wrongPasswordGivesNoLink() throws Exception {
        RecordingListener la = new RecordingListener();
        RecordingListener lb = new RecordingListener();
        // D sends wrong where C expects pwC, while C's password for D matches; still neither end
        // reaches link up.
        RmiDriver.create("svcC", 21103, "svcD", "127.0.0.1", 21104,
                props("LocalPassword", "pwC", "RemotePassword", "pwD", "ConnectionAttempts", "2"), la);
        RmiDriver.create("svcD", 21104, "svcC", "127.0.0.1", 21103,
                props("LocalPassword", "pwD", "RemotePassword", "wrong", "ConnectionAttempts", "2"), lb);
        // Both give up after two refused attempts without ever coming up.
        assertEquals("terminating", la.events.poll(10, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals("terminating", lb.events.poll(10, java.util.concurrent.TimeUnit.SECONDS));
    }

    @Test
    void rejectsBadArgumentsSendsWhileDownAndCallsInTheWrongState() throws Exception {
        RecordingListener l = new RecordingListener();
        // An empty local service name is rejected, and so is a null listener.
        assertThrows(IllegalArgumentException.class, () -> RmiDriver.create("", 21105, "x", "127.0.0.1", 21105, null, l));
        assertThrows(IllegalArgumentException.class, () -> RmiDriver.create("s", 21105, "x", "127.0.0.1", 21105, null, null));

        // DisableAutoConnect keeps d from connecting, so it stays down while its authenticator is
        // still bound as svcE in the registry on 21105.
        RmiDriver d = (RmiDriver) RmiDriver.create("svcE", 21105, "nobody", "127.0.0.1", 21105,
                props("LocalPassword", "pwE", "DisableAutoConnect", "true"), l);
        // Sends and replies while down fail; the message send reports TRANSPORT_DOWN.
        MessageSendFailedException down = assertThrows(MessageSendFailedException.class, () -> d.sendMessage("x"));
        assertEquals(MessageListener.TRANSPORT_DOWN, down.getReasonCode());
        assertThrows(MessageSendFailedException.class, () -> d.sendReply(1L, "x"));
        // A timeout of 0 is refused with TIMEOUT_VALUE_INVALID.
        assertEquals(MessageListener.TIMEOUT_VALUE_INVALID,
                assertThrows(MessageSendFailedException.class, () -> d.sendRPC("x", 0)).getReasonCode());
        // With no peer ever linked, the remote host reads UNKNOWN and the delta time is 0.
        assertEquals("UNKNOWN", d.getConnectionInfo().getRemoteClientHostName());
        assertEquals(0L, d.getDeltaTime());

        // A raw client of the served authenticator: the transport enforces its states.
        NetAuthenticator auth = null;
        // Retries the lookup up to 50 times, 100 ms apart, until the registry answers and svcE is
        // bound.
        for (int i = 0; auth == null && i < 50; i++) {
            try {
                auth = (NetAuthenticator) LocateRegistry.getRegistry("127.0.0.1", 21105).lookup("svcE");
            } catch (java.rmi.NotBoundException | java.rmi.RemoteException e) {
                Thread.sleep(100);
            }
        }
        // Copied into an effectively final local for use in the lambdas below.
        NetAuthenticator served = auth;
        assertThrows(PasswordNotValidException.class, () -> served.authenticate("bad"));
        assertThrows(PasswordNotValidException.class, () -> served.authenticate(null));
        // The server cannot unmarshal a StringBuilder argument, so the client sees a
        // ServerException whose cause is an UnmarshalException.
        assertInstanceOf(java.rmi.UnmarshalException.class, assertThrows(java.rmi.ServerException.class,
                () -> served.authenticate(new StringBuilder("pwE"))).getCause());
        // The right password returns the transport for this client.
        RmiTransport t = (RmiTransport) served.authenticate("pwE");
        // The order is register once, then execute SET_MODE_RUN: getMessages before register, a
        // second register and ping before run all throw ClientInWrongStateException, and after run
        // setDeltaTime is refused while ping returns its argument.
        assertThrows(ClientInWrongStateException.class, () -> t.getMessages());
        t.register();
        assertThrows(ClientInWrongStateException.class, () -> t.register());
        assertThrows(ClientInWrongStateException.class, () -> t.ping(1));
        assertEquals(RmiTransport.POLL_REQUIRED, t.getPollMode());
        t.execute(RmiTransport.SET_MODE_RUN);
        assertThrows(ClientInWrongStateException.class, () -> t.setDeltaTime(5));
        // An unknown command code is an IllegalArgumentException rather than a state error.
        assertThrows(IllegalArgumentException.class, () -> t.execute(99));
        assertEquals(7, t.ping(7));
        t.terminate("done");

        // Terminating d must report terminating and leave it in DRIVER_TERMINATED.
        d.terminate("test over");
        l.await("terminating", 5000);
        assertTrue(d.checkStatus(MessageTransport.DRIVER_TERMINATED));
    }
}
