package com.cisco.ics.util.log.events;

import java.util.EventObject;

/**
 * Event indicating that a comment has been inserted into the log.
 * Carries the line at which the comment was inserted.
 * 
 * @see	EventObject
 */



public class CommentInsertedEvent extends EventObject  {
    /**
     * The line is stored as given; no range check is made on it.
     */
    public CommentInsertedEvent  (Object source, int line)  {
       super(source);
       _line = line;
    }
    public int _line;
}
