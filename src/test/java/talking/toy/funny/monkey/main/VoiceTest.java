package talking.toy.funny.monkey.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	@After
	public void stop() {
		Phone.stop();
	}

	@Test
	public void speechIsHeardWithListenThenPlayedBackPitchedUpWithSpeak() throws Exception {
		final int rate = 44100;
		// The microphone, in real time: two seconds of silence, half a second of a loud 440 Hz
		// tone, then silence.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			long heard = 0;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++, heard++) {
					boolean loud = heard >= 2 * rate && heard < 2.5 * rate;
					data[offset + i] = (short) (loud ? 12000 * Math.sin(2 * Math.PI * 440 * heard / rate) : 0);
				}
				try {
					Thread.sleep(size * 1000L / rate);
				} catch (InterruptedException e) {
					return 0;
				}
				return size;
			}
		});
		MySurfaceView view = Phone.start().mView;
		Phone.run(1700);
		Thread.sleep(1000);
		assertFalse(view.petAni_listen.isRunning());
		assertTrue(Phone.Track.written.isEmpty());
		assertTrue(Phone.waitFor(() -> view.petAni_listen.isRunning(), 3000));
		assertTrue(Phone.waitFor(() -> view.petAni_speak.isRunning(), 3000));
		assertEquals(13, view.mStatus);
		assertFalse(view.petAni_listen.isRunning());
		assertTrue(Phone.waitFor(() -> !view.petAni_speak.isRunning(), 3000));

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
		assertEquals(766, Phone.frequency(played, rate), 60);
	}
}
