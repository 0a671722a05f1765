/*
 * Maps names to SoundPool sample ids loaded from asset descriptors, and remembers the stream id of
 * each name's last play so stop can end it. The pool plays at most four streams at once.
 */
package talking.toy.funny.monkey.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

import talking.toy.funny.monkey.utils.MyLog;

/**
 * Short sounds from the assets folder, played and stopped by name.
 */
public class SFXManager {
	private Context context;
	private SoundPool pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	private HashMap<String, Integer> sounds = new HashMap<String, Integer>();
	// The stream each name last played on, so that stop can end it.
	private HashMap<String, Integer> streams = new HashMap<String, Integer>();

	public SFXManager(Context context) {
		this.context = context;
	}

	public void addSound(String name, String assetPath) {
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(assetPath);
			// SoundPool loads asynchronously, so a play right after addSound may stay silent.
			sounds.put(name, pool.load(afd, 1));
			afd.close();
		} catch (IOException e) {
			// A failed load leaves the name unmapped, so play ignores it.
			MyLog.e("SFXManager", "cannot load " + assetPath);
		}
	}

	public synchronized void play(String name) {
		Integer id = sounds.get(name);
		if (id != null) {
			// Full volume on both sides, priority 1, no loop, normal rate. Playing the same name
			// again replaces the stored stream, so stop ends only the latest one.
			streams.put(name, pool.play(id, 1f, 1f, 1, 0, 1f));
		}
	}

	public synchronized void stop(String name) {
		// Removing the entry makes a second stop do nothing.
		Integer stream = streams.remove(name);
		if (stream != null) {
			pool.stop(stream);
		}
	}
}
