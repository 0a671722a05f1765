/*
 * Runs a one-second 440 Hz mono tone through STInterface at 0, +12 and -12 semitones and compares
 * the frequencies that Phone.frequency measures. An octave up should double the unshifted
 * frequency and an octave down should halve it.
 */
package com.dalvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talking.toy.funny.monkey.main.Phone;

@RunWith(RobolectricTestRunner.class)
public class STInterfaceTest {
	/** A 440 Hz tone through SoundTouch, shifted by the semitones; the frequency that comes out. */
	private static double shift(float semitones) {
		STInterface st = new STInterface();
		st.createSoundTouch();
		assertTrue(st.getVersion() > 0);
		st.setChannels(1);
		st.setSampleRate(44100);
		st.setRateChange(0);
		st.setTempoChange(0);
		st.setPitchSemiTones(semitones);
		st.setSettingSpeech(1);
		// Ten blocks of 4410 samples give 44100 samples, one second at this rate.
		short[] out = new short[44100];
		for (int n = 0; n < 10; n++) {
			short[] buffer = new short[4410];
			for (int i = 0; i < buffer.length; i++) {
				// The sample index n * 4410 + i keeps the phase continuous across blocks; an
				// amplitude of 10000 stays within the short range.
				buffer[i] = (short) (10000 * Math.sin(2 * Math.PI * 440 * (n * 4410 + i) / 44100));
			}
			st.process(buffer, buffer.length);
			// out takes each buffer as it stands after process.
			System.arraycopy(buffer, 0, out, n * 4410, 4410);
		}
		st.destroySoundTouch();
		// After destroySoundTouch, mNativeContext is expected back at 0.
		assertEquals(0, st.mNativeContext);
		return Phone.frequency(out, 44100);
	}

	@Test
	public void soundTouchShiftsThePitchBySemitones() {
		double plain = shift(0);
		assertEquals(440, plain, 30);
		// Tolerances: 30 Hz around 440, 0.1 on the doubled ratio, 0.05 on the halved one.
		assertEquals(2.0, shift(12) / plain, 0.1);
		assertEquals(0.5, shift(-12) / plain, 0.05);
	}
}
