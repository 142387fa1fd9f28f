/*
 * Stand-in for the native library "SSLWrappers128" behind com.cisco.icsg.ssl
 * (SSLeaySocketImpl, SSLeaySessionContext, SSLeayCertificate and the socket streams).
 * It hands the work on to OpenSSL (libssl/libcrypto). Java holds every native object as an int,
 * so SSL_CTX, SSL and X509 pointers live in a handle table; a socket is its file descriptor.
 * Handle 0 means "none", as the Java side expects.
 */
#include <jni.h>
#include <errno.h>
#include <netdb.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>
#include <openssl/err.h>
#include <openssl/pem.h>
#include <openssl/ssl.h>
#include <openssl/x509.h>

#define PKG "com/cisco/icsg/ssl/"
#define MAXH 65536
enum { H_FREE, H_CTX, H_SSL, H_X509 };

/* refs counts the SSLeayCertificate objects holding an X509 handle: a handle made here starts at 0
   and is taken by the Java constructor's nativeDup; nativeFree drops it and frees the last one. */
typedef struct { int kind; void *p; int refs; } slot;

static slot tab[MAXH];
static int next_h = 1;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *jvm;
static int ctx_owner_idx = -1;   /* SSL_CTX ex_data: weak ref to the SSLeaySessionContext */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    jvm = vm;
    ctx_owner_idx = SSL_CTX_get_ex_new_index(0, NULL, NULL, NULL, NULL);
    return JNI_VERSION_1_8;
}

/* Handles are handed out round-robin, so a closed handle is not reused soon by another object. */
static int h_put(int kind, void *p)
{
    int i, h = 0;
    pthread_mutex_lock(&mu);
    for (i = 1; i < MAXH && !h; i++) {
        int c = next_h;
        next_h = next_h % (MAXH - 1) + 1;
        if (tab[c].kind == H_FREE) {
            tab[c].kind = kind;
            tab[c].p = p;
            tab[c].refs = 0;
            h = c;
        }
    }
    pthread_mutex_unlock(&mu);
    return h;
}

static void *h_get(int h, int kind)
{
    void *p = NULL;
    if (h < 1 || h >= MAXH)
        return NULL;
    pthread_mutex_lock(&mu);
    if (tab[h].kind == kind)
        p = tab[h].p;
    pthread_mutex_unlock(&mu);
    return p;
}

/* Removes the handle from the table and returns what it held. */
static void *h_take(int h, int kind)
{
    void *p = NULL;
    if (h < 1 || h >= MAXH)
        return NULL;
    pthread_mutex_lock(&mu);
    if (tab[h].kind == kind) {
        p = tab[h].p;
        tab[h].kind = H_FREE;
        tab[h].p = NULL;
    }
    pthread_mutex_unlock(&mu);
    return p;
}

static void throw_(JNIEnv *env, const char *cls, const char *msg)
{
    jclass c = (*env)->FindClass(env, cls);
    if (c)
        (*env)->ThrowNew(env, c, msg);
}

/* The last OpenSSL error as text, or dflt when there is none; clears the error queue. */
static const char *ssl_err(char *buf, size_t n, const char *dflt)
{
    unsigned long e = ERR_get_error();
    if (e)
        ERR_error_string_n(e, buf, n);
    else
        snprintf(buf, n, "%s", dflt);
    ERR_clear_error();
    return buf;
}

/* SSLeaySocketConnectException has only a no-argument constructor: the detail goes into its cause. */
static void throw_connect(JNIEnv *env, const char *msg)
{
    jclass c = (*env)->FindClass(env, PKG "SSLeaySocketConnectException");
    jclass cc = (*env)->FindClass(env, PKG "SSLeaySocketException");
    jobject ex, cause;
    if (!c || !cc)
        return;
    ex = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
    cause = (*env)->NewObject(env, cc, (*env)->GetMethodID(env, cc, "<init>", "(Ljava/lang/String;)V"),
                              (*env)->NewStringUTF(env, msg));
    if (!ex || !cause)
        return;
    (*env)->CallObjectMethod(env, ex, (*env)->GetMethodID(env, c, "initCause",
                             "(Ljava/lang/Throwable;)Ljava/lang/Throwable;"), cause);
    (*env)->Throw(env, (jthrowable)ex);
}

static jint get_int(JNIEnv *env, jobject o, const char *name)
{
    jclass c = (*env)->GetObjectClass(env, o);
    return (*env)->GetIntField(env, o, (*env)->GetFieldID(env, c, name, "I"));
}

static void set_int(JNIEnv *env, jobject o, const char *name, jint v)
{
    jclass c = (*env)->GetObjectClass(env, o);
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, c, name, "I"), v);
}

static jstring bio_string(JNIEnv *env, BIO *b)
{
    char *data;
    long n = BIO_get_mem_data(b, &data);
    char *s = malloc(n + 1);
    jstring r;
    if (!s)
        return NULL;
    memcpy(s, data, n);
    s[n] = 0;
    r = (*env)->NewStringUTF(env, s);
    free(s);
    return r;
}

/* IPv4 only: SSLeaySocketImpl.getLocalAddress reads four address bytes. */
static int resolve(const char *host, int port, struct sockaddr_in *sa)
{
    struct addrinfo hints, *res;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_INET;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, NULL, &hints, &res) != 0)
        return -1;
    memcpy(sa, res->ai_addr, sizeof *sa);
    sa->sin_port = htons((unsigned short)port);
    freeaddrinfo(res);
    return 0;
}

/* ---------------- SSLeaySessionContext ---------------- */

/* Called by OpenSSL for each certificate of the peer's chain. A certificate that passed OpenSSL's
   own check is accepted; for a failed one the Java verify chain decides through doCallback, and only
   VERIFY_TRUSTED (1) lets the handshake go on. */
static int verify_cb(int ok, X509_STORE_CTX *sctx)
{
    SSL *ssl;
    JNIEnv *env;
    jobject owner;
    X509 *cert;
    int h = 0;
    jint r = 0;
    jmethodID mid;

    if (ok)
        return 1;
    ssl = X509_STORE_CTX_get_ex_data(sctx, SSL_get_ex_data_X509_STORE_CTX_idx());
    if (!ssl || (*jvm)->GetEnv(jvm, (void **)&env, JNI_VERSION_1_8) != JNI_OK)
        return 0;
    owner = SSL_CTX_get_ex_data(SSL_get_SSL_CTX(ssl), ctx_owner_idx);
    owner = owner ? (*env)->NewLocalRef(env, owner) : NULL;
    if (!owner)
        return 0;
    cert = X509_STORE_CTX_get_current_cert(sctx);
    if (cert && X509_up_ref(cert) && !(h = h_put(H_X509, cert)))
        X509_free(cert);
    mid = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, owner), "doCallback", "(IIZ)I");
    if (mid)
        r = (*env)->CallIntMethod(env, owner, mid, h, X509_STORE_CTX_get_error(sctx),
                                  cert != NULL ? JNI_TRUE : JNI_FALSE);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        r = 0;
    }
    (*env)->DeleteLocalRef(env, owner);
    return r == 1;
}

JNIEXPORT void JNICALL Java_com_cisco_icsg_ssl_SSLeaySessionContext_nativeInit(JNIEnv *env, jobject self)
{
    jclass c = (*env)->GetObjectClass(env, self);
    jint method = get_int(env, self, "sslMethod");
    jboolean workarounds = (*env)->GetBooleanField(env, self, (*env)->GetFieldID(env, c, "useBugWorkarounds", "Z"));
    char buf[256];
    int h;
    SSL_CTX *ctx = SSL_CTX_new(TLS_client_method());

    if (!ctx) {
        throw_(env, "java/lang/IllegalStateException", ssl_err(buf, sizeof buf, "SSL_CTX_new failed"));
        return;
    }
    switch (method) {
    case 0: /* SSL_V2 */
    case 1: /* SSL_V3: OpenSSL 3 has neither, so no protocol is left and a handshake fails */
        SSL_CTX_set_min_proto_version(ctx, SSL3_VERSION);
        SSL_CTX_set_max_proto_version(ctx, SSL3_VERSION);
        break;
    case 3: /* TLS_V1: any TLS 1.x */
        SSL_CTX_set_min_proto_version(ctx, TLS1_VERSION);
        break;
    default: /* SSL_V23: the highest version both sides have */
        break;
    }
    if (workarounds)
        SSL_CTX_set_options(ctx, SSL_OP_ALL);
    /* a peer that closes without close_notify is read as end of stream */
    SSL_CTX_set_options(ctx, SSL_OP_IGNORE_UNEXPECTED_EOF);
    SSL_CTX_set_ex_data(ctx, ctx_owner_idx, (*env)->NewWeakGlobalRef(env, self));
    if (!(h = h_put(H_CTX, ctx))) {
        SSL_CTX_free(ctx);
        throw_(env, "java/lang/IllegalStateException", "native handle table full");
        return;
    }
    set_int(env, self, "sslContext", h);
}

JNIEXPORT void JNICALL Java_com_cisco_icsg_ssl_SSLeaySessionContext_nativeCleanup(JNIEnv *env, jobject self, jint ctxh)
{
    SSL_CTX *ctx = h_take(ctxh, H_CTX);
    jweak owner;
    if (!ctx)
        return;
    owner = SSL_CTX_get_ex_data(ctx, ctx_owner_idx);
    SSL_CTX_set_ex_data(ctx, ctx_owner_idx, NULL);
    if (owner)
        (*env)->DeleteWeakGlobalRef(env, owner);
    SSL_CTX_free(ctx);
}

JNIEXPORT void JNICALL Java_com_cisco_icsg_ssl_SSLeaySessionContext_nativeSetCallback(JNIEnv *env, jobject self, jint ctxh)
{
    SSL_CTX *ctx = h_get(ctxh, H_CTX);
    if (ctx)
        SSL_CTX_set_verify(ctx, SSL_VERIFY_PEER, verify_cb);
}

JNIEXPORT void JNICALL Java_com_cisco_icsg_ssl_SSLeaySessionContext_nativeSetTrustedCAFile(JNIEnv *env, jobject self, jint ctxh, jstring file)
{
    SSL_CTX *ctx = h_get(ctxh, H_CTX);
    const char *f;
    if (!ctx || !file)
        return;
    f = (*env)->GetStringUTFChars(env, file, NULL);
    /* a file that does not load leaves the store as it was; the handshake then reports the peer */
    SSL_CTX_load_verify_locations(ctx, f, NULL);
    ERR_clear_error();
    (*env)->ReleaseStringUTFChars(env, file, f);
}

JNIEXPORT void JNICALL Java_com_cisco_icsg_ssl_SSLeaySessionContext_nativeAddCert(JNIEnv *env, jobject self, jint certh, jint ctxh)
{
    SSL_CTX *ctx = h_get(ctxh, H_CTX);
    X509 *cert = h_get(certh, H_X509);
    if (ctx && cert)
        X509_STORE_add_cert(SSL_CTX_get_cert_store(ctx), cert);
    ERR_clear_error();
}

JNIEXPORT jobjectArray JNICALL Java_com_cisco_icsg_ssl_SSLeaySessionContext_nativeGetCiphers(JNIEnv *env, jobject self, jint ctxh)
{
    SSL_CTX *ctx = h_get(ctxh, H_CTX);
    STACK_OF(SSL_CIPHER) *sk;
    jobjectArray arr;
    int i, n;
    if (!ctx)
        return NULL;
    sk = SSL_CTX_get_ciphers(ctx);
    n = sk ? sk_SSL_CIPHER_num(sk) : 0;
    arr = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (i = 0; arr && i < n; i++)
        (*env)->SetObjectArrayElement(env, arr, i,
            (*env)->NewStringUTF(env, SSL_CIPHER_get_name(sk_SSL_CIPHER_value(sk, i))));
    return arr;
}

/* ---------------- SSLeaySocketImpl ---------------- */

JNIEXPORT void JNICALL Java_com_cisco_icsg_ssl_SSLeaySocketImpl_nativeInit(JNIEnv *env, jclass cls)
{
    if (!OPENSSL_init_ssl(0, NULL)) {
        throw_(env, "java/io/IOException", "OpenSSL initialisation failed");
        return;
    }
}

/* Binds a new socket, which nativeConnect then uses; its descriptor goes into the socket field. */
JNIEXPORT void JNICALL Java_com_cisco_icsg_ssl_SSLeaySocketImpl_nativeBind(JNIEnv *env, jobject self, jstring host, jint port)
{
    struct sockaddr_in sa;
    const char *h = (*env)->GetStringUTFChars(env, host, NULL);
    int fd = get_int(env, self, "socket");
    int bad = resolve(h, port, &sa);
    (*env)->ReleaseStringUTFChars(env, host, h);
    if (bad) {
        throw_(env, "java/net/UnknownHostException", "cannot resolve local address");
        return;
    }
    if (fd < 0 && (fd = socket(AF_INET, SOCK_STREAM, 0)) < 0) {
        throw_(env, "java/net/SocketException", strerror(errno));
        return;
    }
    set_int(env, self, "socket", fd);
    if (bind(fd, (struct sockaddr *)&sa, sizeof sa) != 0)
        throw_(env, "java/net/BindException", strerror(errno));
}

JNIEXPORT void JNICALL Java_com_cisco_icsg_ssl_SSLeaySocketImpl_nativeConnect(JNIEnv *env, jobject self,
        jstring rhost, jint rport, jstring lhost, jint lport, jint ctxh)
{
    SSL_CTX *ctx = h_get(ctxh, H_CTX);
    struct sockaddr_in sa, la;
    struct in_addr ip;
    const char *rh;
    char buf[512];
    int fd, h, bad;
    SSL *ssl;

    if (!ctx) {
        throw_connect(env, "no native SSL context");
        return;
    }
    rh = (*env)->GetStringUTFChars(env, rhost, NULL);
    if (resolve(rh, rport, &sa) != 0) {
        snprintf(buf, sizeof buf, "cannot resolve %s", rh);
        (*env)->ReleaseStringUTFChars(env, rhost, rh);
        throw_connect(env, buf);
        return;
    }
    fd = get_int(env, self, "socket");
    if (fd < 0 && (fd = socket(AF_INET, SOCK_STREAM, 0)) < 0) {
        (*env)->ReleaseStringUTFChars(env, rhost, rh);
        throw_connect(env, strerror(errno));
        return;
    }
    bad = 0;
    if (lhost) {
        const char *lh = (*env)->GetStringUTFChars(env, lhost, NULL);
        bad = resolve(lh, lport, &la) != 0 || bind(fd, (struct sockaddr *)&la, sizeof la) != 0;
        (*env)->ReleaseStringUTFChars(env, lhost, lh);
    }
    if (bad || connect(fd, (struct sockaddr *)&sa, sizeof sa) != 0) {
        snprintf(buf, sizeof buf, "%s:%d: %s", rh, (int)rport, bad ? "cannot bind local address" : strerror(errno));
        (*env)->ReleaseStringUTFChars(env, rhost, rh);
        close(fd);
        set_int(env, self, "socket", -1);
        throw_connect(env, buf);
        return;
    }
    ssl = SSL_new(ctx);
    if (ssl) {
        SSL_set_fd(ssl, fd);
        if (inet_pton(AF_INET, rh, &ip) != 1)
            SSL_set_tlsext_host_name(ssl, rh);
    }
    (*env)->ReleaseStringUTFChars(env, rhost, rh);
    if (!ssl || SSL_connect(ssl) != 1) {
        long v = ssl ? SSL_get_verify_result(ssl) : X509_V_OK;
        if (v != X509_V_OK) {
            snprintf(buf, sizeof buf, "SSL handshake failed: certificate rejected (%s)", X509_verify_cert_error_string(v));
            ERR_clear_error();
        } else {
            char e[256];
            snprintf(buf, sizeof buf, "SSL handshake failed: %s", ssl_err(e, sizeof e, "connection closed"));
        }
        SSL_free(ssl);
        close(fd);
        set_int(env, self, "socket", -1);
        if (!(*env)->ExceptionCheck(env))
            throw_connect(env, buf);
        return;
    }
    if (!(h = h_put(H_SSL, ssl))) {
        SSL_free(ssl);
        close(fd);
        set_int(env, self, "socket", -1);
        throw_connect(env, "native handle table full");
        return;
    }
    set_int(env, self, "socket", fd);
    set_int(env, self, "ssl", h);
}

JNIEXPORT jbyteArray JNICALL Java_com_cisco_icsg_ssl_SSLeaySocketImpl_nativeGetLocalAddress(JNIEnv *env, jobject self, jint fd)
{
    struct sockaddr_in sa;
    socklen_t n = sizeof sa;
    jbyteArray r = (*env)->NewByteArray(env, 4);
    memset(&sa, 0, sizeof sa);   /* no socket: 0.0.0.0 */
    if (fd >= 0)
        getsockname(fd, (struct sockaddr *)&sa, &n);
    if (r)
        (*env)->SetByteArrayRegion(env, r, 0, 4, (jbyte *)&sa.sin_addr.s_addr);
    return r;
}

JNIEXPORT jint JNICALL Java_com_cisco_icsg_ssl_SSLeaySocketImpl_nativeGetLocalPort(JNIEnv *env, jobject self, jint fd)
{
    struct sockaddr_in sa;
    socklen_t n = sizeof sa;
    if (fd < 0 || getsockname(fd, (struct sockaddr *)&sa, &n) != 0)
        return -1;
    return ntohs(sa.sin_port);
}

JNIEXPORT jint JNICALL Java_com_cisco_icsg_ssl_SSLeaySocketImpl_nativeAvailable(JNIEnv *env, jobject self, jint sslh)
{
    SSL *ssl = h_get(sslh, H_SSL);
    if (!ssl) {
        throw_(env, "java/io/IOException", "Socket closed");
        return 0;
    }
    return SSL_pending(ssl);
}

/* Sends close_notify, frees the SSL and closes the descriptor; the fields are reset so that a second
   close does nothing. */
JNIEXPORT void JNICALL Java_com_cisco_icsg_ssl_SSLeaySocketImpl_nativeClose(JNIEnv *env, jobject self, jint fd, jint sslh)
{
    SSL *ssl = h_take(sslh, H_SSL);
    if (ssl) {
        SSL_shutdown(ssl);
        SSL_free(ssl);
    }
    ERR_clear_error();
    if (fd >= 0)
        close(fd);
    set_int(env, self, "socket", -1);
    set_int(env, self, "ssl", -1);
}

/* Frees the SSL without a shutdown; the descriptor stays open. */
JNIEXPORT void JNICALL Java_com_cisco_icsg_ssl_SSLeaySocketImpl_nativeCleanup(JNIEnv *env, jobject self, jint ctxh, jint sslh)
{
    SSL *ssl = h_take(sslh, H_SSL);
    if (ssl)
        SSL_free(ssl);
    set_int(env, self, "ssl", -1);
}

/* ---------------- socket streams ---------------- */

static SSL *stream_ssl(JNIEnv *env, jint sslh)
{
    SSL *ssl = h_get(sslh, H_SSL);
    if (!ssl)
        throw_(env, "java/io/IOException", "Socket closed");
    return ssl;
}

/* -1 at end of stream, else the count read; throws on other errors. */
static int do_read(JNIEnv *env, SSL *ssl, void *buf, int len)
{
    char e[256];
    int n = SSL_read(ssl, buf, len);
    if (n > 0)
        return n;
    switch (SSL_get_error(ssl, n)) {
    case SSL_ERROR_ZERO_RETURN:
        return -1;
    case SSL_ERROR_SYSCALL:
        if (errno == 0 && !ERR_peek_error())
            return -1;
        /* fall through */
    default:
        throw_(env, "java/io/IOException", ssl_err(e, sizeof e, strerror(errno)));
        return -1;
    }
}

static void do_write(JNIEnv *env, SSL *ssl, const char *buf, int len)
{
    char e[256];
    while (len > 0) {
        int n = SSL_write(ssl, buf, len);
        if (n <= 0) {
            throw_(env, "java/io/IOException", ssl_err(e, sizeof e, strerror(errno)));
            return;
        }
        buf += n;
        len -= n;
    }
}

static int bad_range(JNIEnv *env, jbyteArray b, jint off, jint len)
{
    if (off < 0 || len < 0 || off > (*env)->GetArrayLength(env, b) - len) {
        throw_(env, "java/lang/ArrayIndexOutOfBoundsException", "offset + length past the buffer");
        return 1;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cisco_icsg_ssl_SSLeaySocketInputStream_nativeRead__I(JNIEnv *env, jobject self, jint sslh)
{
    SSL *ssl = stream_ssl(env, sslh);
    unsigned char c;
    if (!ssl)
        return -1;
    return do_read(env, ssl, &c, 1) == 1 ? c : -1;
}

JNIEXPORT jint JNICALL Java_com_cisco_icsg_ssl_SSLeaySocketInputStream_nativeRead__I_3BII(JNIEnv *env, jobject self,
        jint sslh, jbyteArray b, jint off, jint len)
{
    SSL *ssl = stream_ssl(env, sslh);
    char *tmp;
    int n;
    if (!ssl || bad_range(env, b, off, len))
        return -1;
    if (len == 0)
        return 0;
    if (len > 16384)
        len = 16384;
    if (!(tmp = malloc(len))) {
        throw_(env, "java/lang/OutOfMemoryError", "read buffer");
        return -1;
    }
    n = do_read(env, ssl, tmp, len);
    if (n > 0)
        (*env)->SetByteArrayRegion(env, b, off, n, (jbyte *)tmp);
    free(tmp);
    return n;
}

JNIEXPORT void JNICALL Java_com_cisco_icsg_ssl_SSLeaySocketOutputStream_write__II(JNIEnv *env, jobject self, jint sslh, jint b)
{
    SSL *ssl = stream_ssl(env, sslh);
    char c = (char)b;
    if (ssl)
        do_write(env, ssl, &c, 1);
}

JNIEXPORT void JNICALL Java_com_cisco_icsg_ssl_SSLeaySocketOutputStream_write__I_3BII(JNIEnv *env, jobject self,
        jint sslh, jbyteArray b, jint off, jint len)
{
    SSL *ssl = stream_ssl(env, sslh);
    char *tmp;
    if (!ssl || bad_range(env, b, off, len) || len == 0)
        return;
    if (!(tmp = malloc(len))) {
        throw_(env, "java/lang/OutOfMemoryError", "write buffer");
        return;
    }
    (*env)->GetByteArrayRegion(env, b, off, len, (jbyte *)tmp);
    do_write(env, ssl, tmp, len);
    free(tmp);
}

/* Sends close_notify only; the socket itself is closed through SSLeaySocketImpl. */
JNIEXPORT void JNICALL Java_com_cisco_icsg_ssl_SSLeaySocketOutputStream_close(JNIEnv *env, jobject self, jint sslh, jint fd)
{
    SSL *ssl = h_get(sslh, H_SSL);
    if (ssl)
        SSL_shutdown(ssl);
    ERR_clear_error();
}

/* ---------------- SSLeayCertificate (PEM only) ---------------- */

static X509 *cert_of(JNIEnv *env, jobject self)
{
    return h_get(get_int(env, self, "certificateRef"), H_X509);
}

static jint cert_handle(X509 *x, jint fail)
{
    int h;
    ERR_clear_error();
    if (!x)
        return fail;
    if (!(h = h_put(H_X509, x))) {
        X509_free(x);
        return fail;
    }
    return h;
}

JNIEXPORT jint JNICALL Java_com_cisco_icsg_ssl_SSLeayCertificate_nativeLoadFile(JNIEnv *env, jclass cls, jstring file, jint format)
{
    const char *f = (*env)->GetStringUTFChars(env, file, NULL);
    FILE *fp = fopen(f, "r");
    X509 *x = NULL;
    (*env)->ReleaseStringUTFChars(env, file, f);
    if (fp) {
        x = PEM_read_X509(fp, NULL, NULL, NULL);
        fclose(fp);
    }
    return cert_handle(x, -1);
}

JNIEXPORT jint JNICALL Java_com_cisco_icsg_ssl_SSLeayCertificate_nativeCreateFromString(JNIEnv *env, jclass cls, jstring str, jint format)
{
    const char *s;
    BIO *b;
    X509 *x = NULL;
    if (!str)
        return 0;
    s = (*env)->GetStringUTFChars(env, str, NULL);
    if ((b = BIO_new_mem_buf(s, -1))) {
        x = PEM_read_bio_X509(b, NULL, NULL, NULL);
        BIO_free(b);
    }
    (*env)->ReleaseStringUTFChars(env, str, s);
    return cert_handle(x, 0);
}

JNIEXPORT void JNICALL Java_com_cisco_icsg_ssl_SSLeayCertificate_nativeDup(JNIEnv *env, jobject self, jint h)
{
    pthread_mutex_lock(&mu);
    if (h > 0 && h < MAXH && tab[h].kind == H_X509)
        tab[h].refs++;
    pthread_mutex_unlock(&mu);
}

JNIEXPORT void JNICALL Java_com_cisco_icsg_ssl_SSLeayCertificate_nativeFree(JNIEnv *env, jobject self, jint h)
{
    X509 *x = NULL;
    pthread_mutex_lock(&mu);
    if (h > 0 && h < MAXH && tab[h].kind == H_X509 && --tab[h].refs <= 0) {
        x = tab[h].p;
        tab[h].kind = H_FREE;
        tab[h].p = NULL;
    }
    pthread_mutex_unlock(&mu);
    if (x)
        X509_free(x);
}

JNIEXPORT jint JNICALL Java_com_cisco_icsg_ssl_SSLeayCertificate_nativeCompare(JNIEnv *env, jclass cls, jint h1, jint h2)
{
    X509 *a = h_get(h1, H_X509), *b = h_get(h2, H_X509);
    if (!a || !b)
        return a == b ? 0 : 1;
    return X509_cmp(a, b);
}

JNIEXPORT jstring JNICALL Java_com_cisco_icsg_ssl_SSLeayCertificate_nativeEncodeString(JNIEnv *env, jobject self, jint h, jint format)
{
    X509 *x = h_get(h, H_X509);
    BIO *b;
    jstring r = NULL;
    if (!x || !(b = BIO_new(BIO_s_mem())))
        return NULL;
    if (PEM_write_bio_X509(b, x))
        r = bio_string(env, b);
    BIO_free(b);
    return r;
}

/* "C=US, O=x, CN=host": one line, comma separated, no spaces around '=' */
static jstring name_string(JNIEnv *env, X509_NAME *name)
{
    BIO *b;
    jstring r = NULL;
    if (!name || !(b = BIO_new(BIO_s_mem())))
        return NULL;
    if (X509_NAME_print_ex(b, name, 0, XN_FLAG_ONELINE & ~XN_FLAG_SPC_EQ) >= 0)
        r = bio_string(env, b);
    BIO_free(b);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_cisco_icsg_ssl_SSLeayCertificate_getSubjectName(JNIEnv *env, jobject self)
{
    X509 *x = cert_of(env, self);
    return x ? name_string(env, X509_get_subject_name(x)) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_cisco_icsg_ssl_SSLeayCertificate_getIssuerName(JNIEnv *env, jobject self)
{
    X509 *x = cert_of(env, self);
    return x ? name_string(env, X509_get_issuer_name(x)) : NULL;
}

/* UTCTime text "YYMMDDHHMMSSZ", the form SSLeayCertificate.convertUTCTime reads */
static jstring utc_time(JNIEnv *env, const ASN1_TIME *t)
{
    struct tm tm;
    char s[16];
    if (!t || !ASN1_TIME_to_tm(t, &tm))
        return NULL;
    snprintf(s, sizeof s, "%02d%02d%02d%02d%02d%02dZ", tm.tm_year % 100, tm.tm_mon + 1, tm.tm_mday,
             tm.tm_hour, tm.tm_min, tm.tm_sec);
    return (*env)->NewStringUTF(env, s);
}

JNIEXPORT jstring JNICALL Java_com_cisco_icsg_ssl_SSLeayCertificate_getNotBeforeTimestamp(JNIEnv *env, jobject self)
{
    X509 *x = cert_of(env, self);
    return x ? utc_time(env, X509_get0_notBefore(x)) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_cisco_icsg_ssl_SSLeayCertificate_getNotAfterTimestamp(JNIEnv *env, jobject self)
{
    X509 *x = cert_of(env, self);
    return x ? utc_time(env, X509_get0_notAfter(x)) : NULL;
}
