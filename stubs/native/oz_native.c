/* Stand-in for the IxdaVex maker's native library liboz_native: each JNI function of NativeLibWrapper forwards to
 * the static method of the same name in stubs/java/nativestandin/OzNative.java, which says what it does. */
#include <jni.h>

static jclass standin(JNIEnv *env) {
    return (*env)->FindClass(env, "nativestandin/OzNative");
}

#define OBJECT_CALL(name, sig, ...) \
    jclass c = standin(env); \
    return c ? (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, name, sig), __VA_ARGS__) : NULL
#define BOOLEAN_CALL(name, sig, ...) \
    jclass c = standin(env); \
    return c ? (*env)->CallStaticBooleanMethod(env, c, (*env)->GetStaticMethodID(env, c, name, sig), __VA_ARGS__) : JNI_FALSE

JNIEXPORT jobject JNICALL Java_com_calnevia_live_core_NativeLibWrapper_decryptAsset(JNIEnv *env, jobject self, jobject am, jstring filename) {
    OBJECT_CALL("decryptAsset", "(Landroid/content/res/AssetManager;Ljava/lang/String;)Lorg/tensorflow/lite/Interpreter;", am, filename);
}

JNIEXPORT jboolean JNICALL Java_com_calnevia_live_core_NativeLibWrapper_isLicenseValid(JNIEnv *env, jobject self, jbyteArray pub, jbyteArray payload, jbyteArray signature) {
    BOOLEAN_CALL("isLicenseValid", "([B[B[B)Z", pub, payload, signature);
}

JNIEXPORT jstring JNICALL Java_com_calnevia_live_core_NativeLibWrapper_getJWTToken(JNIEnv *env, jobject self) {
    jclass c = standin(env);
    return c ? (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "getJWTToken", "()Ljava/lang/String;")) : NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_calnevia_live_core_NativeLibWrapper_decryptByteArray(JNIEnv *env, jobject self, jbyteArray bytes) {
    OBJECT_CALL("decryptByteArray", "([B)[B", bytes);
}

JNIEXPORT jbyteArray JNICALL Java_com_calnevia_live_core_NativeLibWrapper_encryptByteArray(JNIEnv *env, jobject self, jbyteArray bytes) {
    OBJECT_CALL("encryptByteArray", "([B)[B", bytes);
}

JNIEXPORT jboolean JNICALL Java_com_calnevia_live_core_NativeLibWrapper_putPairsSwapped(JNIEnv *env, jobject self, jobject dst, jint dstOffset, jbyteArray src, jint srcOffset, jint length) {
    BOOLEAN_CALL("putPairsSwapped", "(Ljava/nio/ByteBuffer;I[BII)Z", dst, dstOffset, src, srcOffset, length);
}

JNIEXPORT jboolean JNICALL Java_com_calnevia_live_core_NativeLibWrapper_extractPlaneCropped(JNIEnv *env, jobject self, jobject src, jint srcRowStride, jint srcPixelStride, jint cropX, jint cropY, jint cropW, jint cropH, jbyteArray dst, jint dstOffset, jint dstRowStride, jint dstPixelStride) {
    BOOLEAN_CALL("extractPlaneCropped", "(Ljava/nio/ByteBuffer;IIIIII[BIII)Z", src, srcRowStride, srcPixelStride, cropX, cropY, cropW, cropH, dst, dstOffset, dstRowStride, dstPixelStride);
}

JNIEXPORT jboolean JNICALL Java_com_calnevia_live_core_NativeLibWrapper_sampleNV12(JNIEnv *env, jobject self, jbyteArray src, jbyteArray dst, jint cropX, jint cropY, jint srcStride) {
    BOOLEAN_CALL("sampleNV12", "([B[BIII)Z", src, dst, cropX, cropY, srcStride);
}

JNIEXPORT jboolean JNICALL Java_com_calnevia_live_core_NativeLibWrapper_copyPlane(JNIEnv *env, jobject self, jbyteArray src, jint cropX, jint cropY, jint srcStride, jobject dst, jint dstOffset, jint dstStride, jint width, jint height) {
    BOOLEAN_CALL("copyPlane", "([BIIILjava/nio/ByteBuffer;III)Z", src, cropX, cropY, srcStride, dst, dstOffset, dstStride, width, height);
}
