package com.cisco.ics.persist;

/**
 * Cursor whose results are read into a buffer by getMoreResults.
 */
public
interface WLPersistenceBufferCursor {

    /**
     * Fetch all of the available results for the cursor into the buffer.
     */
    public boolean getMoreResults() throws WLPersistenceException;

}
