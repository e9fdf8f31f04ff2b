/* Stand-in for the "zbar" native library of the zbar package (com.yanzhenjie.zbar), whose
   prebuilt copies are for Android only: the JNI side of ImageScanner that the scanner screen
   reaches when its camera preview is made (create, setConfig, destroy). A scanner keeps the
   settings it is given, per symbology (0: all) and setting, and refuses a setting zbar does
   not know. The camera gives no frames here, so no image reaches a scanner. Built for this
   machine by build/native.sh. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

#define MAX_SETTINGS 64

typedef struct {
    int count;
    jint symbology[MAX_SETTINGS], config[MAX_SETTINGS], value[MAX_SETTINGS];
} scanner;

static int known_config(jint config) {
    return (config >= 0 && config <= 3) || config == 32 || config == 33 || config == 64
            || config == 128 || config == 256 || config == 257;
}

JNIEXPORT void JNICALL Java_com_yanzhenjie_zbar_ImageScanner_init(JNIEnv *env, jclass cls) {
}

JNIEXPORT jlong JNICALL Java_com_yanzhenjie_zbar_ImageScanner_create(JNIEnv *env, jobject obj) {
    return (jlong) (intptr_t) calloc(1, sizeof(scanner));
}

JNIEXPORT void JNICALL Java_com_yanzhenjie_zbar_ImageScanner_destroy(JNIEnv *env, jobject obj, jlong peer) {
    free((scanner *) (intptr_t) peer);
}

JNIEXPORT void JNICALL Java_com_yanzhenjie_zbar_ImageScanner_setConfig(JNIEnv *env, jobject obj,
        jint symbology, jint config, jint value) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    scanner *s = (scanner *) (intptr_t) (*env)->GetLongField(env, obj, (*env)->GetFieldID(env, cls, "peer", "J"));
    int i = 0;
    if (s == NULL || !known_config(config) || value < 0) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"),
                "unknown configuration");
        return;
    }
    while (i < s->count && (s->symbology[i] != symbology || s->config[i] != config)) {
        i++;
    }
    if (i == MAX_SETTINGS) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"),
                "too many settings");
        return;
    }
    s->symbology[i] = symbology;
    s->config[i] = config;
    s->value[i] = value;
    if (i == s->count) {
        s->count++;
    }
}
