package com.cisco.msg;

import javax.jms.Destination;

/**
 * Holds the response to one blocking request of a CommandPublisher. It is keyed by the request's
 * reply destination in CommandResponseCallback, and the requesting thread waits on it as a
 * monitor until setResponse has stored the reply.
 */
class CPResponseContent {

    private final Destination _destination;

    /** Null until the reply arrives. */
    private TabularMessage _response = null;

    CPResponseContent(Destination destination) {
        _destination = destination;
    }

    Destination getDestination() {
        return _destination;
    }

    void setResponse(TabularMessage response) {
        _response = response;
    }

    TabularMessage getResponse() {
        return _response;
    }

    boolean haveResponse() {
        return _response != null;
    }
}
