/*
 * Stand-in for the device's data thread library "video_thread_lib" (tv.elvelio.VideoDataThread).
 * Not the device's relay: each native does the plainest thing its name says. nCreate opens a
 * listening TCP socket on any address, port picked by the system (nGetHttpPort); nRunThread starts
 * the thread; nLoadDataFromUrl hands it a "branerex://HOST/PATH" URL, which it fetches as
 * http://HOST/PATH (HOST resolved by java.net.InetAddress, so the JVM's hosts file applies). On the
 * first bytes it reports status 4, once it holds some data buffDone(), and it serves what it
 * fetched to any GET on its port (the engine's /video.ts). A failed fetch reports status 3; so does
 * the stream's end, once nothing more came for END_WAIT_S seconds (as a live source's gap is ridden
 * out), which gives the engine time to play what it has. nStop ends the fetch,
 * nStopThreadAndDestroy the threads and the socket. nSetParam and nSetTypeOfDataGetting only keep
 * their values. Callbacks come from the thread itself, attached to the JVM, as on a device.
 * Built by stubs/native/build.sh into target/native/libvideo_thread_lib.so.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

#define FN(ret, name) JNIEXPORT ret JNICALL Java_tv_elvelio_VideoDataThread_##name
#define SOME_DATA 4096
#define END_WAIT_S 3
#define PARAMS 16

typedef struct {
    JavaVM *vm;
    jobject self;                        /* the VideoDataThread */
    jmethodID changeStatus, buffDone;
    jclass inet;                         /* java.net.InetAddress */
    jmethodID getByName, getHostAddress;
    int listen_fd, port, upstream_fd, running, quit;
    pthread_t fetcher, server;
    pthread_mutex_t lock;
    pthread_cond_t cond;
    char url[2048];                      /* the URL to load, empty when none is asked for */
    int generation;                      /* grows with each load and stop; an older fetch ends */
    char *data;                          /* what this generation's fetch holds */
    size_t len, cap;
    int ended;                           /* the fetch is over */
    char keys[PARAMS][64], values[PARAMS][256];
    int channels_type, protocol_type;
} Thread;

static Thread *of(jlong handle) { return (Thread *) (intptr_t) handle; }

static void copy(JNIEnv *env, jstring s, char *to, size_t size) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    strncpy(to, c ? c : "", size - 1);
    to[size - 1] = 0;
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

static void thrown(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
}

static void status(Thread *t, JNIEnv *env, int value) {
    (*env)->CallVoidMethod(env, t->self, t->changeStatus, (jint) value);
    thrown(env);
}

static void buff_done(Thread *t, JNIEnv *env) {
    (*env)->CallVoidMethod(env, t->self, t->buffDone);
    thrown(env);
}

/* HOST's address through the JVM's resolver, as text; 0 when it has none. */
static int resolve(Thread *t, JNIEnv *env, const char *host, char *ip, size_t size) {
    (*env)->PushLocalFrame(env, 4);   /* the thread stays attached: its local references go with the frame */
    jstring name = (*env)->NewStringUTF(env, host);
    jobject addr = (*env)->CallStaticObjectMethod(env, t->inet, t->getByName, name);
    int found = !(*env)->ExceptionCheck(env);
    if (found) copy(env, (jstring) (*env)->CallObjectMethod(env, addr, t->getHostAddress), ip, size);
    else (*env)->ExceptionClear(env);
    (*env)->PopLocalFrame(env, NULL);
    return found;
}

/* A connected socket to ip:port, or -1. */
static int dial(const char *ip, int port) {
    struct sockaddr_in6 a6 = { .sin6_family = AF_INET6, .sin6_port = htons(port) };
    struct sockaddr_in a4 = { .sin_family = AF_INET, .sin_port = htons(port) };
    int v6 = inet_pton(AF_INET6, ip, &a6.sin6_addr) == 1;
    if (!v6 && inet_pton(AF_INET, ip, &a4.sin_addr) != 1) return -1;
    int fd = socket(v6 ? AF_INET6 : AF_INET, SOCK_STREAM, 0);
    if (fd >= 0 && connect(fd, v6 ? (struct sockaddr *) &a6 : (struct sockaddr *) &a4, v6 ? sizeof a6 : sizeof a4) != 0) {
        close(fd);
        fd = -1;
    }
    return fd;
}

/* Fetches url for generation gen; returns 1 when the stream came to its end, 0 when it failed. */
static int fetch(Thread *t, JNIEnv *env, const char *url, int gen) {
    char host[256], ip[64], path[2048], req[2600], buf[16384];
    int port = 80;
    const char *h = strstr(url, "://") ? strstr(url, "://") + 3 : url;
    size_t hl = strcspn(h, ":/");
    if (hl == 0 || hl >= sizeof host) return 0;
    memcpy(host, h, hl);
    host[hl] = 0;
    if (h[hl] == ':') port = atoi(h + hl + 1);
    const char *p = strchr(h, '/');
    snprintf(path, sizeof path, "%s", p ? p : "/");
    if (!resolve(t, env, host, ip, sizeof ip)) return 0;
    int fd = dial(ip, port);
    if (fd < 0) return 0;
    pthread_mutex_lock(&t->lock);
    int current = t->generation == gen;
    if (current) t->upstream_fd = fd;        /* nStop shuts it down to end a blocked read */
    pthread_mutex_unlock(&t->lock);
    int n = snprintf(req, sizeof req, "GET %s HTTP/1.0\r\nHost: %s\r\nConnection: close\r\n\r\n", path, host);
    if (!current || send(fd, req, n, MSG_NOSIGNAL) != n) { close(fd); return 0; }
    /* the status line and headers: 200 is wanted; a Content-Length ends the body early */
    size_t got = 0;
    char *body = NULL;
    while (!body && got < sizeof buf - 1 && (n = read(fd, buf + got, sizeof buf - 1 - got)) > 0) {
        got += n;
        buf[got] = 0;
        body = strstr(buf, "\r\n\r\n");
    }
    long left = -1;
    char *cl = body ? strcasestr(buf, "\r\nContent-Length:") : NULL;
    if (cl && cl < body) left = atol(cl + 17);
    int ok = body && strncmp(buf, "HTTP/1.", 7) == 0 && strncmp(buf + 8, " 200", 4) == 0;
    size_t start = body ? body + 4 - buf : 0;
    n = ok ? (int) (got - start) : 0;
    if (ok) memmove(buf, buf + start, n);
    int first = 1, told = 0;
    while (ok && left != 0) {
        if (n <= 0 && (n = read(fd, buf, sizeof buf)) <= 0) break;
        if (left >= 0 && n > left) n = (int) left;
        pthread_mutex_lock(&t->lock);
        if (t->generation != gen) ok = 0;
        else {
            if (t->len + n > t->cap) t->data = realloc(t->data, t->cap = (t->len + n) * 2);
            memcpy(t->data + t->len, buf, n);
            t->len += n;
            pthread_cond_broadcast(&t->cond);
        }
        size_t held = t->len;
        pthread_mutex_unlock(&t->lock);
        if (!ok) break;
        if (first) { status(t, env, 4); first = 0; }
        if (!told && held >= SOME_DATA) { buff_done(t, env); told = 1; }
        if (left > 0) left -= n;
        n = 0;
    }
    pthread_mutex_lock(&t->lock);
    if (t->generation == gen) { t->upstream_fd = -1; t->ended = 1; pthread_cond_broadcast(&t->cond); }
    int some = t->len > 0;
    pthread_mutex_unlock(&t->lock);
    close(fd);
    if (ok && some && !told) buff_done(t, env);   /* a stream shorter than SOME_DATA */
    return ok && some;
}

static void *fetcher(void *arg) {
    Thread *t = arg;
    JNIEnv *env;
    (*t->vm)->AttachCurrentThreadAsDaemon(t->vm, (void **) &env, NULL);
    pthread_mutex_lock(&t->lock);
    while (!t->quit) {
        if (!t->url[0]) { pthread_cond_wait(&t->cond, &t->lock); continue; }
        char url[sizeof t->url];
        strcpy(url, t->url);
        t->url[0] = 0;
        int gen = t->generation;
        pthread_mutex_unlock(&t->lock);
        int complete = fetch(t, env, url, gen);
        pthread_mutex_lock(&t->lock);
        if (complete) {   /* the end: wait, unless a stop or another load comes first */
            struct timespec until;
            clock_gettime(CLOCK_REALTIME, &until);
            until.tv_sec += END_WAIT_S;
            while (t->generation == gen && !t->quit && pthread_cond_timedwait(&t->cond, &t->lock, &until) == 0) { }
        }
        if (t->generation == gen && !t->quit) {
            pthread_mutex_unlock(&t->lock);
            status(t, env, 3);
            pthread_mutex_lock(&t->lock);
        }
    }
    pthread_mutex_unlock(&t->lock);
    (*t->vm)->DetachCurrentThread(t->vm);
    return NULL;
}

typedef struct { Thread *t; int fd; } Client;

/* Sends one GET everything this generation's fetch holds and gets, then closes. */
static void *serve(void *arg) {
    Client c = *(Client *) arg;
    Thread *t = c.t;
    free(arg);
    char req[4096];
    size_t got = 0;
    ssize_t n;
    while (got < sizeof req - 1 && (n = read(c.fd, req + got, sizeof req - 1 - got)) > 0) {
        req[got += n] = 0;
        if (strstr(req, "\r\n\r\n")) break;
    }
    const char *head = "HTTP/1.0 200 OK\r\nContent-Type: video/mp2t\r\nConnection: close\r\n\r\n";
    int ok = strncmp(req, "GET ", 4) == 0 && send(c.fd, head, strlen(head), MSG_NOSIGNAL) > 0;
    pthread_mutex_lock(&t->lock);
    int gen = t->generation;
    size_t sent = 0;
    while (ok && !t->quit && t->generation == gen && !(t->ended && sent == t->len)) {
        if (sent == t->len) { pthread_cond_wait(&t->cond, &t->lock); continue; }
        size_t size = t->len - sent;
        char *chunk = malloc(size);
        memcpy(chunk, t->data + sent, size);
        pthread_mutex_unlock(&t->lock);
        ok = send(c.fd, chunk, size, MSG_NOSIGNAL) == (ssize_t) size;
        free(chunk);
        sent += size;
        pthread_mutex_lock(&t->lock);
    }
    pthread_mutex_unlock(&t->lock);
    close(c.fd);
    return NULL;
}

static void *server(void *arg) {
    Thread *t = arg;
    int fd;
    while ((fd = accept(t->listen_fd, NULL, NULL)) >= 0) {
        Client *c = malloc(sizeof *c);
        c->t = t;
        c->fd = fd;
        pthread_t id;
        if (pthread_create(&id, NULL, serve, c) == 0) pthread_detach(id);
        else { close(fd); free(c); }
    }
    return NULL;
}

FN(jlong, nCreate)(JNIEnv *env, jobject self, jobject context) {
    Thread *t = calloc(1, sizeof *t);
    (*env)->GetJavaVM(env, &t->vm);
    t->self = (*env)->NewGlobalRef(env, self);
    jclass cls = (*env)->GetObjectClass(env, self);
    t->changeStatus = (*env)->GetMethodID(env, cls, "changeStatus", "(I)V");
    t->buffDone = (*env)->GetMethodID(env, cls, "buffDone", "()V");
    t->inet = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/net/InetAddress"));
    t->getByName = (*env)->GetStaticMethodID(env, t->inet, "getByName", "(Ljava/lang/String;)Ljava/net/InetAddress;");
    t->getHostAddress = (*env)->GetMethodID(env, t->inet, "getHostAddress", "()Ljava/lang/String;");
    pthread_mutex_init(&t->lock, NULL);
    pthread_cond_init(&t->cond, NULL);
    t->upstream_fd = -1;
    struct sockaddr_in a = { .sin_family = AF_INET, .sin_addr.s_addr = htonl(INADDR_ANY) };
    socklen_t size = sizeof a;
    t->listen_fd = socket(AF_INET, SOCK_STREAM, 0);
    if (bind(t->listen_fd, (struct sockaddr *) &a, sizeof a) == 0 && listen(t->listen_fd, 8) == 0
            && getsockname(t->listen_fd, (struct sockaddr *) &a, &size) == 0) {
        t->port = ntohs(a.sin_port);
    }
    return (jlong) (intptr_t) t;
}

FN(void, nRunThread)(JNIEnv *env, jobject self, jlong handle) {
    Thread *t = of(handle);
    if (t->running) return;
    t->running = pthread_create(&t->fetcher, NULL, fetcher, t) == 0
            && pthread_create(&t->server, NULL, server, t) == 0;
}

static void stop(Thread *t) {
    t->generation++;
    t->url[0] = 0;
    t->len = 0;
    t->ended = 0;
    if (t->upstream_fd >= 0) shutdown(t->upstream_fd, SHUT_RDWR);
    t->upstream_fd = -1;
    pthread_cond_broadcast(&t->cond);
}

FN(void, nLoadDataFromUrl)(JNIEnv *env, jobject self, jstring url, jlong handle) {
    Thread *t = of(handle);
    pthread_mutex_lock(&t->lock);
    stop(t);
    copy(env, url, t->url, sizeof t->url);
    pthread_cond_broadcast(&t->cond);
    pthread_mutex_unlock(&t->lock);
}

FN(void, nStop)(JNIEnv *env, jobject self, jlong handle) {
    Thread *t = of(handle);
    pthread_mutex_lock(&t->lock);
    stop(t);
    pthread_mutex_unlock(&t->lock);
}

/* The Thread itself stays allocated: a client being served may still read it. */
FN(void, nStopThreadAndDestroy)(JNIEnv *env, jobject self, jlong handle) {
    Thread *t = of(handle);
    pthread_mutex_lock(&t->lock);
    stop(t);
    t->quit = 1;
    pthread_mutex_unlock(&t->lock);
    shutdown(t->listen_fd, SHUT_RDWR);
    if (t->running) {
        pthread_join(t->fetcher, NULL);
        pthread_join(t->server, NULL);
    }
    close(t->listen_fd);
    t->running = 0;
    (*env)->DeleteGlobalRef(env, t->self);
}

FN(void, nSetTypeOfDataGetting)(JNIEnv *env, jobject self, jint channels_type, jint protocol_type, jlong handle) {
    of(handle)->channels_type = channels_type;
    of(handle)->protocol_type = protocol_type;
}

FN(void, nSetParam)(JNIEnv *env, jobject self, jstring name, jstring value, jlong handle) {
    Thread *t = of(handle);
    char key[64];
    copy(env, name, key, sizeof key);
    int i = 0;
    while (i < PARAMS - 1 && t->keys[i][0] && strcmp(t->keys[i], key) != 0) i++;
    strcpy(t->keys[i], key);
    copy(env, value, t->values[i], sizeof t->values[i]);
}

FN(jint, nGetHttpPort)(JNIEnv *env, jobject self, jlong handle) { return of(handle)->port; }
