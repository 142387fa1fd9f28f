package com.cisco.ics.util.log.trace;

import com.cisco.ics.util.log.LogManager;
import com.cisco.ics.util.log.LogStreamManager;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <b>WLTraceManager</b> serves to manage trace log statements.  Similar
 * to the way the <b>com.cisco.ics.util.log.LogManager</b> manages
 * <b>WLLogMessage</b>s, the <b>WLTraceManager</b> manages
 * <b>WLTraceMessage</b>s.  It wraps the <b>TraceLogger</b> of the
 * <b>logManager</b> log configuration.
 *
 * <p>The <b>WLTraceManager</b> keeps its own table of named
 * <b>Group</b>s, which are linked to the real <b>LogManager</b> groups
 * once the singleton is created.
 *
 * @see com.cisco.ics.util.log.WLLogConfiguration
 */


public class WLTraceManager
{

   public static final String smartFilterName = "traceMgrSmartTraceMsgFilter";

   /**
    * Top-level groups pass a null parent. While these fields are initialised, _instance is still
    * null, so linking to LogManager is deferred until Get().
    */
   public static final Group CapiGroup = new Group("Capi", null);
   public static final Group InfGroup = new Group("Inf", null);

   public static final Group Model20Group = new Group("Model20", null);
   public static final Group ClientGroup = new Group("Client", null);

   public static final Group BlenderGroup = new Group("Blender", null);

   public static final Group MessagingApiGroup =
      new Group("MessagingApi", null);
   public static final Group PersistGroup = new Group("Persist", null);

   public static final Group CmsGroup = new Group("Cms", null);

   public static final Group SSLGroup = new Group("SSL", null);

   public static final Group OtherGroup = new Group("Other", null);

   /////// The subgroups
   public static final Group Model20_CustIntGroup =
      new Group("Model20_CustInt", "Model20");
   /**
    * The parent is given by name and looked up in LogManager when the group is linked, so it must
    * spell a top-level group's name exactly.
    */
   public static final Group Model20_DbHelperGroup =
      new Group("Model20_DbHelper", "Model20");
   public static final Group Model20_ReqMgmtGroup =
      new Group("Model20_ReqMgmt", "Model20");
   public static final Group Model20_ServerGroup =
      new Group("Model20_Server", "Model20");

   public static final Group MessagingApi_UsageGroup =
      new Group("MessagingApi_Usage", "MessagingApi");

   public static final Group Cms_ClientGroup = new Group("Cms_Client", "Cms");
   public static final Group Cms_ServerGroup = new Group("Cms_Server", "Cms");
   public static final Group Cms_MessagingGroup =
      new Group("Cms_Messaging", "Cms");
   public static final Group Cms_TransportGroup =
      new Group("Cms_Transport", "Cms");

   /**
    * Get() links only the groups stored here. A Group created elsewhere before Get() is linked
    * only if it is constructed after the singleton exists.
    */
   protected static Hashtable groupHash = new Hashtable();

   /////// Verbosity shortcuts
   public static final WLTraceMessage.Verbosity GLOBAL_EVENT =
      WLTraceMessage.GLOBAL_EVENT;
   public static final WLTraceMessage.Verbosity EXTERNAL_EVENT =
      WLTraceMessage.EXTERNAL_EVENT;
   public static final WLTraceMessage.Verbosity STATIC_FIELD =
      WLTraceMessage.STATIC_FIELD;
   public static final WLTraceMessage.Verbosity EXTERNAL_STATE =
      WLTraceMessage.EXTERNAL_STATE;
   public static final WLTraceMessage.Verbosity INTERNAL_STATE =
      WLTraceMessage.INTERNAL_STATE;
   public static final WLTraceMessage.Verbosity CODE_BRANCH =
      WLTraceMessage.CODE_BRANCH;
   public static final WLTraceMessage.Verbosity METHOD_CALL =
      WLTraceMessage.METHOD_CALL;
   public static final WLTraceMessage.Verbosity CODE_MARKER =
      WLTraceMessage.CODE_MARKER;
   public static final WLTraceMessage.Verbosity CLASS_DUMP =
      WLTraceMessage.CLASS_DUMP;
   public static final WLTraceMessage.Verbosity LOCAL_DUMP =
      WLTraceMessage.LOCAL_DUMP;

   // Register all known Groups by name
   static {
      // This block runs after every Group field above has been built. Hashtable iteration order is
      // arbitrary, so Get() may link subgroups before their parents; each subgroup finds its
      // parent in LogManager by name, not through this table.
      groupHash.put("Capi", CapiGroup);
      groupHash.put("Inf", InfGroup);
      groupHash.put("Model20", Model20Group);
      groupHash.put("Client", ClientGroup);
      groupHash.put("Blender", BlenderGroup);
      groupHash.put("Persist", PersistGroup);
      groupHash.put("MessagingApi", MessagingApiGroup);
      groupHash.put("Cms", CmsGroup);
      groupHash.put("Persist", PersistGroup);
      groupHash.put("Other", OtherGroup);
      groupHash.put("Model20_CustInt", Model20_CustIntGroup);
      groupHash.put("Model20_DbHelper", Model20_DbHelperGroup);
      groupHash.put("Model20_ReqMgmt", Model20_ReqMgmtGroup);
      groupHash.put("Model20_Server", Model20_ServerGroup);
      groupHash.put("MessagingApi_Usage", MessagingApi_UsageGroup);
      groupHash.put("Cms_Client", Cms_ClientGroup);
      groupHash.put("Cms_Server", Cms_ServerGroup);
      groupHash.put("Cms_Messaging", Cms_MessagingGroup);
      groupHash.put("Cms_Transport", Cms_TransportGroup);
      groupHash.put("SSL", SSLGroup);
   }

   /**
    * @param name     The name of the desired <b>Group</b>
    * @return the singleton <b>WLTraceManager.Group</b> with this
    * name.  If none exists, return 'null'.
    */

   public static Group getGroup(String name)
   {
      // Hashtable rejects a null key, so getGroup(null) throws NullPointerException instead of
      // returning null.
      if (groupHash.containsKey(name)) {
         return (Group)groupHash.get(name);
      } else {
         return null;
      }
   }

   /**
    * @return true if the named <b>Group</b> exists.
    */

   public static boolean isValidGroup(Group name)
   {
      // The name is read from the Group itself, so the argument must be non-null.
      if (getGroup(name.getName()) != null) {
         return true;
      } else {
         return false;
      }
   }


   protected static boolean _inAppletContext = false;

   /**
    * @return true if we're in an applet context, as reported by the
    * <b>LogManager</b>.
    */

   public static boolean inAppletContext()
   {
      // This reports LogManager's flag, not _inAppletContext.
      return LogManager.inAppletContext();
   }


   /**
    * Set the applet context flag on the log and stream managers.
    */

   public static void setAppletContext()
   {
      // Both managers are flagged so that logging and stream handling agree on the context.
      LogManager.setAppletContext();
      LogStreamManager.setAppletContext();
   }


   /**
    * Set the local applet context flag.
    */

   public static void setAppletContext(boolean inAppletContext)
   {
      // Only this class's field changes. LogManager and LogStreamManager are not told, and
      // inAppletContext() does not read it.
      _inAppletContext = inAppletContext;
   }



   public static WLTraceManager _instance = null;

   /**
    * Get method for this singleton.
    */

   public static synchronized WLTraceManager Get()
   {
      // _instance is assigned before the loop. Any Group constructed from then on links itself in
      // its constructor, and instantiateGroup() skips groups already linked, so a second link
      // attempt does nothing.
      if (_instance == null) {
         _instance = new WLTraceManager();

         // link in existing Groups

         Enumeration e = groupHash.elements();
         while (e.hasMoreElements()) {
            ((Group)e.nextElement()).instantiateGroup();
         }
      }

      return _instance;
   }

   /**
    * Creates the manager and fetches the TraceLogger of the
    * "logManager" configuration.
    */

   public WLTraceManager()
   {
      // Make sure the stream manager exists
      LogStreamManager.Get();

      // Fetch a TraceLogger from the configuration file.
      try {
      // If the "logManager" configuration is absent, the NullPointerException is caught and
      // _realTraceManager stays null. The Group form of willTrace() then prints the failure and
      // returns false.
      _realTraceManager = LogManager.getInstance().getLogConfiguration(
         "logManager").getTraceLogger();
      } catch (NullPointerException npe) {
         System.err.println("logManager configuration not loaded?");
      }
   }

   /***
    * Instance Members
    */

   protected TraceLogger _realTraceManager;

   /**
    * @param callingObject       The object logging this message
    * @param traceGroup          The group this message is assigned
    * @param verbosity           The <b>Verbosity</b> of the message
    * @return true if the message with the specified attributes will
    * be logged.
    */

   public boolean willTrace(Object callingObject, Group traceGroup,
      WLTraceMessage.Verbosity verbosity)
   {

      // Defaults to false, so any failure inside the call means "do not trace".
      boolean tmpWillTrace = false;

      try {

         if (traceGroup != null) {

            // An unlinked Group passes its null _realGroup, which is treated the same as a null
            // group.
            tmpWillTrace = _realTraceManager.willTrace(callingObject,
               traceGroup._realGroup, verbosity);

         } else { // allow 'null' passing for the group

            // The cast fixes which TraceLogger overload receives the null.
            tmpWillTrace = _realTraceManager.willTrace(callingObject,
               (LogManager.Group)null, verbosity);
         }
      } catch (Exception e) {

         System.err.println("WLTraceManager.willTrace() Exception caught: "
            + e.getMessage());
         System.err.println("callingObject = " + callingObject);
         System.err.println("traceGroup = " + traceGroup);
         System.err.println("verbosity = " + verbosity);
         System.err.println("_realTraceManager = " + _realTraceManager);
         e.printStackTrace();
      }

      return tmpWillTrace;
   }

   /**
    * <p>A version of willTrace() that takes a <b>LogManager.Group</b>
    * directly instead of a wrapping <b>WLTraceManager.Group</b>.
    */

   public boolean willTrace(Object callingObject, LogManager.Group traceGroup,
      WLTraceMessage.Verbosity verbosity)
   {

      // Unlike the Group form, this one has no try/catch, so exceptions reach the caller.
      return _realTraceManager.willTrace(callingObject, traceGroup, verbosity);
   }


   /**
    * @param callingObject       The object logging this message
    * @param traceGroup          The group this message is assigned
    * @param verbosity           The <b>Verbosity</b> of the message
    *
    * @return the <b>WLTraceMessage</b> constructed with the
    * supplied arguments.
    */

   public WLTraceMessage Trace(Object callingObject, Group traceGroup,
      WLTraceMessage.Verbosity verbosity, String methodName,
      String customDescription)
   {

      if (traceGroup != null) {

         // The wrapper is unwrapped to its linked LogManager group; a null group is forwarded as a
         // typed null below.
         return _realTraceManager.Trace(callingObject, traceGroup._realGroup,
            verbosity, methodName, customDescription);

      } else { // allow 'null' passing for the group

         return _realTraceManager.Trace(callingObject, (LogManager.Group)null,
            verbosity, methodName, customDescription);
      }
   }

   /**
    * <p>A version of Trace() that takes a <b>LogManager.Group</b>
    * directly instead of a wrapping <b>WLTraceManager.Group</b>.
    */

   public WLTraceMessage Trace(Object callingObject,
      LogManager.Group traceGroup, WLTraceMessage.Verbosity verbosity,
      String methodName, String customDescription)
   {

      return _realTraceManager.Trace(callingObject, traceGroup, verbosity,
         methodName, customDescription);
   }

   //////////////////////////////
   // Inner classes
   //////////////////////////////

   /**
    * A class designed to be used as an umbrella under which to place
    * WLTraceMessages of similar type.
    * When a Group is constructed and the singleton has already
    * been created, it also gets added to the real Group hierarchy.
    * Note also that this object serves as a convenience syntactically
    * to avoid a dependence on the LogManager.
    */

   public static class Group
   {

      /**
       * The LogManager Group instance which this object represents.
       */

      protected LogManager.Group _realGroup;

      /**
       * The name of this Group.
       */

      private final String _name;

      /**
       * The name of this Group's parent; a null parent indicates that
       * this Group is a top level Group.
       */

      private final String _parentName;


      /**
       * Standard Group constructor.  Takes the new Group's name and
       * the name of its parent Group.  If the singleton instance isn't
       * null (meaning Get() has been called), then the real Group is
       * linked in right away.
       *
       * @param name   The name of the new Group that is being created.
       * @param parentName  The name of the parent Group.
       */

      public Group(String name, String parentName)
      {
         _name = name;
         _parentName = parentName;

         // Before Get(), linking is left to Get(), which only reaches groups registered in
         // groupHash.
         if (WLTraceManager._instance != null) {
            instantiateGroup();
         }
      }


      /**
       * Link this Group to the real hierarchy.
       */

      private void instantiateGroup()
      {
         // Called from both Get() and the constructor, so repeated calls must leave the existing
         // link alone.
         if (_realGroup != null) {
            // already linked
            return;
         }
         if (_parentName == null) { // top-level Group
            _realGroup = LogManager.getInstance().getGroup(_name);
         } else {                   // sub-Group
            // The parent is looked up in LogManager by name at this moment, and a new subgroup is
            // created under it.
            _realGroup = LogManager.getInstance().createSubGroup(_name,
               LogManager.getInstance().getGroup(_parentName));
         }
      }


      /**
       * @param parent                 The target Parent to "match".
       * @return 'true' if "this" is a SubGroup of the specified parent.
       */

      public boolean isSubGroup(Group parent)
      {
         // A null parent answers false rather than throwing; both groups must otherwise be linked.
         if (parent == null) {
            return false;
         }
         return _realGroup.isSubGroup(parent._realGroup);
      }

      /**
       * This overloads equals and does not override equals(Object), so Hashtable and other
       * collections still compare Groups by identity.
       */
      public boolean equals(Group otherGroup)
      {
         if (otherGroup == null)
            return false;
         else
            return _realGroup.equals(otherGroup._realGroup);
      }

      /**
       * @return the name of this Group.
       */

      public String getName()
      {
         // The name is stored locally, so the Group need not be linked first.
         return (_name);
      }

      /**
       * @return the String representation of this Group.
       */

      public String toString()
      {
         return (_realGroup != null) ? _realGroup.toString() : _name;
      }
   }


   // Records whether filtering was already done in the trace call.

   protected static boolean _sFilterInTraceCall = false;

   static void setFilterInTraceCall(boolean status)
   {
      _sFilterInTraceCall = status;
   }

   static boolean getFilterInTraceCall()
   {
      return _sFilterInTraceCall;
   }

   /**
    * Return the <code>WLTraceMessageFilter</code> implementation
    * installed as the smart trace filter.
    *
    * This method exposes WLTraceMessageFilter for reconfiguration.
    */

   public static synchronized WLTraceMessageFilter getSmartTraceFilter()
   {
      // Synchronized on the class; Get() creates and links the singleton if needed before the
      // filter is fetched.
      return Get()._realTraceManager.getSmartFilter().getSmartFilter();
   }

}
