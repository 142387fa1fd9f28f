/*
 * Stand-in for the browser VM's netscape.security.PrivilegeManager (used by
 * com.cisco.ics.util.log.LogMgrFileOutputStream). Outside a browser there is no privilege to
 * enable: the request is handed on to the JDK's security manager, if one is installed.
 */
package netscape.security;

import java.io.FilePermission;

public class PrivilegeManager {

    /**
     * "UniversalFileWrite" is checked as write permission on all files; other targets need none.
     */
    @SuppressWarnings("removal")
    public static void enablePrivilege(String target) {
        SecurityManager sm = System.getSecurityManager();
        if (sm != null && "UniversalFileWrite".equals(target)) {
            sm.checkPermission(new FilePermission("<<ALL FILES>>", "write"));
        }
    }
}
