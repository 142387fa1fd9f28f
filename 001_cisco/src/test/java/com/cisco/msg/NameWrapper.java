package com.cisco.msg;

/** The wrapper class the tests' wrapper jar registers for the message type CISCO.CRM.FOO. */
public class NameWrapper extends MsgWrapper {

    public NameWrapper(TabularMessage msg) {
        super(msg);
    }

    public String name() throws javax.jms.JMSException {
        return getString("Name");
    }
}
