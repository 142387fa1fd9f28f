package com.cisco.msg.plugin.fw;

import com.cisco.msg.plugin.fw.cm.ControlMessage;

/**
 * This structure is used to store Control Messages in the ControlMessageQueue.
 */
public class ControlMessageWrapper {

    /**
     * @param key the key used to reply to the sender, or null if no reply is expected
     * @param msg the wrapped control message
     */
    ControlMessageWrapper(Object key, ControlMessage msg) {
        super();
        
        // A null key marks a plain control message. A non-null key makes popAndTranslate dispatch
        // it as an RPC and send the reply to that key.
        _key = key;
        _msg = msg;
    }

    public ControlMessage getMessage() {
        return _msg;
    }

    public Object getKey() {
        return _key;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("{key=");
        sb.append(getKey());
        sb.append(", CM=");
        sb.append(getMessage());
        sb.append("}");
        
        return sb.toString();
    }

    private ControlMessage _msg = null;
    private Object _key = null;

}
