// Stand-in for RxAndroidAudio's AudioRecorder (com.github.piasy.rxandroidaudio): the device microphone is not used;
// a recording is an empty output file, and stopRecord reports the seconds since startRecord.
package com.github.piasy.rxandroidaudio;

import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private static final AudioRecorder INSTANCE = new AudioRecorder();
    private long startedAt = -1;

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public boolean prepareRecord(int audioSource, int outputFormat, int audioEncoder, File file) {
        return true;
    }

    public boolean startRecord(int audioSource, int outputFormat, int audioEncoder, int sampleRate, int bitRate, File file) {
        try {
            if (!file.exists() && !file.createNewFile()) return false;
        } catch (IOException e) {
            return false;
        }
        startedAt = SystemClock.elapsedRealtime();
        return true;
    }

    /** Seconds recorded, or -1 when not recording. */
    public int stopRecord() {
        if (startedAt < 0) return -1;
        int seconds = (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
        startedAt = -1;
        return seconds;
    }
}
