/*
 * Stand-in for the native library "ciscoguid" that com.cisco.ics.util.guid.Guid loads.
 * generateUUID() returns a new random (version 4) UUID in 8-4-4-4-12 hex form, taken from
 * the kernel's random source.
 */
#include <jni.h>
#include <stdio.h>
#include <sys/random.h>

JNIEXPORT jstring JNICALL Java_com_cisco_ics_util_guid_Guid_generateUUID(JNIEnv *env, jclass cls)
{
    unsigned char b[16];
    char s[37];
    size_t got = 0;
    while (got < sizeof b) {
        ssize_t n = getrandom(b + got, sizeof b - got, 0);
        if (n <= 0)
            return (*env)->NewStringUTF(env, "");   /* Guid falls back to the nil id */
        got += (size_t)n;
    }
    b[6] = (b[6] & 0x0f) | 0x40;   /* version 4 */
    b[8] = (b[8] & 0x3f) | 0x80;   /* RFC 4122 variant */
    snprintf(s, sizeof s,
             "%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x",
             b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7],
             b[8], b[9], b[10], b[11], b[12], b[13], b[14], b[15]);
    return (*env)->NewStringUTF(env, s);
}
