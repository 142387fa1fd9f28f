/*
 * Stand-in for the Windows native library "WindowsEventWrapper" that
 * com.cisco.ics.util.log.adapter.WindowsEventWrapper loads. There is no Windows event log here:
 * InitializeApplicationLog registers the event source and returns a handle to it, and
 * LogApplicationEvent appends the event as one line to the file named by the system property
 * "WindowsEventWrapper.logFile" (default "WindowsEventLog.txt" in the working directory):
 *   <local time> TAB <source> TAB <type> TAB <event id> TAB <text>
 * with type ERROR, WARNING, INFORMATION, AUDIT_SUCCESS or AUDIT_FAILURE (0..4, as the adapter
 * passes them). The message resource DLL is not used.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <pthread.h>

#define MAX_SOURCES 64

static char *sources[MAX_SOURCES];
static int nsources = 0;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void throwNew(JNIEnv *env, const char *cls, const char *msg)
{
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL)
        (*env)->ThrowNew(env, c, msg);
}

JNIEXPORT jlong JNICALL Java_com_cisco_ics_util_log_adapter_WindowsEventWrapper_InitializeApplicationLog(
    JNIEnv *env, jobject self, jstring sourceName, jstring messageDllName)
{
    const char *s;
    jlong handle = 0;
    int i;
    if (sourceName == NULL || messageDllName == NULL) {
        throwNew(env, "java/lang/IllegalArgumentException", "null argument");
        return 0;
    }
    s = (*env)->GetStringUTFChars(env, sourceName, NULL);
    if (s == NULL)
        return 0;
    pthread_mutex_lock(&lock);
    for (i = 0; i < nsources && handle == 0; i++)
        if (strcmp(sources[i], s) == 0)
            handle = i + 1;
    if (handle == 0 && nsources < MAX_SOURCES && (sources[nsources] = strdup(s)) != NULL)
        handle = ++nsources;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, sourceName, s);
    if (handle == 0)
        throwNew(env, "java/lang/RuntimeException", "cannot register the event source");
    return handle;
}

/* The value of System.getProperty(name, def), copied into buf. */
static void property(JNIEnv *env, const char *name, const char *def, char *buf, size_t len)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
        "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (jstring)(*env)->CallStaticObjectMethod(env, sys, get,
        (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, def));
    const char *c = (*env)->GetStringUTFChars(env, v, NULL);
    snprintf(buf, len, "%s", c);
    (*env)->ReleaseStringUTFChars(env, v, c);
}

JNIEXPORT void JNICALL Java_com_cisco_ics_util_log_adapter_WindowsEventWrapper_LogApplicationEvent(
    JNIEnv *env, jobject self, jlong handle, jstring eventString, jint eventId, jint eventType)
{
    static const char *types[] = {"ERROR", "WARNING", "INFORMATION", "AUDIT_SUCCESS", "AUDIT_FAILURE"};
    char path[4096], stamp[32];
    const char *text;
    size_t n;
    FILE *f;
    time_t now = time(NULL);
    struct tm tm;
    if (eventString == NULL) {
        throwNew(env, "java/lang/IllegalArgumentException", "null event string");
        return;
    }
    if (handle < 1 || handle > nsources) {
        throwNew(env, "java/lang/IllegalArgumentException", "invalid event log handle");
        return;
    }
    property(env, "WindowsEventWrapper.logFile", "WindowsEventLog.txt", path, sizeof path);
    text = (*env)->GetStringUTFChars(env, eventString, NULL);
    if (text == NULL)
        return;
    n = strlen(text);
    while (n > 0 && (text[n - 1] == '\n' || text[n - 1] == '\r'))
        n--;
    localtime_r(&now, &tm);
    strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", &tm);
    pthread_mutex_lock(&lock);
    f = fopen(path, "a");
    if (f != NULL) {
        fprintf(f, "%s\t%s\t%s\t%d\t%.*s\n", stamp, sources[handle - 1],
                eventType >= 0 && eventType <= 4 ? types[eventType] : "ERROR", (int)eventId, (int)n, text);
        fclose(f);
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, eventString, text);
    if (f == NULL)
        throwNew(env, "java/lang/RuntimeException", "cannot write the event log file");
}
