/* Stand-in for the Litmus library (misusl) that LitmusLine loads. It checks nothing and never
 * reports a clean device: initialization and pattern updates fail (0), the checks answer false,
 * and the check call sends no result. */
#include <jni.h>

#define LITMUS(name) Java_com_linecorp_mobilesec_litmus_LitmusLine_##name

JNIEXPORT jint JNICALL LITMUS(LitmusInit)(JNIEnv *env, jobject self, jobject context) { return 0; }
JNIEXPORT jint JNICALL LITMUS(LitmusUpdate)(JNIEnv *env, jobject self, jobject context) { return 0; }
JNIEXPORT jint JNICALL LITMUS(CheckMobizen)(JNIEnv *env, jobject self, jobject context) { return 0; }
JNIEXPORT void JNICALL LITMUS(LitmusFree)(JNIEnv *env, jobject self) { }
JNIEXPORT jint JNICALL LITMUS(LitmusTestInit)(JNIEnv *env, jobject self, jobject context) { return 0; }
JNIEXPORT jboolean JNICALL LITMUS(CheckAdb)(JNIEnv *env, jobject self) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL LITMUS(CheckAvd)(JNIEnv *env, jobject self, jobject context) { return JNI_FALSE; }
JNIEXPORT void JNICALL LITMUS(setGameVersion)(JNIEnv *env, jobject self, jstring version) { }
JNIEXPORT void JNICALL LITMUS(setGameUserID)(JNIEnv *env, jobject self, jobject context, jstring id) { }
JNIEXPORT void JNICALL LITMUS(setGameUDID)(JNIEnv *env, jobject self, jstring udid) { }
JNIEXPORT jint JNICALL LITMUS(getVersion)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jint JNICALL LITMUS(getPver)(JNIEnv *env, jobject self) { return 0; }
