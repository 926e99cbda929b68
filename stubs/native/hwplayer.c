/*
 * Stand-in for the device's decoder library that the older player loads as "<ver>-LIB-ICS.so"
 * (tv.branerex.player.video.HardwareVideoPlayer; Updater downloads it from the stub server).
 * Not a decoder: each native does the plainest thing its name says. play keeps the URL and
 * reports playing, stopPlay stops, isPlay tells, getNewID counts; the rest only keep state.
 * Built by stubs/native/build.sh into target/native/libhwplayer.so.
 */
#include <jni.h>
#include <string.h>

#define FN(ret, name) JNIEXPORT ret JNICALL Java_tv_branerex_player_video_HardwareVideoPlayer_##name

static int created, playing;
static jlong ids;
static char url[2048], profile[64];

static void copy(JNIEnv *env, jstring s, char *to, size_t size) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    strncpy(to, c ? c : "", size - 1);
    to[size - 1] = 0;
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

FN(void, createEngine)(JNIEnv *env, jobject self) { created = 1; }
FN(jboolean, setProfile)(JNIEnv *env, jobject self, jstring p) { copy(env, p, profile, sizeof profile); return JNI_TRUE; }
FN(void, setSurface)(JNIEnv *env, jobject self, jobject surface) { }
FN(jboolean, play)(JNIEnv *env, jobject self, jstring u) {
    copy(env, u, url, sizeof url);
    playing = url[0] != 0;
    return playing ? JNI_TRUE : JNI_FALSE;
}
FN(jboolean, isPlay)(JNIEnv *env, jobject self) { return playing ? JNI_TRUE : JNI_FALSE; }
FN(void, stopPlay)(JNIEnv *env, jobject self) { playing = 0; }
FN(jlong, getNewID)(JNIEnv *env, jobject self) { return ++ids; }
FN(void, destroyBranerexThread)(JNIEnv *env, jobject self) { playing = 0; }
FN(void, shutdown)(JNIEnv *env, jobject self) { playing = 0; created = 0; }
