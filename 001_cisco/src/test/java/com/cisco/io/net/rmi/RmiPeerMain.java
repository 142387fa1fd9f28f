package com.cisco.io.net.rmi;

import com.cisco.io.net.MessageListener;
import com.cisco.io.net.MessageTransport;

import java.util.Properties;

/**
 * The peer of RmiDriverTwoJvmTest in its own JVM: an RmiDriver on 127.0.0.1 that echoes messages
 * and answers RPCs, prints UP when its link is up, and terminates when its standard input closes
 * (or exits after 30 failed connection attempts).
 * Arguments: localService registryPort remoteService remotePort localPassword remotePassword.
 */
public class RmiPeerMain {
    public static void main(String[] args) throws Exception {
        MessageTransport[] transport = new MessageTransport[1];
        MessageListener listener = new MessageListener() {
            public void linkUp() { System.out.println("UP"); System.out.flush(); }
            public void linkDown(int reasonCode, String reason) { }
            public void driverTerminating(String reason) { System.exit(0); }
            public void sendFailed(int reason, Object failed) { }
            public void receiveMessage(Object message) { transport[0].sendMessage("echo:" + message); }
            public void receiveRPC(Object replyKey, Object message) { transport[0].sendReply(replyKey, "re:" + message); }
        };
        Properties p = new Properties();
        p.setProperty("LocalPassword", args[4]);
        p.setProperty("RemotePassword", args[5]);
        p.setProperty("ConnectionAttempts", "30");
        transport[0] = RmiDriver.create(args[0], Integer.parseInt(args[1]), args[2], "127.0.0.1",
                Integer.parseInt(args[3]), p, listener);
        while (System.in.read() >= 0) {
        }
        ((RmiDriver) transport[0]).terminate("peer input closed");
    }
}
