/*
 * Stand-in for libandroidsdk-native.so, the native decoder that mode 3 falls back to (old devices,
 * forced OMX decoding, or after a MediaCodec error), which is not held. It exports the JNI symbols
 * of NativeMediaPlayerHelper's native methods and answers each with a neutral value: the engine
 * starts and takes each segment, and nothing is decoded, queued or known. Built by the pom with gcc.
 */
#include <jni.h>

#define ENGINE(type, name) JNIEXPORT type JNICALL Java_com_akamai_media_NativeMediaPlayerHelper_##name

ENGINE(jboolean, createStreamingMediaPlayer)(JNIEnv *env, jobject self) { return JNI_TRUE; }
ENGINE(jboolean, initNativeEngine)(JNIEnv *env, jobject self) { return JNI_TRUE; }
ENGINE(void, shutdownNativeMediaEngine)(JNIEnv *env, jobject self) {}
ENGINE(void, setSurface)(JNIEnv *env, jobject self, jobject surface) {}
ENGINE(void, initEventCallbacks)(JNIEnv *env, jobject self) {}
ENGINE(void, releasePlayer)(JNIEnv *env, jobject self) {}
ENGINE(jlong, getTimePosition)(JNIEnv *env, jobject self) { return 0; }
/* No segment is being played, so no position is known. */
ENGINE(jint, getCurrentPosition)(JNIEnv *env, jobject self, jobject errorInfo) { return -1; }
ENGINE(void, setPlayingPauseState)(JNIEnv *env, jobject self, jboolean state) {}
ENGINE(jint, getBitrateOfLastSegmentPushed)(JNIEnv *env, jobject self) { return 0; }
ENGINE(jint, getBufferInQueue)(JNIEnv *env, jobject self) { return 0; }
ENGINE(void, clearBuffer)(JNIEnv *env, jobject self) {}
ENGINE(jboolean, enqueueBuffer)(JNIEnv *env, jobject self, jstring url, jbyteArray packets, jboolean started,
        jboolean ended, jint offsetUs, jboolean discont, jint segCounter) { return JNI_TRUE; }
