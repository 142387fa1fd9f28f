package com.cisco.msg;

/**
 * Interface to contain constants used by the TIPS messaging system.
 */
public interface MessagingProps
{
    // Message Adapter configuration group
    public static final String CONFIG_GROUP_NAME = "MessageAdapter";

    // Keys in Message Adapter config file
    public static final String MA_ACTIVE = "active";
    /**
     * Keys read from the MessageAdapter configuration group.
     */
    public static final String MA_FILTER_DEF = "filter";
    public static final String MA_JAR_FILE_DEF = "jar";
    public static final String MA_PLUGIN_DEF = "plugin";
    public static final String MA_TM_MANAGER = "tmManager";

    // used for decyphering plugin config'nd within the MA config file
    public static final String PLUG_CLASS = "class";
    /**
     * Keys within a single plugin's definition in that configuration.
     */
    public static final String PLUG_PARAM = "param";
    public static final String PLUG_DOWN_TIMEOUT = "downTimeout";
    /**
     * Filter lists are dot-separated topic patterns. "*" matches one element and ">" matches all
     * remaining ones, e.g. CISCO.*.FOO or CISCO.>.
     */
    public static final String PLUG_FILTER_EXC = "filter.exclude";
    public static final String PLUG_FILTER_INC = "filter.include";
    public static final String PLUG_MSG_SPEC = "messageSpecsFile";

    //delimiter in plugin filter list
    public static final String TOPIC_ELEMENT_SEP = ".";

    //matches an individual topic element
    public static final String TOPIC_ELEMENT_MATCH = "*";

    //matches all remaining elements
    public static final String TOPIC_REMAINING_ELEM = ">";

    // special topic names we must expect and be aware of
    public static final String CISCO_UNDELIVERABLE = "CISCO.UNDELIVERABLE";
    public static final String CISCO_PLUGIN_DOWN = "CISCO.PLUGIN.DOWN";
    public static final String CISCO_PLUGIN_UP = "CISCO.PLUGIN.UP";

    // used in constructing special messages like UNDELIVERABLE
    public static final String AV_TOPIC_BASE = "CISCO.INFO.PLUGIN.";
    /**
     * The base ends with a separator and these suffixes start with one. Joining base, one element
     * and a suffix therefore forms a dotted topic, e.g. CISCO.INFO.PLUGIN.X.STATUS.UP.
     */
    public static final String AV_TOPIC_UNDELIVERABLE = ".UNDELIVERABLE";
    public static final String AV_TOPIC_STATUS_DOWN = ".STATUS.DOWN";
    public static final String AV_TOPIC_STATUS_UP = ".STATUS.UP";
    public static final String AV_PLUGIN_NAME = "name";
    public static final String AV_UNDELIVERED_MSG = "message";
    public static final String AV_REASON = "reason";
    public static final String AV_NESTED_REASON = "nestedReason";
    /**
     * Type codes 1 to 3 are compared by value, so each number must stay distinct.
     */
    public static final int    AV_TYPE_TYPE_UNKNOWN = 1;
    public static final int    AV_TYPE_TRANSPORT_FAIL = 2;
    public static final int    AV_TYPE_INTERNAL_ERROR = 3;

    //used for setting up reply adapter reply-to-subject
    public static final String CP_REPLY_TOPIC_BASE = "CISCO.CP.REPLY.";

    // used to grab key info from jar-located plugin definitions
    public static final String JAR_MESSAGE_TYPE = "Message-Type";
    public static final String JAR_CLASS_NAME = "Name";

    /**
     * Fallback value for the plugin downTimeout key.
     */
    public static final int    DEFAULT_DOWN_TIMEOUT = 60;                           // default plugin down timeout
    /**
     * Fallback for the tmManager key. It is a class name, so moving or renaming that class
     * requires changing this string.
     */
    public static final String DEFAULT_TM_MANAGER = "com.cisco.msg.TabularMessageMgr_Impl";  // default TabularMessage manager implementation

    // Various string constants used in the messaging system.
    public static final String UNABLE_TO_LOAD_TMMGR = "Unable to load TabularMessage manager object.";
    public static final String CANNOT_CREATE_TABMSG = "Unable to construct the TabularMessage object.";
    public static final String MSG_TYPE_CANNOT_BE_NULL = "MessageType cannot be null.";
    public static final String NAME_CANNOT_BE_NULL = "Name cannot be null.";
    public static final String NO_VALID_PLUGIN = "No plug-in accepted message.";
    public static final String NO_VALID_SUB_PLUGIN = "No plug-in accepted subscription.";
    public static final String INTERR_PLUGSUB_EXISTS = "Internal Error: Duplicate callback found in PluginSubscription.";
    public static final String INTERR_PLUGSUB_NOTEXISTS = "Internal Error: No callback found in PluginSubscription.";
    public static final String UNABLE_TO_CREATE_SUB = "Unable to construct subscription.";
    public static final String SUB_NOT_VALID = "Plugin subscription is not valid.";
    public static final String UNABLE_TO_DELETE_SUB = "Unable to delete subscription.";
}
