/*
 * Holds an AudioTrack field and registers native audio callbacks through InitAudioJavaCallbacks,
 * which PlayerRenderer calls when it is constructed.
 */
package com.akamai.media;

import android.media.AudioTrack;

class AudioController {
	private AudioTrack audioTrack = null;
	
   public AudioController() {
   }

   public native void InitAudioJavaCallbacks();
}
