package com.cisco.msg.plugin.fw.cm;

/**
 * Control message carrying a list of AddFilterCM control messages.
 */
public final class SyncFilterCM extends ControlMessage
{
    /** 
     * Set list of filters.
     */
    public void setFilters( AddFilterCM[] subs ) 
    {
        // The array is stored as given, not copied. toString reads its length, so it must be set
        // before printing.
        _filters = subs;
    }
    /** 
     * Get list of filters.
     */
    public AddFilterCM[] getFilters() 
    {
        return _filters;
    }

    /** 
     * Constructor.
     */
    public SyncFilterCM()
    {
        // CM_SYNC_FILTER is 5 and prints as "SyncFilterCM".
        super( ControlMessage.CM_SYNC_FILTER );
    }

    /**
     * Implement toString method for efficiency and debug.
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer( super.toString() );
        AddFilterCM[] filters = getFilters();
        buf.append( " filters=" );
        // Each entry uses AddFilterCM.toString, so topic, match and argument all show. An empty
        // array prints only " filters=".
        for( int i = 0; i < filters.length; i++ )
        {
            buf.append( filters[i] );
            buf.append( " " );
        }
        return buf.toString();
    }

    //
    // Private interface
    //

    /** Array of AddFilterCM */
    private AddFilterCM[] _filters = null;
}
