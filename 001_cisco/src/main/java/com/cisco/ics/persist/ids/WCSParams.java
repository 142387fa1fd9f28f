/*
 * Defines the integer keys that name the parameters passed with persistence operations, each key a
 * constant grouped into numeric blocks by subject. Agent keys start at 10001, skill keys at 10100
 * and agent-skill keys at 10200. MED, MEVT and MEPROP keys start at 11000, session keys at 12001,
 * and diagnostic, request, script, link and ELOG keys fill the 13000s. Role keys start at 15002,
 * queue keys at 16000, MAJOR, MINOR, SUBMINOR and MODIFIED_DATE take 17001 to 17004, and event,
 * policy and rule keys start at 18000. There is also a 50000 block, and USER_ID and USER_PASSWORD
 * sit at 80032 and 80043.
 */
package com.cisco.ics.persist.ids;

/**
 * As in WCSOpCodes, every field is a compile-time constant that is inlined into the classes using
 * it. Values here run from 10001 to 80043, none of them an operation code (up to 7021, and 83221),
 * so a parameter number never equals an operation number. No two parameters share a value.
 */
public interface WCSParams
{
   /**
    * The agent keys run from 10001 to 10026.
    */
   final static int AGENT_ID = 10001;
   final static int AGENT_USERNAME = 10002;
   final static int AGENT_FULL_NAME = 10003;
   final static int AGENT_PASSWORD = 10004;
   final static int AGENT_AFFILIATION = 10005;
   final static int AGENT_PRIV_LEVEL = 10006;
   final static int AGENT_AUTO_READY = 10007;
   final static int AGENT_TEMP_EXT_STATE = 10008;
   final static int AGENT_PERM_EXT_STATE = 10009;
   final static int AGENT_PERM_EXT_STR = 10010;
   final static int AGENT_AUTOCHG_EXT = 10011;
   final static int AGENT_BUSY_STATE = 10012;
   final static int AGENT_AUTO_CONNECT = 10013;
   final static int AGENT_APPL_STRING = 10014;
   final static int AGENT_LOGGED_IN = 10015;
   final static int AGENT_READY_ENABLED = 10016;
   final static int AGENT_PROPERTIES = 10017;
   final static int ACD_TERMINAL_ID = 10018;
   final static int ACD_TERMINAL_PASSWORD = 10019;
   final static int ALLOW_CHANGE_TERMINAL = 10020;
   /**
    * AGENT_ID2 (10021) is a separate key from AGENT_ID (10001), just as SKILL_ID2 (10103) is
    * separate from SKILL_ID (10100). No key takes 10022, so AGENT_ROLE_GUID follows at 10023.
    */
   final static int AGENT_ID2 = 10021;
   final static int AGENT_ROLE_GUID = 10023;
   final static int AGENT_FIRST_NAME = 10024;
   final static int AGENT_LAST_NAME = 10025;
   final static int AGENT_DELETED = 10026;
   final static int SKILL_ID = 10100;
   final static int SKILL_NAME = 10101;
   final static int SKILL_DESC = 10102;
   final static int SKILL_ID2 = 10103;
   final static int SKILL_TYPE = 10104;
   final static int DEFAULT_SCRIPT = 10105;
   final static int SKILL_IPTA = 10106;
   final static int SKILL_DELETED = 10107;
   final static int SKILL_DEFAULT_SKILL = 10108;
   /**
    * SKILL_IDS_VECTOR is the last skill key, at 10109, which leaves 10110 to 10199 free before the
    * agent-skill block.
    */
   final static int SKILL_IDS_VECTOR = 10109;
   /**
    * The agent-skill keys take 10200, 10203 and 10204, and no key is assigned 10201 or 10202.
    */
   final static int AGENT_SKILL_ID = 10200;
   final static int SK_WEIGHT = 10203;
   final static int SK_ORDER = 10204;
   final static int MED_ID = 11000;
   final static int MED_BEG_DATE = 11001;
   final static int MED_END_DATE = 11002;
   final static int MED_OBJECT_MODEL = 11003;
   final static int MED_RESOURCE_TYPE = 11004;
   final static int MED_HISTORY_SIZE = 11005;
   final static int MED_APP_TYPE = 11006;
   final static int MEVT_ID = 11100;
   final static int MEVT_DATE = 11101;
   final static int MEVT_DB_TYPE = 11102;
   final static int MEVT_CAPI_TYPE = 11103;
   final static int MEPROP_ID = 11200;
   final static int MEPROP_NAME = 11201;
   final static int MEPROP_DATA = 11202;
   /**
    * MEVT_PROPERTIES carries 11203. That places it in the 11200 run of MEPROP keys rather than the
    * 11100 run of the other MEVT keys, so a key's prefix does not tell which block its number sits
    * in.
    */
   final static int MEVT_PROPERTIES = 11203;
   final static int SES_ID = 12001;
   final static int SES_CDATE = 12002;
   final static int SES_EDATE = 12003;
   final static int SES_TERM_STATUS = 12004;
   final static int SES_TOTAL_PAR = 12005;
   final static int SES_ORIG_OWNER = 12006;
   final static int SES_NUM_URL = 12007;
   final static int SES_NUM_IMAGE = 12008;
   final static int SES_TERM_AGENT = 12009;
   final static int TESTSTATUS = 13000;
   final static int APPNAME = 13001;
   final static int DIAGNOSTICDATE = 13002;
   /**
    * ID (13003) is a bare name, and it is a different key from REQ_ID (13207), SCRIPT_ID (13708)
    * and the other keys ending in _ID.
    */
   final static int ID = 13003;
   final static int APPVERSION = 13004;
   final static int SCRIPTMESSAGE = 13005;
   final static int BROWSERMESSAGE = 13006;
   final static int JAVAMESSAGE = 13007;
   final static int AUTHENTICODEMESSAGE = 13008;
   final static int SERVERMESSAGE = 13009;
   final static int COMMENTS = 13010;
   final static int BROWSERSTATUS = 13011;
   final static int JAVASTATUS = 13012;
   /**
    * IPADDRESS (13013) and IP_ADDRESS (18103) are distinct keys with different numbers.
    */
   final static int IPADDRESS = 13013;
   final static int SCRIPTSTATUS = 13014;
   final static int AUTHENTICODESTATUS = 13015;
   final static int SERVERSTATUS = 13016;
   final static int IDCOUNT = 13025;
   final static int WIZCONFIG_ID = 13030;
   final static int WIZCONFIG_DEBUG = 13031;
   final static int WIZCONFIG_CMD = 13032;
   final static int WIZCONFIG_CGI = 13033;
   final static int WIZCONFIG_TEST_LIST = 13034;
   final static int WIZCONFIG_TIMEOUT = 13035;
   final static int WIZCONFIG_REDIRECT = 13036;
   final static int WIZCONFIG_REDIRECT_DELAY = 13037;
   final static int PINGRES_ID = 13050;
   final static int PINGRES_HOST = 13051;
   final static int PINGRES_TEST = 13052;
   final static int PINGRES_PORT = 13053;
   final static int PINGRES_STATUS = 13054;
   final static int PINGRES_FINISH = 13055;
   final static int PINGRES_TIME = 13056;
   final static int PAR_ID = 13101;
   final static int PAR_BEGIN_DATE = 13102;
   final static int PAR_END_DATE = 13103;
   final static int PAR_TERM_STATUS = 13104;
   final static int PAR_WRAP_DATE = 13105;
   final static int REQ_CUST_NAME = 13200;
   final static int REQ_MEDIA_ADDR_STR = 13201;
   final static int REQ_BDATE = 13202;
   final static int REQ_EDATE = 13203;
   final static int REQ_TERM_STATUS = 13204;
   final static int REQ_APPLSTR1 = 13205;
   final static int DELAYED_MINS = 13206;
   final static int REQ_ID = 13207;
   final static int APP_INST_NAME2 = 13208;
   final static int REQ_CUST_IP = 13209;
   final static int QREQ_BDATE = 13300;
   final static int QREQ_EDATE = 13301;
   final static int QREQ_TERM_STATUS = 13302;
   final static int RES_ADDRESS_NAME = 13400;
   final static int RES_BEG_DATE = 13401;
   final static int RES_PARENT_NAME = 13402;
   final static int RES_DATA = 13403;
   final static int RES_TYPE = 13404;
   /**
    * SCRIPTNAME (13500) and SCRIPT_NAME (13709) differ only by the underscore, yet carry different
    * numbers. Likewise, USER_NAME (13508) is not AGENT_USERNAME (10002), so a value set under one
    * key is read under a different number if the other name is used.
    */
   final static int SCRIPTNAME = 13500;
   final static int GRP_NAME = 13501;
   final static int GUID_NAME = 13502;
   final static int GRPPRI = 13503;
   final static int TYPE = 13504;
   final static int LINKNAME = 13505;
   final static int URL = 13506;
   final static int CREATE_DATE = 13507;
   final static int USER_NAME = 13508;
   final static int USRPRI = 13509;
   final static int SEQNUM = 13510;
   /**
    * No key takes 13511, which lies between SEQNUM and NOTES.
    */
   final static int NOTES = 13512;
   /**
    * The SLINK and SCRIPT keys from 13700 are listed before the ELOG keys from 13600, so the
    * listing is not in numeric order, and 13702 is skipped. A new value must therefore be checked
    * against the whole interface, not only its neighbours.
    */
   final static int SLINK_ID = 13700;
   final static int SLINK_NAME = 13701;
   final static int SLINK_TYPE = 13703;
   final static int SLINK_DESC = 13704;
   final static int SLINK_SEQNUM = 13705;
   final static int SLINK_URL = 13706;
   final static int SLINK_DATA = 13707;
   final static int SCRIPT_ID = 13708;
   final static int SCRIPT_NAME = 13709;
   final static int SCRIPT_DESC = 13710;
   final static int SCRIPT_LOC = 13711;
   final static int PERSONGUID = 13712;
   final static int ELOG_ID = 13600;
   final static int ELOG_TYPE = 13601;
   final static int ELOG_DATE = 13602;
   final static int ELOG_LEVEL = 13603;
   final static int ELOG_CLASS = 13604;
   final static int ELOG_METHOD = 13605;
   final static int ELOG_EXCEPTION_CLASS = 13606;
   final static int ELOG_EXCEPTION_TEXT = 13607;
   final static int ELOG_ERROR_STRING = 13608;
   /**
    * This 50000 block is listed before the role keys at 15002, another break in numeric order.
    */
   final static int CALLER_WAIT_TIME = 50000;
   final static int REQUEST_STATUS = 50001;
   final static int PARAM_LESS_THAN = 50002;
   final static int SESSION_LENGTH = 50003;
   final static int CHAT_MSG_ID = 50004;
   /**
    * The role keys use 15002, 15003, 15004, 15006, 15008 and 15009. No key takes 15000, 15001,
    * 15005 or 15007.
    */
   final static int ROLE_NAME = 15002;
   final static int ROLE_TYPE = 15003;
   final static int IS_PREDEFINED = 15004;
   final static int ROLE_DESCRIPTION = 15006;
   final static int PROPERTY_TAG = 15008;
   final static int PROPERTY_VALUE = 15009;
   final static int QUEUE_ID = 16000;
   final static int QUEUE_NAME = 16001;
   final static int DESCRIPTION = 16002;
   final static int QUEUE_TYPE = 16003;
   final static int BLENDER_CONNECTION_NAME = 16004;
   final static int BACKUP_BLENDER_CONNECTION_NAME = 16005;
   final static int PURGE_DATE = 16006;
   final static int MAJOR = 17001;
   final static int MINOR = 17002;
   final static int SUBMINOR = 17003;
   final static int MODIFIED_DATE = 17004;
   final static int EVENT_TYPE_ID = 18000;
   final static int EVENT_DESCRIPTION = 18001;
   final static int EVENT_GUID = 18100;
   final static int EVENT_DATETIME = 18101;
   final static int PHONE_NUMBER = 18102;
   final static int IP_ADDRESS = 18103;
   final static int CALLER_NAME = 18104;
   final static int EVENT_OWNER = 18105;
   /**
    * TIMEOUT (18200) is the only key in the 18200 run. Policy keys follow at 18300 and rule keys
    * at 18400.
    */
   final static int TIMEOUT = 18200;
   final static int POLICY_TYPE_ID = 18300;
   final static int POLICY_NAME = 18301;
   final static int POLICY_DESCRIPTION = 18302;
   final static int DEFAULT_TIMEOUT_HOURS = 18303;
   final static int POLICY_ACTIVE = 18304;
   final static int THRESHOLD = 18400;
   final static int TIMEFRAME_MINS = 18401;
   final static int RULE_ACTIVE = 18402;
   final static int EVENT_TYPE_IDS_STR = 18501;
   /**
    * DB_VERSION (18502) shares the 18500 run with EVENT_TYPE_IDS_STR, while DB_SIZE sits alone at
    * 18601.
    */
   final static int DB_VERSION = 18502;
   final static int DB_SIZE = 18601;
   /**
    * The user id and the MD5 password (WLPassword) that SampleAuthenticator checks.
    */
   final static int USER_ID = 80032;
   /**
    * No key takes the values 80033 to 80042 between USER_ID and USER_PASSWORD.
    */
   final static int USER_PASSWORD = 80043;
}
