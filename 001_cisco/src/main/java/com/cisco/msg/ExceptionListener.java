package com.cisco.msg;

import java.util.Properties;

/**
 * <p>This interface is implemented by classes that want to be notified of
 * adapter plugin starts, stops and failures, and of messages that
 * could not be delivered.
 *
 * <p>Notifications may arrive on a different thread than the one that
 * caused them, so implementations must synchronize access to shared
 * application data.
 *
 */

public interface ExceptionListener {

    /**
     * Reasons passed to <code>pluginUp()</code>.
     */
    
    public static final int UP_MA_REQUESTED      = 1;
    /**
     * UP_ reasons and DOWN_ reasons both start at 1. A reason value therefore means something only
     * together with the method it was passed to.
     */
    public static final int UP_TRANSPORT_RESTARTED   = 2;

    /**
     * Reasons passed to <code>pluginDown()</code>.
     */

    public static final int DOWN_MA_REQUESTED = 1;
    /**
     * pluginDown receives one of these. DOWN_MA_REQUESTED shares the value 1 with UP_MA_REQUESTED.
     */
    public static final int DOWN_TRANSPORT_FAILED = 2;
    public static final int DOWN_INTERNAL_ERROR = 3;
    
    /**
     * <p> This method is called by an <code>AdapterPlugin</code> to
     * notify the listener that a resource it depends on has failed.</p> 
     *
     * @param adapter The plugin containing the resource
     *
     * @param reason Categorizes the problem for which the resource
     * is going down
     *
     * @param description A textual description (to the extent possible)
     * describing the error condition
     *
     * @param Props Properties of the plugin that went down
     * 
     */
    public void pluginDown(AdapterPlugin adapter, int reason,
                           String description, Properties Props);

    /**
     * This method is called to notify the listener that a previously
     * unavailable plugin is back in service; subscriptions may have
     * to be added again.
     *
     * @param adapter The plugin that is back in service
     *
     * @param reason Categorizes why the plugin came up
     * 
     */
    public void pluginUp(AdapterPlugin adapter, int reason);

    /**
     * Reasons passed to <code>undeliverable()</code>.
     */

    public static final int UNDEL_TYPE_UNKNOWN     = 1;
    /**
     * Same numbering pattern, 1 to 3, used only by undeliverable.
     */
    public static final int UNDEL_TRANSPORT_FAILED = 2;
    public static final int UNDEL_INTERNAL_ERROR   = 3;

    /**
     * <p> This method is called when a plugin could not deliver
     * <code>msg</code>.</p>
     * 
     */
    public void undeliverable(AdapterPlugin adapter, int reason,
                              String description, TabularMessage msg);
}
