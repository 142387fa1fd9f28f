package com.cisco.msg.plugin.fw;

import static com.cisco.msg.plugin.fw.GatewayTestSupport.*;
import org.junit.jupiter.api.Test;
import com.cisco.msg.*;

class ExploreTest {
    static long t0 = System.currentTimeMillis();
    static void p(Object o) { System.out.println("XX " + (System.currentTimeMillis() - t0) + " " + o); }

    @Test
    void explore() throws Exception {
        MessageAdapterAdmin skel = startSkelAdapter();
        Received adv = subscribe(skel, "CISCO.INFO.PLUGIN.FW.>");
        Received foo = subscribe(skel, "CISCO.CRM.FOO.IN");
        GatewayAdministrator gw = GatewayAdministratorImpl.getSingleton();
        gw.startup();
        java.lang.reflect.Field hf = MessageAdapter_Impl.class.getDeclaredField("_helperMgr"); hf.setAccessible(true);
        Gateway_skel sk = (Gateway_skel) ((PluginHelperMgr) hf.get(skel.getMessageAdapter())).lookup("FW").getAdapterPlugin();
        for (int i = 0; i < 40; i++) {
            Gateway_connect c = sk.getActiveConnection();
            p("stub " + gw.getGatewayState("mr_primary") + " skel " + c.getStateAsString() + " token " + c.haveToken() + " rcvdTok " + c.receivedGotTokenCM() + " sentTok " + c.sentGotTokenCM() + " sync " + c.receivedSyncCM() + " started " + sk.isStarted() + " type " + c.getConnectionTypeAsString());
            if (gw.getGatewayState("mr_primary") == 3) break;
            Thread.sleep(500);
        }
        gw.shutdown();
        skel.stopAdapter();
    }
}
