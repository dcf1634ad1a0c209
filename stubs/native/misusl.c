/* Stand-in for the Litmus library (misusl) that LitmusLine loads: a device check that is not
 * rebuilt. It answers as an ordinary phone does: initialization and pattern updates give 2
 * (patterns current), no adb, emulator or screen mirroring is found, and the check call sends one
 * message to its first handler (the device is clear) with the LITMUS_KEY byte array in its data. */
#include <jni.h>

#define LITMUS(name) Java_com_linecorp_mobilesec_litmus_LitmusLine_##name

JNIEXPORT jint JNICALL LITMUS(LitmusInit)(JNIEnv *env, jobject self, jobject context) { return 2; }
JNIEXPORT jint JNICALL LITMUS(LitmusUpdate)(JNIEnv *env, jobject self, jobject context) { return 2; }
JNIEXPORT jint JNICALL LITMUS(CheckMobizen)(JNIEnv *env, jobject self, jobject context) { return 0; }
JNIEXPORT void JNICALL LITMUS(LitmusFree)(JNIEnv *env, jobject self) { }
JNIEXPORT jint JNICALL LITMUS(LitmusTestInit)(JNIEnv *env, jobject self, jobject context) { return 2; }
JNIEXPORT jboolean JNICALL LITMUS(CheckAdb)(JNIEnv *env, jobject self) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL LITMUS(CheckAvd)(JNIEnv *env, jobject self, jobject context) { return JNI_FALSE; }
JNIEXPORT void JNICALL LITMUS(setGameVersion)(JNIEnv *env, jobject self, jstring version) { }
JNIEXPORT void JNICALL LITMUS(setGameUserID)(JNIEnv *env, jobject self, jobject context, jstring id) { }
JNIEXPORT void JNICALL LITMUS(setGameUDID)(JNIEnv *env, jobject self, jstring udid) { }
JNIEXPORT jint JNICALL LITMUS(getVersion)(JNIEnv *env, jobject self) { return 1; }
JNIEXPORT jint JNICALL LITMUS(getPver)(JNIEnv *env, jobject self) { return 1; }

/* The check (bound by the name LitmusLine gives it): the device is clear, so recvHandler gets one
 * message whose data holds LITMUS_KEY -> the bytes "clear"; myHandler (cheat found) gets none. */
JNIEXPORT void JNICALL LITMUS(eueu7abedsssfee32vcafbvneuaiobevneuvhwuweueu7abedvcafbayhkevhayhkeaiobewuw)(
        JNIEnv *env, jobject self, jobject appContext, jobject activity, jobject recvHandler, jobject myHandler,
        jint options, jint methodId, jstring msgClient) {
    jclass handlerClass = (*env)->GetObjectClass(env, recvHandler);
    jobject message = (*env)->CallObjectMethod(env, recvHandler,
            (*env)->GetMethodID(env, handlerClass, "obtainMessage", "()Landroid/os/Message;"));
    jclass bundleClass = (*env)->FindClass(env, "android/os/Bundle");
    jobject bundle = (*env)->NewObject(env, bundleClass, (*env)->GetMethodID(env, bundleClass, "<init>", "()V"));

    jclass litmusClass = (*env)->GetObjectClass(env, self);
    jstring key = (jstring) (*env)->GetStaticObjectField(env, litmusClass,
            (*env)->GetStaticFieldID(env, litmusClass, "LITMUS_KEY", "Ljava/lang/String;"));
    const char result[] = "clear";
    jbyteArray value = (*env)->NewByteArray(env, sizeof(result) - 1);
    (*env)->SetByteArrayRegion(env, value, 0, sizeof(result) - 1, (const jbyte *) result);
    (*env)->CallVoidMethod(env, bundle,
            (*env)->GetMethodID(env, bundleClass, "putByteArray", "(Ljava/lang/String;[B)V"), key, value);

    jclass messageClass = (*env)->GetObjectClass(env, message);
    (*env)->CallVoidMethod(env, message,
            (*env)->GetMethodID(env, messageClass, "setData", "(Landroid/os/Bundle;)V"), bundle);
    (*env)->CallBooleanMethod(env, recvHandler,
            (*env)->GetMethodID(env, handlerClass, "sendMessage", "(Landroid/os/Message;)Z"), message);
}
