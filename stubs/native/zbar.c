/* Stand-in for the "zbar" native library of the zbar package (com.yanzhenjie.zbar), whose
   prebuilt copies are for Android only: the JNI side of the members that the scanner screen's
   camera path calls (ImageScanner's create, setConfig, scanImage, getResults; Image's create,
   setSize, setFormat, setData; SymbolSet's and Symbol's iteration and getData; the destroy each
   class's finalize calls), handing the work to Debian's libzbar. Each Java object holds one
   reference to the zbar object in its "peer" field and gives it back in destroy. Built for this
   machine by build/native.sh, linked with -lzbar. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <zbar.h>

#define PTR(peer) ((void *) (intptr_t) (peer))

static jfieldID image_peer, scanner_peer, symbol_peer;

static void *peer_of(JNIEnv *env, jobject obj, jfieldID field) {
    return PTR((*env)->GetLongField(env, obj, field));
}

/* ImageScanner */

JNIEXPORT void JNICALL Java_com_yanzhenjie_zbar_ImageScanner_init(JNIEnv *env, jclass cls) {
    scanner_peer = (*env)->GetFieldID(env, cls, "peer", "J");
}

JNIEXPORT jlong JNICALL Java_com_yanzhenjie_zbar_ImageScanner_create(JNIEnv *env, jobject obj) {
    return (jlong) (intptr_t) zbar_image_scanner_create();
}

JNIEXPORT void JNICALL Java_com_yanzhenjie_zbar_ImageScanner_destroy(JNIEnv *env, jobject obj, jlong peer) {
    zbar_image_scanner_destroy(PTR(peer));
}

JNIEXPORT void JNICALL Java_com_yanzhenjie_zbar_ImageScanner_setConfig(JNIEnv *env, jobject obj,
        jint symbology, jint config, jint value) {
    if (zbar_image_scanner_set_config(peer_of(env, obj, scanner_peer), symbology, config, value)) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"),
                "unknown configuration");
    }
}

/* the number of symbols found in the image, 0 for none, -1 for an image zbar can't scan */
JNIEXPORT jint JNICALL Java_com_yanzhenjie_zbar_ImageScanner_scanImage(JNIEnv *env, jobject obj, jobject image) {
    return zbar_scan_image(peer_of(env, obj, scanner_peer), peer_of(env, image, image_peer));
}

/* the last scan's results, kept for the SymbolSet that holds them past the next scan */
JNIEXPORT jlong JNICALL Java_com_yanzhenjie_zbar_ImageScanner_getResults(JNIEnv *env, jobject obj, jlong peer) {
    const zbar_symbol_set_t *set = zbar_image_scanner_get_results(PTR(peer));
    if (set != NULL) {
        zbar_symbol_set_ref(set, 1);
    }
    return (jlong) (intptr_t) set;
}

/* Image */

JNIEXPORT void JNICALL Java_com_yanzhenjie_zbar_Image_init(JNIEnv *env, jclass cls) {
    image_peer = (*env)->GetFieldID(env, cls, "peer", "J");
}

JNIEXPORT jlong JNICALL Java_com_yanzhenjie_zbar_Image_create(JNIEnv *env, jobject obj) {
    return (jlong) (intptr_t) zbar_image_create();
}

JNIEXPORT void JNICALL Java_com_yanzhenjie_zbar_Image_destroy(JNIEnv *env, jobject obj, jlong peer) {
    zbar_image_destroy(PTR(peer));
}

JNIEXPORT void JNICALL Java_com_yanzhenjie_zbar_Image_setSize__II(JNIEnv *env, jobject obj, jint width, jint height) {
    zbar_image_set_size(peer_of(env, obj, image_peer), width, height);
}

/* a fourcc such as "Y800" (grey bytes, as the luminance plane a camera frame starts with) */
JNIEXPORT void JNICALL Java_com_yanzhenjie_zbar_Image_setFormat(JNIEnv *env, jobject obj, jstring format) {
    const char *chars = (*env)->GetStringUTFChars(env, format, NULL);
    zbar_image_set_format(peer_of(env, obj, image_peer), zbar_fourcc_parse(chars));
    (*env)->ReleaseStringUTFChars(env, format, chars);
}

/* the image scans a copy of the bytes, which zbar frees when it is done with the image */
JNIEXPORT void JNICALL Java_com_yanzhenjie_zbar_Image_setData___3B(JNIEnv *env, jobject obj, jbyteArray data) {
    jsize length = (*env)->GetArrayLength(env, data);
    void *copy = malloc(length > 0 ? length : 1);
    (*env)->GetByteArrayRegion(env, data, 0, length, copy);
    zbar_image_set_data(peer_of(env, obj, image_peer), copy, length, zbar_image_free_data);
}

/* SymbolSet */

JNIEXPORT void JNICALL Java_com_yanzhenjie_zbar_SymbolSet_init(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_yanzhenjie_zbar_SymbolSet_destroy(JNIEnv *env, jobject obj, jlong peer) {
    zbar_symbol_set_ref(PTR(peer), -1);
}

/* each Symbol handed to Java holds its own reference */
static jlong held(const zbar_symbol_t *symbol) {
    if (symbol != NULL) {
        zbar_symbol_ref(symbol, 1);
    }
    return (jlong) (intptr_t) symbol;
}

JNIEXPORT jlong JNICALL Java_com_yanzhenjie_zbar_SymbolSet_firstSymbol(JNIEnv *env, jobject obj, jlong peer) {
    return peer == 0 ? 0 : held(zbar_symbol_set_first_symbol(PTR(peer)));
}

/* Symbol */

JNIEXPORT void JNICALL Java_com_yanzhenjie_zbar_Symbol_init(JNIEnv *env, jclass cls) {
    symbol_peer = (*env)->GetFieldID(env, cls, "peer", "J");
}

JNIEXPORT void JNICALL Java_com_yanzhenjie_zbar_Symbol_destroy(JNIEnv *env, jobject obj, jlong peer) {
    zbar_symbol_ref(PTR(peer), -1);
}

JNIEXPORT jlong JNICALL Java_com_yanzhenjie_zbar_Symbol_next(JNIEnv *env, jobject obj) {
    return held(zbar_symbol_next(peer_of(env, obj, symbol_peer)));
}

JNIEXPORT jstring JNICALL Java_com_yanzhenjie_zbar_Symbol_getData(JNIEnv *env, jobject obj) {
    return (*env)->NewStringUTF(env, zbar_symbol_get_data(peer_of(env, obj, symbol_peer)));
}
