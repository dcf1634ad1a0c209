/* Stand-in for the native key library that Lspg loads (line-game-commons-android). It gives this
 * app a secret key and seed, made at random from the system's random source on first use and kept
 * for the process; no key or seed is written anywhere. g16bk and gk have no callers. */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>

#define KEY_HEX_LENGTH 32
#define SEED_LENGTH 8

static char key[KEY_HEX_LENGTH + 1];
static jbyte seed[SEED_LENGTH];
static int made;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int random_bytes(unsigned char *out, size_t length) {
    FILE *source = fopen("/dev/urandom", "rb");
    if (source == NULL) {
        return 0;
    }
    size_t got = fread(out, 1, length, source);
    fclose(source);
    return got == length;
}

/* Makes the key (hex text) and the seed once; gives 0 when the random source can't be read. */
static int make_once(void) {
    pthread_mutex_lock(&lock);
    if (!made) {
        unsigned char raw[KEY_HEX_LENGTH / 2];
        if (random_bytes(raw, sizeof raw) && random_bytes((unsigned char *) seed, sizeof seed)) {
            for (size_t i = 0; i < sizeof raw; i++) {
                snprintf(key + 2 * i, 3, "%02x", raw[i]);
            }
            made = 1;
        }
    }
    int ok = made;
    pthread_mutex_unlock(&lock);
    return ok;
}

JNIEXPORT jstring JNICALL Java_com_linecorp_game_commons_android_Lspg_getKey(JNIEnv *env, jclass cls) {
    return make_once() ? (*env)->NewStringUTF(env, key) : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_linecorp_game_commons_android_Lspg_getSeed(JNIEnv *env, jclass cls) {
    if (!make_once()) {
        return NULL;
    }
    jbyteArray out = (*env)->NewByteArray(env, SEED_LENGTH);
    (*env)->SetByteArrayRegion(env, out, 0, SEED_LENGTH, seed);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_linecorp_game_commons_android_Lspg_g16bk(JNIEnv *env, jclass cls, jstring appKeyHash) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_linecorp_game_commons_android_Lspg_gk(JNIEnv *env, jclass cls, jobject context, jint type) {
    return NULL;
}
