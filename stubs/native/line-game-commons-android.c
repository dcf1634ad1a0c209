/* Stand-in for the native key library that Lspg loads (line-game-commons-android).
 * It holds no key: every function returns null, so the callers run their own error paths. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_linecorp_game_commons_android_Lspg_getKey(JNIEnv *env, jclass cls) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_linecorp_game_commons_android_Lspg_getSeed(JNIEnv *env, jclass cls) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_linecorp_game_commons_android_Lspg_g16bk(JNIEnv *env, jclass cls, jstring appKeyHash) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_linecorp_game_commons_android_Lspg_gk(JNIEnv *env, jclass cls, jobject context, jint type) {
    return NULL;
}
