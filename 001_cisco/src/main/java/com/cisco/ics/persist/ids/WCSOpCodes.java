/*
 * Defines the integer codes that name each persistence operation, one constant per operation. The
 * codes are grouped into numeric blocks by subject: agents from 1000, skills from 1100,
 * diagnostics from 1200, scripts, groups, links and users from 1300, CAPI records from 2000,
 * reports from 3000, roles from 3500, queues from 4000, a mixed block at 4500, and blocking and
 * policy work from 7000. Single codes sit at 2100, 5000, 6000, 6001 and 83221. The interface holds
 * no logic or state, and each value appears once in it. Every value is a compile-time constant, so
 * a class that uses a code carries the number itself, and changing a value means recompiling those
 * classes too.
 */
package com.cisco.ics.persist.ids;

/**
 * The fields are written only as final static, but as interface fields they are also implicitly
 * public. Any class can read them, and a class that implements the interface can name them without
 * the WCSOpCodes prefix.
 */
public interface WCSOpCodes
{
   /**
    * The agent block runs from 1000 to 1028 with no gaps, and 1100 starts the skill block, so the
    * next free agent value is 1029.
    */
   final static int GET_AGENT_USERNAMES = 1000;
   final static int UPDATE_AGENT = 1001;
   final static int GET_AGENT_AFFILIATION = 1002;
   final static int GET_AGENT_SUMMARY_PROPS = 1003;
   final static int CREATE_AGENT = 1004;
   final static int DELETE_AGENT = 1005;
   final static int IF_AGENT_EXISTS = 1006;
   final static int IF_EXTENSION_EXISTS = 1007;
   final static int GET_AGENT_AUTHENTICATION = 1008;
   final static int GET_AGENT_PROPS = 1009;
   /**
    * Lookups of the same kind can sit in different blocks. This code is 1010, while
    * GET_AGENT_ID_FROM_GUID is 4500 and GET_AGENT_USERNAME_BY_ID is 1024.
    */
   final static int GET_AGENT_ID = 1010;
   final static int GET_AGENT_EXTENSIONS = 1011;
   /**
    * GET_AGENT_AFFILIATIONS (1012) differs from GET_AGENT_AFFILIATION (1002) only by its final S,
    * and the two are separate operations with separate numbers.
    */
   final static int GET_AGENT_AFFILIATIONS = 1012;
   final static int GET_LOGGED_IN_AGENTS = 1013;
   final static int MODIFY_AGENT = 1014;
   final static int MODIFY_AGENT_PASSWORD = 1015;
   final static int IS_AGENT_LOGGED_IN = 1016;
   final static int GET_AGENT_SUMMARY_PROPS_BY_AFFIL = 1017;
   final static int GET_AGENT_USERNAMES_BY_AFFIL = 1018;
   final static int GET_LOGGED_IN_AGENTS_BY_AFFIL = 1019;
   final static int IF_CMBCONN_AGENT_EXISTS = 1020;
   final static int SET_ACD_PASSWORD = 1021;
   final static int GET_USERNAME_BY_SKILL_TARGET_ID = 1022;
   final static int GET_ALL_AGENT_USERNAMES = 1023;
   final static int GET_AGENT_USERNAME_BY_ID = 1024;
   final static int GET_DEFAULT_AGENT_INFO = 1025;
   final static int GET_ALL_AGENT_NAMES = 1026;
   final static int GET_AGENT_PERM_EXTENSION = 1027;
   final static int CCS_SET_CCL_PERIPHERAL_NUMBER = 1028;
   /**
    * The skill block runs from 1100 to 1120 without gaps.
    */
   final static int GET_SKILL_NAMES = 1100;
   final static int GET_SKILL_ID = 1101;
   final static int CREATE_AGENT_SKILL = 1102;
   final static int DELETE_AGENT_SKILLS = 1103;
   final static int GET_AGENT_SKILLS = 1104;
   final static int GET_SKILL_PROPS = 1105;
   final static int CREATE_SKILL = 1106;
   /**
    * DELETE_AGENT_SKILLS2 (1107) is a code of its own, not another name for DELETE_AGENT_SKILLS
    * (1103).
    */
   final static int DELETE_AGENT_SKILLS2 = 1107;
   final static int DELETE_SKILL = 1108;
   final static int IF_SKILL_EXISTS = 1109;
   final static int IF_AGENT_HAS_PRIMARY_SKILLS = 1110;
   final static int GET_SKILL_AGENTS = 1111;
   final static int GET_ONE_SKILL_PROPS = 1112;
   final static int MODIFY_SKILL = 1113;
   final static int GET_AGENT_PRIMARY_SKILLS = 1114;
   final static int GET_PROPS_FOR_SKILL_ID = 1115;
   final static int GET_AGENT_SECONDARY_SKILLS = 1116;
   final static int DELETE_SCRIPT_IN_SKILLS = 1117;
   final static int GET_SKILL_GROUPS = 1118;
   final static int GET_SKILLNAME_BY_SKILL_TARGET_ID = 1119;
   final static int GET_ALL_AGENT_SKILLS = 1120;
   /**
    * The diagnostic block runs from 1200 to 1205.
    */
   final static int GET_WIZCONFIG_ID = 1200;
   final static int GET_BROWSER_DIAGNOSTIC_COUNT = 1201;
   final static int CREATE_BROWSER_DIAGNOSTIC = 1202;
   final static int GET_BROWSER_DIAGNOSTIC_ID = 1203;
   final static int CREATE_PING_RESULT = 1204;
   final static int SET_DIAGNOSTIC_COMMENTS = 1205;
   /**
    * In the script, group, link and user block, values run in order from 1300 to 1329 and then
    * jump to 1342. No constant in the interface takes 1330 to 1339 or 1341.
    */
   final static int GET_SCRIPT_NAMES = 1300;
   final static int GET_GRP_NAMES = 1301;
   final static int CHECK_GROUP_EXISTS = 1302;
   final static int CREATE_SCRIPT_GROUP = 1303;
   final static int ADD_AGENT_SCRIPT_GROUP = 1304;
   final static int GET_ALL_AGENTS_IN_GROUP = 1305;
   final static int GET_ALL_GROUPS_FOR_AGENT = 1306;
   final static int GET_LINKS = 1307;
   final static int INSERT_LINK = 1308;
   final static int DELETE_LINK = 1309;
   final static int DELETE_LINK_PROPAGATE = 1310;
   final static int GET_URL_OF_LINK = 1311;
   final static int USER_EXISTS = 1312;
   final static int PRIV_LEVEL = 1313;
   final static int GET_USR_NAMES = 1314;
   final static int SB_ENABLE_USER = 1315;
   final static int SB_UPDATE_USER = 1316;
   final static int SB_DELETE_USER = 1317;
   final static int IS_USER_IN_GROUP = 1318;
   final static int UPDATE_GUIDT = 1319;
   final static int DELETE_GUIDT = 1320;
   final static int DELETE_AGENT_SCRIPT_GROUP = 1321;
   final static int DELETE_GRP_NAME = 1322;
   final static int GET_GRPPRI = 1323;
   final static int DELETE_LINK_FOR_GROUP = 1324;
   final static int GET_ALL_LINKS = 1325;
   final static int CREATE_SCRIPT = 1326;
   final static int GET_SCRIPTS_FOR_GROUP = 1327;
   final static int GET_SCRIPT = 1328;
   final static int DELETE_FROM_SCRIPT = 1329;
   final static int DELETE_SCRIPT = 1342;
   final static int DELETE_FROM_GUIDT = 1343;
   final static int GET_LINK_FROM_GROUP = 1344;
   final static int GET_USR_IDS = 1345;
   final static int GET_USR_NAME_FROM_ID = 1346;
   /**
    * GET_SCRIPT_FOR_GROUP (1347) and GET_SCRIPTS_FOR_GROUP (1327) differ by one S and carry
    * different numbers.
    */
   final static int GET_SCRIPT_FOR_GROUP = 1347;
   final static int DELETE_SLINKS_FOR_GROUP = 1348;
   final static int DELETE_SCRIPTS_FOR_GROUP = 1349;
   final static int GET_SCRIPTS_FOR_LINK = 1350;
   final static int DELETE_SLINK_WITH_SEQNUM = 1351;
   final static int GET_SEQNUM_FROM_SCRIPT = 1352;
   final static int GET_GROUP_FROM_SCRIPT = 1353;
   final static int DELETE_SLINK_WITHOUT_GROUP = 1354;
   /**
    * ADD_TO_SCRIPT is out of numeric order: its value 1340 comes before the 1342 to 1354 run
    * listed above it. The order of the list is therefore no guide to which numbers are taken, and
    * a new code must be checked against every value in the interface.
    */
   final static int ADD_TO_SCRIPT = 1340;
   final static int IF_SCRIPT_EXISTS = 1355;
   final static int DEFINED_SCRIPT = 1356;
   final static int GET_SCRIPT_ID = 1357;
   final static int IF_SLINK_EXISTS = 1358;
   final static int GET_SLINK_ID = 1359;
   final static int DELETE_SLINK = 1360;
   final static int GET_ALL_SCRIPTS = 1361;
   /**
    * The double underscore in ADD__SCRIPT_SKILL, and in DELETE__SCRIPT_SKILL at 1372, is part of
    * the name as callers must spell it.
    */
   final static int ADD__SCRIPT_SKILL = 1362;
   /**
    * GET_SKILL_ID_FROM_NAME (1363) is a separate code from GET_SKILL_ID (1101) and from
    * GET_SKILL_ID_FROM_GUID (4501).
    */
   final static int GET_SKILL_ID_FROM_NAME = 1363;
   final static int GET_PPT_LINK_NAMES = 1364;
   final static int GET_SLINK_DATA = 1365;
   final static int GET_SLINK_URL = 1366;
   /**
    * Numbering resumes at 1370 after 1366, so no constant takes 1367 to 1369. From 1370 the block
    * runs without gaps to 1383.
    */
   final static int GET_ALL_SKILLS_IN_SCRIPT = 1370;
   final static int MODIFY_SCRIPT = 1371;
   final static int DELETE__SCRIPT_SKILL = 1372;
   final static int GET_ALL_SLINK_NAMES_IN_SCRIPT = 1373;
   final static int DELETE_SCRIPT_FOR_SKILL = 1374;
   final static int DELETE_SCRIPT_FOR_SCRIPT_SKILL = 1375;
   final static int DELETE_SCRIPT_FOR_SLINK = 1376;
   final static int SET_SLINK_SEQNUM = 1377;
   final static int GET_SCRIPT_FROM_SKILL_ID = 1378;
   final static int GET_SCRIPT_NAME = 1379;
   final static int DELETE_SLINK_BY_ID = 1380;
   final static int SET_SLINK_SEQNUM_BY_ID = 1381;
   final static int GET_ALL_SLINK_INFO_BY_SCRIPT_ID = 1382;
   final static int GET_ALL_SCRIPTS_BY_AUTHOR = 1383;
   /**
    * The CAPI codes run from 2000 to 2004, and LOG_COLLAB_ERROR follows alone at 2100.
    */
   final static int CREATE_CAPI_MEDIUM = 2000;
   final static int TERMINATE_CAPI_MEDIUM = 2001;
   final static int CREATE_CAPI_EVENT_HEADER = 2002;
   final static int CREATE_CAPI_EVENT_PROP = 2003;
   final static int CREATE_CAPI_EVENT = 2004;
   final static int LOG_COLLAB_ERROR = 2100;
   /**
    * The report block spans 3000 to 3016, and no constant carries 3003, 3006 or 3011.
    */
   final static int GET_BROWSER_REPORT = 3000;
   final static int GET_SESSIONS_REPORT = 3001;
   final static int GET_SESSIONS_MEETME_REPORT = 3002;
   final static int GET_AGENT_PAR_REPORT = 3004;
   final static int GET_CALLER_PAR_REPORT = 3005;
   final static int GET_PORTAL_REPORT = 3007;
   final static int GET_PORTAL_PAR_REPORT = 3008;
   final static int GET_COLLAB_REPORT = 3009;
   final static int GET_COLLAB_MEETME_REPORT = 3010;
   final static int GET_NONCAPI_REPORT = 3012;
   final static int GET_CAPI_REPORT = 3013;
   final static int GET_CALLBACK_REPORT = 3014;
   /**
    * GET_SESS_REPORT (3015) is a different code from GET_SESSIONS_REPORT (3001).
    */
   final static int GET_SESS_REPORT = 3015;
   final static int GET_DOS_REPORT = 3016;
   /**
    * The role block runs from 3500 to 3523 with no gaps.
    */
   final static int CREATE_ROLE = 3500;
   final static int IF_ROLE_EXISTS = 3501;
   final static int MODIFY_ROLE = 3502;
   final static int DELETE_ROLE = 3503;
   final static int GET_ROLE_SUMMARY = 3504;
   final static int GET_ROLE_SUMMARIES = 3505;
   final static int GET_ROLE_PROPERTIES = 3506;
   final static int DELETE_ROLE_PROPERTIES = 3507;
   final static int ADD_ROLE_PROPERTY = 3508;
   final static int IS_ROLE_IN_USE = 3509;
   final static int GET_AGENT_ROLE_GUID = 3510;
   final static int GET_ROLE_TYPE = 3511;
   final static int GET_ROLE_PROPERTY_VALUE = 3512;
   final static int GET_AGENT_ROLES = 3513;
   final static int MODIFY_ROLE_PROPERTY = 3514;
   final static int GET_ROLE_OVERRIDE_PROPERTIES = 3515;
   final static int DELETE_ROLE_OVERRIDE_PROPERTIES = 3516;
   final static int ADD_ROLE_OVERRIDE_PROPERTY = 3517;
   final static int CCS_CHANGE_AGENT_ROLE = 3518;
   final static int GET_AGENTS_ASSIGNED_TO_ROLE = 3519;
   final static int IS_ROLE_PREDEFINED = 3520;
   final static int GET_ROLE_TYPE_FROM_USERNAME = 3521;
   final static int CCS_REASSIGN_DELETED_AGENTS_TO_ROLE = 3522;
   final static int GET_ROLE_NAME_FROM_USERNAME = 3523;
   /**
    * The queue block runs from 4000 to 4013 with no gaps.
    */
   final static int CREATE_ACDQ = 4000;
   final static int CREATE_ICMQ = 4001;
   final static int DELETE_QUEUE = 4002;
   final static int IF_QUEUE_EXISTS = 4003;
   final static int MODIFY_ACDQ = 4004;
   final static int MODIFY_ICMQ = 4005;
   final static int GET_QUEUE = 4006;
   final static int GET_QUEUE_BY_QNAME = 4007;
   final static int IF_CMBCONN_EXISTS = 4008;
   final static int GET_QNAME_BY_CMBCONN = 4009;
   final static int GET_CMBCONN_BY_QNAME = 4010;
   final static int IF_ICMQ_EXISTS = 4011;
   final static int IF_BKUP_CMBCONN_EXISTS = 4012;
   final static int GET_BKUP_CMBCONN = 4013;
   /**
    * The mixed block runs from 4500 to 4529 with no gaps. GUID lookups, CCS deletes, purges,
    * mapping changes and skill sync all share it, so the subject of a code here cannot be told
    * from its number.
    */
   final static int GET_AGENT_ID_FROM_GUID = 4500;
   final static int GET_SKILL_ID_FROM_GUID = 4501;
   final static int CCS_DELETE_AGENT = 4502;
   final static int CCS_DELETE_AGENT_AGENTSKILL = 4503;
   final static int CCS_DELETE_SKILL_GROUP = 4504;
   final static int CCS_DELETE_SKILL_AGENTSKILL = 4505;
   final static int PURGE_HISTORIES = 4506;
   final static int PURGE_CAPI_MEDIUM_EVENT = 4507;
   final static int PURGE_CAPI_MEDIUM = 4508;
   final static int PURGE_REQUEST = 4509;
   final static int PURGE_QUEUE_REQUEST = 4510;
   final static int PURGE_WL_RESOURCE = 4511;
   final static int PURGE_WL_SESSION = 4512;
   final static int PURGE_PARTICIPANT = 4513;
   final static int PURGE_AGENT_LOG = 4514;
   final static int PURGE_SKILL_LOG = 4515;
   final static int PURGE_WL_SESSION_LOG = 4516;
   final static int PURGE_REQUEST_LOG = 4517;
   final static int PURGE_ERROR_EVENT_LOG = 4518;
   final static int APP_MODIFY_MAPPINGS = 4519;
   final static int APP_MODIFY_ADD_MAPPINGS = 4520;
   final static int APP_MODIFY_DELETE_MAPPINGS = 4521;
   final static int MODIFY_APP_PARAM_LIST = 4522;
   final static int ADD_AGENT_MAPPINGS = 4523;
   final static int PURGE_DIAGNOSTIC_RESULTS = 4524;
   final static int DELETE_SKILL_FROM_SCRIPT_SKILL = 4525;
   final static int CHECK_SCRIPT_SKILL_PAIR = 4526;
   final static int ADD_SKILL_MAPPINGS = 4527;
   final static int SYNC_MODIFY_SKILL = 4528;
   final static int CCS_PURGE_AGENT = 4529;
   /**
    * GET_REQUEST stands alone at 5000, and the two database codes take 6000 and 6001.
    */
   final static int GET_REQUEST = 5000;
   final static int GET_CCS_DATABASE_INFO = 6000;
   final static int GET_DATABASE_SIZE = 6001;
   /**
    * The blocking and policy block runs from 7000 to 7021 without gaps. The _NULL_TIMEOUT variants
    * at 7019 and 7020 are separate codes from ADD_PHONE_BLOCK (7001) and ADD_IP_BLOCK (7004), not
    * flags on them.
    */
   final static int CHECK_PHONE_BLOCK = 7000;
   final static int ADD_PHONE_BLOCK = 7001;
   final static int REMOVE_PHONE_BLOCK = 7002;
   final static int CHECK_IP_BLOCK = 7003;
   final static int ADD_IP_BLOCK = 7004;
   final static int REMOVE_IP_BLOCK = 7005;
   final static int ADD_EVENT = 7006;
   final static int EDIT_PHONE_TIMEOUT = 7007;
   final static int EDIT_IP_TIMEOUT = 7008;
   final static int LOAD_REQUESTDATA_IN_CACHE = 7009;
   final static int LOAD_BLOCKED_PHONES = 7010;
   final static int LOAD_BLOCKED_IPS = 7011;
   final static int LOAD_POLICIES = 7012;
   final static int LOAD_RULES = 7013;
   final static int UPDATE_POLICY_TYPE = 7014;
   final static int UPDATE_POLICY_RULE = 7015;
   final static int PURGE_EVENTS_HISTORY = 7016;
   final static int CHECK_PHONE_STRIKES = 7017;
   final static int CHECK_IP_STRIKES = 7018;
   final static int ADD_PHONE_BLOCK_NULL_TIMEOUT = 7019;
   final static int ADD_IP_BLOCK_NULL_TIMEOUT = 7020;
   final static int GET_RECENT_UNBLOCKS = 7021;
   /**
    * The user check of SampleAuthenticator has its own code, 83221.
    */
   final static int AUTHENTICATE_USER = 83221;
}
