/*
 * Captures microphone audio in a loop and treats a buffer as speech when its peak amplitude passes
 * a threshold. It keeps the buffers of each utterance, and once 500 ms of quiet follow, it plays
 * them back through SoundTouch on an AudioTrack before listening again. The constructor builds the
 * recorder, the player and a configured SoundTouch instance, then starts a priming thread.
 * ReadyRecordAndPlay starts the worker thread, which first waits for priming to finish.
 * StopRecordOrPlay clears the volatile flags the worker polls, and listener callbacks report each
 * phase from the worker thread.
 */
package com.dalvedor;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import java.util.ArrayList;

import talking.toy.funny.monkey.utils.MyLog;

public class RecordAndPlay{
	short bufferRead[];
	public STInterface soundtouch;
	static final int frequency = 44100;
	static final int channelConfiguration_Record = AudioFormat.CHANNEL_IN_MONO;
	static final int channelConfiguration_Track = AudioFormat.CHANNEL_OUT_MONO;
	static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	int recBufSize, playBufSize;
	AudioRecord audioRecord;
	AudioTrack audioTrack;
	private static final int[] SAMPLE_RATES = {44100, 22050, 11025, 8000};
	/**
	 * These flags are volatile so that values cleared by StopRecordOrPlay on the caller's thread
	 * are seen by the worker's loop tests.
	 */
	volatile boolean isReadyRecord = false;
	volatile boolean isCanRecord = true;
	volatile boolean isCanPlay = true;
	int maxSampleValue = 0;
	/**
	 * Holds the buffers of the current utterance in capture order. Only the worker thread fills
	 * and drains it, and it is cleared after each playback.
	 */
	ArrayList<short []>  mReadData = new ArrayList<short []>();
	private final Object obj = new Object(); 
    public interface RPListener {
        void RP_OnStartRecord();
        void RP_OnStopRecord();
        void RP_OnStartPlay();
        void RP_OnStopPlay();
        void RP_OnError();
    }
    public enum RPState {
        R_INITIALIZING,
        R_READY,
        R_RECORDING,
        R_ERROR,
        R_STOPPED,
        P_INITIALIZING,
        P_READY,
        P_RECORDING,
        P_ERROR,
        P_STOPPED
    }
	RPState curState;
	/**
	 * A buffer counts as speech only when its peak sample is above this value; for example, a
	 * buffer peaking at 3000 is treated as quiet.
	 */
	int SpeakTag = 4000;
	RPListener mListener = null;
	initPlayThread primeThread;
	RecordAndPlayThread workThread;
	
	public RecordAndPlay(RPListener _Listener){
		mListener = _Listener;
		// Both sizes are the platform minimum for 44100 Hz mono 16-bit audio, and recBufSize is
		// also used as the array length of every read buffer.
		recBufSize = AudioRecord.getMinBufferSize(frequency, channelConfiguration_Record, audioEncoding);
		playBufSize = AudioTrack.getMinBufferSize(frequency, channelConfiguration_Track, audioEncoding);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfiguration_Record,audioEncoding, recBufSize);

        // On failure only a log entry is made, and audioTrack, soundtouch and primeThread stay
        // null, which release() allows for with its null checks.
        if (AudioRecord.STATE_INITIALIZED != audioRecord.getState()) {
            MyLog.d("Error","new AudioRecod");
        } else {
    		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency, channelConfiguration_Track, audioEncoding, playBufSize, AudioTrack.MODE_STREAM);

			soundtouch = new STInterface();
			soundtouch.createSoundTouch();
			soundtouch.getVersion();
		
			// Configures SoundTouch to match the recorder, with one channel at the same sample
			// rate, plus the fixed rate, tempo and pitch changes applied to everything played
			// back.
			soundtouch.setChannels(1);
			soundtouch.setSampleRate(frequency);
			soundtouch.setRateChange(1.35f);
			soundtouch.setTempoChange(0f);
			soundtouch.setPitchSemiTones(9.37f);
			soundtouch.setSettingAAFILTER(0);
			soundtouch.setSettingQUICKSEEK(0);
			soundtouch.setSettingSpeech(1);
        	
			primeThread = new initPlayThread();
			primeThread.start();
		}
	}
	
	// Feeds silent buffers through SoundTouch to prime its pipeline
	class initPlayThread extends Thread{
		public void run(){
			for(int i=0;i<10;i++){
				// Each pass sends recBufSize zero samples, the same length the worker reads, ten
				// times in all.
				bufferRead = new short[recBufSize];
				soundtouch.process(bufferRead,recBufSize);
			}
		}
	}
	
	/**
	 * All three flags are set before the worker starts, so its loop condition holds on the first
	 * test.
	 */
	public void ReadyRecordAndPlay() {		
		isReadyRecord = true;
		isCanRecord = true;
		isCanPlay = true;
        workThread = new RecordAndPlayThread();
        workThread.start();
    }
	/**
	 * This only clears flags. The worker sees them at its next loop test, or during playback at
	 * the next buffer, and then stops the recorder and player itself.
	 */
	public void StopRecordOrPlay(){
		isReadyRecord = false;
		isCanRecord = false;
        isCanPlay = false;
	}
	
	/**
	 * Stops the worker and waits for it and the priming thread to end, then frees the recorder,
	 * the player and SoundTouch.
	 */
	public void release(){
		StopRecordOrPlay();
		try{
			if(workThread != null) workThread.join();
			if(primeThread != null) primeThread.join();
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		audioRecord.release();
		if(audioTrack != null){
			audioTrack.release();
			soundtouch.destroySoundTouch();
		}
	}

    public RPState getCurState(){
    	return curState;
    }
    /**
     * Stays true from ReadyRecordAndPlay until StopRecordOrPlay, even if the worker has already
     * left its loop after a failed read.
     */
    public boolean isRunning(){
    	return isReadyRecord;
    }
    class RecordAndPlayThread extends Thread {
		public void run() {
			MyLog.i("LW","you have get into a new thread ");
			try {
				mReadData.clear();
				audioRecord.startRecording();
				// The priming thread also uses bufferRead and SoundTouch, so it finishes first.
				primeThread.join();
				// -1 means no utterance is in progress; any other value is the time in ms of the
				// last loud buffer.
				long dtStopSpeek = -1;
				while(isReadyRecord && isCanRecord){
					// A fresh array is needed on each read because mReadData keeps references to
					// the earlier buffers.
					bufferRead = new short[recBufSize];
					int bufferReadResult = 0;
					try{
						bufferReadResult = audioRecord.read(bufferRead, 0, recBufSize);

						// A zero or negative result, meaning no data or an error code, ends the
						// loop.
						if ( bufferReadResult <= 0){
							break;
						}
					}catch(Exception e){
						MyLog.e("RecordAndPlay", "Exception");
					}
					
					// The peak starts at 0 for each buffer, only even-indexed samples are checked,
					// and only positive values can raise it.
					maxSampleValue = 0;
					for (int m = 0;  m < bufferRead.length/2; m++ ){ 
						short curSample = bufferRead[m*2];
						if(curSample > maxSampleValue){
							maxSampleValue = curSample;
						}
					}
					if(maxSampleValue > SpeakTag){
						MyLog.d("LW","maxSampleValu"+ String.format("sound:audioRecord.maxSampleValu:%d",maxSampleValue));
						// The first loud buffer of an utterance fires RP_OnStartRecord; later loud
						// buffers are only appended.
						if(mReadData.size() == 0){
	                		if(mListener != null){
	                			mListener.RP_OnStartRecord();
	                		}
							mReadData.add(bufferRead);
				        }else{
				        	mReadData.add(bufferRead);
				        }
				        dtStopSpeek = System.currentTimeMillis();
					}else{
						if(mReadData.size()>0){
						}
						// Quiet buffers before any speech are dropped. After speech, quiet within
						// 500 ms is kept, and later quiet triggers playback: with the last loud
						// buffer at t=1000, quiet at 1300 is kept and quiet at 1600 plays the
						// utterance.
						if(dtStopSpeek != -1){
				        	long curTime = System.currentTimeMillis();
							// Keep recording through short pauses of less than 500 ms
							if(curTime - dtStopSpeek < 500){
								mReadData.add(bufferRead);
							}else{
								if(mListener != null){
									mListener.RP_OnStopRecord();
								}
								// The recorder is stopped for the whole playback and restarted
								// only after it ends.
								audioRecord.stop();
								
								if(mListener != null)
									mListener.RP_OnStartPlay();
								
								audioTrack.play();
								MyLog.d(String.format("mReadData size:%d", mReadData.size()), "sound:audioRecord.stop");
								int nIndex =0;
								while( (nIndex < mReadData.size()) && isCanPlay ){
									short[] data = mReadData.get(nIndex);
									// process overwrites the buffer in place with SoundTouch
									// output. Both process and write use the sample count of the
									// most recent read for every stored buffer.
									soundtouch.process(data, bufferReadResult);
									try{
										audioTrack.write(data, 0, bufferReadResult);
									}catch(Exception e){
										e.printStackTrace();
									}
									nIndex++;
								}
								// flush is called before stop, and the buffer list is emptied so
								// the next utterance starts from nothing.
								audioTrack.flush();
								audioTrack.stop();
								mReadData.clear();
								MyLog.d("audioTrack.stop()", "QZG");
								if(mListener != null)
									mListener.RP_OnStopPlay();
								
								// Listening resumes, and resetting to -1 makes the next loud
								// buffer start a new utterance.
								audioRecord.startRecording();
								dtStopSpeek = -1;
							}
						}
					}
				}
				
				// On a normal exit, after a stop request or a failed read, both devices are
				// stopped.
				try{
					audioTrack.stop();
					audioRecord.stop();
				}catch(Exception e){
					e.printStackTrace();
				}
			} 
		    catch (Throwable t) {
		    	// Any failure lands here, such as the IllegalStateException from starting a
		    	// recorder that never initialized; both devices are stopped and RP_OnError is
		    	// reported.
		    	try{
					audioTrack.stop();
					audioRecord.stop();
				}catch(Exception e){
					e.printStackTrace();
				}
		    	MyLog.d(t.getMessage(), "W-Throwable");
		    	MyLog.i("LW", "Throw a new error" + t.getMessage());
		    	if(mListener != null)
		    		mListener.RP_OnError();
			}
		}
	}
}
