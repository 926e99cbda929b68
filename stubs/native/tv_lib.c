/*
 * Stand-in for the device's OpenMAX player library "tv_lib" (tv.elvelio.video.OpenMaxPlayer).
 * Not a decoder: no picture and no size (updateTextureSize is never called). nInit returns a
 * handle, nConnectCallbacks / nDisConnectCallbacks turn the callbacks on and off, nsetSurface and
 * nSetDataGettingObject keep what they are given, nplay reports status 2 (ready), nstop and
 * ndestroy stop. Built by stubs/native/build.sh into target/native/libtv_lib.so.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define FN(ret, name) JNIEXPORT ret JNICALL Java_tv_elvelio_video_OpenMaxPlayer_##name

typedef struct {
    jobject self, surface;
    jlong data_thread;
    int connected, playing;
} Player;

static Player *of(jlong handle) { return (Player *) (intptr_t) handle; }

FN(jlong, nInit)(JNIEnv *env, jobject self) {
    Player *p = calloc(1, sizeof *p);
    p->self = (*env)->NewGlobalRef(env, self);
    return (jlong) (intptr_t) p;
}

FN(jlong, nConnectCallbacks)(JNIEnv *env, jobject self, jlong handle) { return of(handle)->connected = 1; }
FN(jlong, nDisConnectCallbacks)(JNIEnv *env, jobject self, jlong handle) { return of(handle)->connected = 0; }
FN(void, nSetDataGettingObject)(JNIEnv *env, jobject self, jlong thread, jlong handle) { of(handle)->data_thread = thread; }

FN(void, nsetSurface)(JNIEnv *env, jobject self, jobject surface, jlong handle) {
    Player *p = of(handle);
    if (p->surface) (*env)->DeleteGlobalRef(env, p->surface);
    p->surface = surface ? (*env)->NewGlobalRef(env, surface) : NULL;
}

FN(void, nplay)(JNIEnv *env, jobject self, jlong handle) {
    Player *p = of(handle);
    p->playing = 1;
    if (p->connected && p->self) {
        (*env)->CallVoidMethod(env, p->self, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, p->self), "changeStatus", "(I)V"), (jint) 2);
    }
}

FN(void, nstop)(JNIEnv *env, jobject self, jlong handle) { of(handle)->playing = 0; }

/* OpenMaxPlayer may pass the same handle twice, so the Player stays allocated. */
FN(void, ndestroy)(JNIEnv *env, jobject self, jlong handle) {
    Player *p = of(handle);
    p->playing = p->connected = 0;
    if (p->surface) (*env)->DeleteGlobalRef(env, p->surface);
    if (p->self) (*env)->DeleteGlobalRef(env, p->self);
    p->surface = p->self = NULL;
}
