package com.cisco.msg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Topic;

import com.cisco.msg.plugin.socket.TopicCreator;

/**
 * The application's TopicCreator in the tests (socket plug-in param topicCreator): a frame the
 * peer sends back is delivered on the reply topic of the published command that had the same
 * InvokeID field; any other frame on its spec topic.
 */
public class InvokeIdTopicCreator extends TopicCreator {

    private final Map<Integer, Topic> replyTopics = new ConcurrentHashMap<>();

    public InvokeIdTopicCreator(MessageAdapter adapter, PluginProps props) {
        super(adapter, props);
    }

    public void saveTopic(TabularMessage msg) throws PluginException {
        try {
            Destination replyTo = ((Message) msg).getJMSReplyTo();
            if (replyTo != null && msg.itemExists("InvokeID")) {
                replyTopics.put(msg.getInt("InvokeID"), (Topic) replyTo);
            }
        } catch (JMSException e) {
            throw new PluginException("InvokeID unreadable", e);
        }
    }

    public Topic createTopic(String specTopic, TabularMessage msg) throws PluginException {
        try {
            Topic replyTo = msg.itemExists("InvokeID") ? replyTopics.remove(msg.getInt("InvokeID")) : null;
            return replyTo != null ? replyTo : getMessageAdapter().createTopic(specTopic);
        } catch (JMSException e) {
            throw new PluginException("InvokeID unreadable", e);
        }
    }
}
