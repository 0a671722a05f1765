/*
 * Checks under Robolectric that RecordAndPlay reports RP_OnError when its recorder cannot start,
 * forcing that case with a released audioRecord.
 */
package com.dalvedor;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecordAndPlayTest {
	@Test
	public void aRecorderThatCannotStartReportsAnError() throws Exception {
		// A latch is used because the error may be reported from another thread.
		CountDownLatch error = new CountDownLatch(1);
		RecordAndPlay voice = new RecordAndPlay(new RecordAndPlay.RPListener() {
			public void RP_OnStartRecord() {}
			public void RP_OnStopRecord() {}
			public void RP_OnStartPlay() {}
			public void RP_OnStopPlay() {}
			public void RP_OnError() {
				error.countDown();
			}
		});
		// A released recorder is no longer initialised, as one without the microphone never was.
		voice.audioRecord.release();
		voice.ReadyRecordAndPlay();
		// Waits up to two seconds; the test fails if RP_OnError never comes.
		assertTrue(error.await(2, TimeUnit.SECONDS));
	}
}
