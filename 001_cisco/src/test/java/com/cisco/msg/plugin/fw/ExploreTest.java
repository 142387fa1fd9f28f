package com.cisco.msg.plugin.fw;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.cisco.ics.util.configuration.WLConfigManager;
import com.cisco.msg.*;
import stubs.peers.RoutingClient;

class ExploreTest {
    @Test
    void explore() throws Exception {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        long t0 = System.currentTimeMillis();
        MessageAdapterAdmin skel = MessageAdapterAdmin_Impl.create("GW", "MessageAdapter", WLConfigManager.getSingleton());
        skel.startAdapter();
        System.out.println("skel started " + (System.currentTimeMillis() - t0));
        GatewayAdministrator gw = GatewayAdministratorImpl.getSingleton();
        System.out.println("names " + gw.getGatewayStubNames());
        gw.startup();
        RoutingClient peer = RoutingClient.connect(25103, 30000);
        System.out.println("peer connected " + (System.currentTimeMillis() - t0));
        for (int i = 0; i < 300 && skel.isPluginDown("FW"); i++) Thread.sleep(100);
        System.out.println("plugin down? " + skel.isPluginDown("FW") + " " + (System.currentTimeMillis() - t0) + " state " + gw.getGatewayState("mr_primary"));
        MessageAdapter a = skel.getMessageAdapter();
        TabularMessage m = a.createMessage("CISCO.CRM.FOO");
        m.setString("Name", "abc"); m.setInt("Value", 7);
        a.publish(a.createTopic("CISCO.CRM.FOO.1"), m);
        System.out.println("frame " + peer.receive(5000));
        System.out.println(gw.getGatewayStatistics("MR_Primary"));
        gw.shutdown();
        skel.stopAdapter();
        peer.close();
    }
}
