/*
 * Stand-in for the native library "LinuxSyslogWrapper" that
 * com.cisco.ics.util.log.adapter.LinuxSyslogWrapper loads: syslog(int, String) hands the text to
 * syslog(3) (facility LOG_USER) at the priority LinuxErrorAdapter chose (0 emerg .. 7 debug).
 */
#include <jni.h>
#include <syslog.h>

JNIEXPORT void JNICALL Java_com_cisco_ics_util_log_adapter_LinuxSyslogWrapper_syslog(
    JNIEnv *env, jobject self, jint logType, jstring text)
{
    const char *s;
    if (text == NULL)
        return;
    s = (*env)->GetStringUTFChars(env, text, NULL);
    if (s == NULL)
        return;   /* OutOfMemoryError pending */
    syslog(LOG_USER | (logType & 7), "%s", s);
    (*env)->ReleaseStringUTFChars(env, text, s);
}
