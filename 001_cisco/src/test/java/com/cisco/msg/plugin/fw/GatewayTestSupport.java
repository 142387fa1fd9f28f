package com.cisco.msg.plugin.fw;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.jms.Message;

import com.cisco.ics.util.configuration.WLConfigManager;
import com.cisco.msg.MessageAdapterAdmin;
import com.cisco.msg.MessageAdapterAdmin_Impl;
import com.cisco.msg.MessageAdapter_Impl;
import com.cisco.msg.MessageListener;
import com.cisco.msg.MessagePublisher;
import com.cisco.msg.MsgTestSupport;
import com.cisco.msg.PluginHelper;
import com.cisco.msg.PluginHelperMgr;
import com.cisco.msg.Subscription;
import com.cisco.msg.TabularMessage;

/**
 * The skel side of the shipped gateway configuration (properties/FirewallGateway.properties): the
 * inactive adapter GW, created and started the way MessageAdapterMgr starts an active one, with its
 * Gateway_skel plug-in FW. The stub side's socket plug-in listens on 127.0.0.1:25103.
 */
final class GatewayTestSupport {

    static final int PEER_PORT = 25103;

    static MessageAdapterAdmin startSkelAdapter() throws Exception {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        MessageAdapterAdmin admin = MessageAdapterAdmin_Impl.create("GW", "MessageAdapter", WLConfigManager.getSingleton());
        admin.startAdapter();
        return admin;
    }

    static Received subscribe(MessageAdapterAdmin admin, String topic) throws Exception {
        MessageListener listener = MessageListener.create(admin.getMessageAdapter());
        Received received = new Received();
        received.subscription = listener.createSubscription(listener.createTopic(topic), received);
        return received;
    }

    /** Waits (bounded, 20 s) until the condition holds. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return condition.call();
    }

    /** The next advisory of the given JMS type (CISCO.PLUGIN.UP, ...), skipping others; null after 30 s. */
    static TabularMessage advisory(Received advisories, String type) throws Exception {
        for (TabularMessage m; (m = advisories.messages.poll(30, TimeUnit.SECONDS)) != null; ) {
            if (type.equals(((Message) m).getJMSType())) {
                return m;
            }
        }
        return null;
    }

    /** The skel's dynamic filter, filled by the stub's filters. */
    static com.cisco.msg.util.Filter skelFilter(MessageAdapterAdmin admin) throws Exception {
        return helper(admin).getDynamicFilters();
    }

    /** Number of published messages the skel's active connection still waits to have acknowledged. */
    static int pendingAcks(MessageAdapterAdmin admin) throws Exception {
        Gateway_connect conn = ((Gateway_skel) helper(admin).getAdapterPlugin()).getActiveConnection();
        return ((Hashtable) field(AgingAcksTable.class, "_ackTable").get(field(Gateway_connect.class, "_ackTable").get(conn))).size();
    }

    private static PluginHelper helper(MessageAdapterAdmin admin) throws Exception {
        return ((PluginHelperMgr) field(MessageAdapter_Impl.class, "_helperMgr").get(admin.getMessageAdapter())).lookup("FW");
    }

    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static TabularMessage foo(MessagePublisher pub, String name, int value) throws Exception {
        TabularMessage msg = pub.createMessage("CISCO.CRM.FOO");
        msg.setString("Name", name);
        msg.setInt("Value", value);
        return msg;
    }

    /** MsgTestSupport's queue, answering commands with a CISCO.CRM.QUERY_REPLY, with its subscription. */
    static final class Received extends MsgTestSupport.Received {
        Subscription subscription;

        Received() {
            answerType = "CISCO.CRM.QUERY_REPLY";
        }
    }

    private GatewayTestSupport() {
    }
}
