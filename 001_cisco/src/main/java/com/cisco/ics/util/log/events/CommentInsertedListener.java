package com.cisco.ics.util.log.events;

import java.util.EventListener;

/**
 * The interface for CommentInsertedListener.
 * Called to indicate that a comment has been inserted into the log.
 * 
 * <p> CommentInsertedListener extends EventListener
 * 
 * @see	EventListener
 * 
 */
public interface CommentInsertedListener extends EventListener  
{
    /**
     * Receives the event, whose _line field holds the line where the comment was inserted.
     */
    public void commentInserted(CommentInsertedEvent cie);

}
