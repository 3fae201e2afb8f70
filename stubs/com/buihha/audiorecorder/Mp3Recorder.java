package com.buihha.audiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import cfy.goo.Page;
import cfy.goo.code.execute.ExecCallFun;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the Mp3Recorder library (the microphone plus a native MP3 encoder). It records
 * through android.media.AudioRecord (microphone, 44100 Hz, mono, 16 bit) on a worker thread and
 * writes the raw PCM bytes, not MP3, into the file. When the recording ends (stopRecording, or a
 * failure such as no microphone or no RECORD_AUDIO permission) it calls the page's script function
 * funIndex on the main thread with (the file's path, 1), or (the error, 0) on a failure.
 */
public class Mp3Recorder {
	private static final int RATE = 44100;
	private Page page;
	private volatile boolean recording;

	public Mp3Recorder(Page page) {
		this.page = page;
	}

	public void startRecording(final File file, final int funIndex) {
		recording = true;
		new Thread(new Runnable() {
			public void run() {
				record(file, funIndex);
			}
		}).start();
	}

	public void stopRecording() {
		recording = false;
	}

	private void record(File file, final int funIndex) {
		Object result;
		int ok;
		AudioRecord rec = null;
		try (FileOutputStream out = new FileOutputStream(file)) {
			int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size);
			rec.startRecording();
			byte[] buf = new byte[size];
			long start = System.nanoTime();
			long total = 0;
			while (recording) {
				int n = rec.read(buf, 0, size);
				if (n < 0)
					throw new IOException("AudioRecord.read: " + n);
				out.write(buf, 0, n);
				total += n;
				// A microphone gives RATE * 2 bytes a second; where read does not wait for them
				// (Robolectric's AudioRecord answers at once) the loop waits instead.
				long ahead = total * 1000 / (RATE * 2) - (System.nanoTime() - start) / 1000000;
				if (ahead > 0)
					Thread.sleep(ahead);
			}
			result = file.getPath();
			ok = 1;
		} catch (Exception e) {
			result = e.toString();
			ok = 0;
		} finally {
			if (rec != null)
				rec.release();
		}
		final Object r = result;
		final int o = ok;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ExecCallFun.CallFunctionByIndex(funIndex, page.theCoolCode, r, o);
			}
		});
	}
}
