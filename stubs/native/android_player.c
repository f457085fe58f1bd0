/*
 * Stand-in for libandroid_player.so, the HLS SDK's native renderer, decoder and local stream
 * server, which is not held. It exports the JNI symbols of the methods that PlayerRenderer,
 * AudioController, hls.NativeHelper and utils.Utils declare native, and answers each with a
 * neutral value: calls succeed (0, or true where the caller reads true as accepted), nothing is
 * playing, queued, finished or known, and no picture or sound is made. Built by the pom with gcc.
 */
#include <jni.h>
#include <unistd.h>

#define RENDERER(type, name) JNIEXPORT type JNICALL Java_com_akamai_media_PlayerRenderer_##name
#define SERVER(type, name) JNIEXPORT type JNICALL Java_com_akamai_media_hls_NativeHelper_##name

static jstring empty(JNIEnv *env) { return (*env)->NewStringUTF(env, ""); }

/* utils.Utils */
JNIEXPORT jint JNICALL Java_com_akamai_utils_Utils_getCPUCores(JNIEnv *env, jclass cls) { return (jint) sysconf(_SC_NPROCESSORS_ONLN); }

/* AudioController */
JNIEXPORT void JNICALL Java_com_akamai_media_AudioController_InitAudioJavaCallbacks(JNIEnv *env, jobject self) {}

/* hls.NativeHelper: segments are accepted and the server starts, but nothing is served. */
SERVER(jint, processSegment)(JNIEnv *env, jobject self, jstring name, jbyteArray data, jboolean skipMatching) { return 0; }
SERVER(jint, startServer)(JNIEnv *env, jobject self, jint port, jlong durationSeconds) { return 0; }
SERVER(jint, stopServer)(JNIEnv *env, jobject self) { return 0; }
/* No segment is being played, so no position is known. */
SERVER(jint, getCurrentPosition)(JNIEnv *env, jobject self, jobject errorInfo) { return -1; }
SERVER(jboolean, isPlaybackFinished)(JNIEnv *env, jobject self) { return JNI_FALSE; }
SERVER(jint, getBuffersInQueue)(JNIEnv *env, jobject self) { return 0; }
SERVER(jlong, getLastPTS)(JNIEnv *env, jobject self) { return 0; }
SERVER(void, forcePause)(JNIEnv *env, jobject self) {}
SERVER(void, forceResume)(JNIEnv *env, jobject self) {}

/* PlayerRenderer: the engine starts and stops, but never plays. */
RENDERER(jint, initPlayerEngine)(JNIEnv *env, jobject self, jint width, jint height, jstring url, jint startPosition) { return 0; }
RENDERER(jint, renderFrame)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jint, terminatePlayerEngine)(JNIEnv *env, jobject self) { return 0; }
RENDERER(void, onSurfaceChanged)(JNIEnv *env, jobject self, jint width, jint height) {}
RENDERER(void, seek)(JNIEnv *env, jobject self, jint position, jint flags) {}
RENDERER(void, toggleFullscreen)(JNIEnv *env, jobject self) {}
RENDERER(void, togglePauseCommand)(JNIEnv *env, jobject self) {}

RENDERER(jboolean, isPlaying)(JNIEnv *env, jobject self) { return JNI_FALSE; }
RENDERER(jboolean, isLive)(JNIEnv *env, jobject self) { return JNI_FALSE; }
RENDERER(jboolean, isError)(JNIEnv *env, jobject self) { return JNI_FALSE; }
RENDERER(jboolean, isRebuffering)(JNIEnv *env, jobject self) { return JNI_FALSE; }
RENDERER(jboolean, isFullScreen)(JNIEnv *env, jobject self) { return JNI_FALSE; }
RENDERER(jboolean, isFinished)(JNIEnv *env, jobject self) { return JNI_FALSE; }
RENDERER(jboolean, isPaused)(JNIEnv *env, jobject self) { return JNI_FALSE; }
RENDERER(jboolean, isSeeking)(JNIEnv *env, jobject self) { return JNI_FALSE; }

RENDERER(jlong, getDVRLength)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jdouble, getTimePosition)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jdouble, getBufferingPercentage)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jdouble, getEncodedFPS)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jdouble, getRebufferingTime)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jint, getLastErrorCode)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jint, getLastHttpErrorCode)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jint, getBitratesCount)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jint, getCurrentBitrate)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jint, getBytesLoaded)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jint, getRebuffers)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jint, getVideoWidth)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jint, getVideoHeight)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jint, getBitratesSwitchesUp)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jint, getBitratesSwitchesDown)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jint, getLastMeasuredBandwidth)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jint, getServerPort)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jint, getDuration)(JNIEnv *env, jobject self) { return 0; }
RENDERER(jstring, getNativeComponentVersion)(JNIEnv *env, jobject self) { return empty(env); }
RENDERER(jstring, getServerIp)(JNIEnv *env, jobject self) { return empty(env); }
RENDERER(jstring, getProtocol)(JNIEnv *env, jobject self) { return empty(env); }
RENDERER(jstring, getStreamsInfo)(JNIEnv *env, jobject self) { return empty(env); }

/* Settings are taken and have no effect. */
RENDERER(void, setRebufferingMode)(JNIEnv *env, jobject self, jint mode) {}
RENDERER(void, setRebufferingSize)(JNIEnv *env, jobject self, jint bufferMs) {}
RENDERER(void, setNetSessionMode)(JNIEnv *env, jobject self, jint mode) {}
RENDERER(void, setDisableDynamicAudioFeature)(JNIEnv *env, jobject self, jboolean disable) {}
RENDERER(void, setAvoidAudioOnlyStreams)(JNIEnv *env, jobject self, jboolean avoid) {}
RENDERER(void, setAkamaiAlgorithmValue)(JNIEnv *env, jobject self, jint value) {}
RENDERER(void, setBitrateToPlay)(JNIEnv *env, jobject self, jint bitrate) {}
RENDERER(void, setDefaultAudioConfig)(JNIEnv *env, jobject self, jint sampleRate, jint numChannels) {}
RENDERER(void, setManualSwithing)(JNIEnv *env, jobject self, jboolean enable) {}
RENDERER(void, setHLSStartingAlgorithm)(JNIEnv *env, jobject self, jint algorithm) {}
RENDERER(void, setMaxBitrate)(JNIEnv *env, jobject self, jlong maxBitrate) {}
RENDERER(void, setUseBufferingWhenStarting)(JNIEnv *env, jobject self, jboolean value) {}
RENDERER(void, setVideoQuality)(JNIEnv *env, jobject self, jint videoQuality) {}
RENDERER(void, setUserAgent)(JNIEnv *env, jobject self, jstring userAgent) {}
RENDERER(void, setLogEnabled)(JNIEnv *env, jobject self, jboolean enabled) {}
RENDERER(void, setUseMultiThread)(JNIEnv *env, jobject self, jboolean enabled) {}
RENDERER(void, setAdjustTimestamps)(JNIEnv *env, jobject self, jboolean value) {}
RENDERER(void, setDropFrames)(JNIEnv *env, jobject self, jboolean value) {}
RENDERER(void, setDropWrongTimestampPacketsMode)(JNIEnv *env, jobject self, jint mode) {}
