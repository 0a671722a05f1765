/*
 * Feeds the app a timed 440 Hz tone through Phone.Mic. It checks that the pet listens while the
 * tone sounds, then speaks it back pitched up through AudioTrack, and that closing MainActivity
 * releases the recorder and SoundTouch.
 */
package talking.toy.funny.monkey.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import com.dalvedor.RecordAndPlay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	@After
	public void stop() {
		Phone.stop();
	}

	@Test
	public void speechIsHeardWithListenThenPlayedBackPitchedUpWithSpeak() throws Exception {
		// Two seconds of silence, half a second of a loud tone, then silence.
		Phone.Mic.toneFrom = 2 * 44100;
		Phone.Mic.toneTo = 2 * 44100 + 22050;
		MySurfaceView view = Phone.start().mView;
		Phone.run(1700);
		// The extra second of silence shows that silence alone starts neither listening nor
		// playback.
		Thread.sleep(1000);
		assertFalse(view.petAni_listen.isRunning());
		assertTrue(Phone.Track.written.isEmpty());
		assertTrue(Phone.waitFor(() -> view.petAni_listen.isRunning(), 3000));
		assertTrue(Phone.waitFor(() -> view.petAni_speak.isRunning(), 3000));
		assertEquals(13, view.mStatus);
		assertFalse(view.petAni_listen.isRunning());
		assertTrue(Phone.waitFor(() -> !view.petAni_speak.isRunning(), 3000));

		// Joins every AudioTrack write, in order, into one array for frequency.
		int n = 0;
		for (short[] part : Phone.Track.written) {
			n += part.length;
		}
		short[] played = new short[n];
		n = 0;
		for (short[] part : Phone.Track.written) {
			System.arraycopy(part, 0, played, n, part.length);
			n += part.length;
		}
		// Nine and a third semitones up: about 766 Hz.
		assertEquals(766, Phone.frequency(played, 44100), 60);
	}

	@Test
	public void closingTheScreenReleasesTheMicrophoneAndSoundTouch() throws Exception {
		RecordAndPlay voice = Phone.start().recordAndPlay;
		Phone.run(1700);
		Phone.controller.pause().stop().destroy();
		// A zero native context is taken as SoundTouch being freed; audioRecord is private, so it
		// is read by reflection.
		assertEquals(0, voice.soundtouch.mNativeContext);
		assertEquals(AudioRecord.STATE_UNINITIALIZED,
				((AudioRecord) ReflectionHelpers.getField(voice, "audioRecord")).getState());
	}
}
