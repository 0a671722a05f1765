/*
 * Binds Java to the native soundtouch library. The static block loads the library once when the
 * class loads, and the native methods create, configure, feed and destroy a processor. process
 * pushes a buffer in and reads the processed samples back into the same array, logging the first
 * sample before and after.
 */
package com.dalvedor;

import talking.toy.funny.monkey.utils.MyLog;

public class STInterface {
    public long mNativeContext = 0;

    static {
        try {
            System.loadLibrary("soundtouch");
        } 
        catch (UnsatisfiedLinkError e) {
            // If loading fails, only a warning is printed, and later native calls then throw
            // UnsatisfiedLinkError.
            System.err.println("WARNING: Could not load library soundtouch!");
        }
    }

    public native void createSoundTouch();

    public void process(short[] sampleBuffer, int nSamples) {
        // Index 0 is read first, so an empty buffer throws ArrayIndexOutOfBoundsException.
        short orgValue = sampleBuffer[0];
        MyLog.d(String.format( "%d",  sampleBuffer[0]), "sound -------------------------------");
        
        this.putSamples(sampleBuffer, nSamples);
        MyLog.d(String.format( "%d",  sampleBuffer[0]), "sound after putSamples:sampleBuffer[0]");	
        
        // The output overwrites the input array in place, and callers use that same array
        // afterwards.
        this.receiveSamples(sampleBuffer,  nSamples);
        MyLog.d(String.format( "%d",  sampleBuffer[0]), "sound receiveSamples:sampleBufferA[0]");
        
        if (orgValue != sampleBuffer[0]) {
        MyLog.d("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!", "sound ================================");
        }
    }
    
    public native void setRateChange(float rate);

    public native void setTempoChange(float tempo);

    public native void setPitchSemiTones(float pitch);

    public native void setChannels(int numChannels);
    
    public native void setSampleRate(int srate);

    public native void putSamples(short[] sampleBuffer, int nSamples);

    public native void receiveSamples(short[] sampleBuffer, int nSamples);
    
    public native void destroySoundTouch();
    
    public native int getVersion();
    public native void flush();
    
    public native void setSettingSpeech(int set);
    public native void setSettingAAFILTER(int set);
    public native void setSettingQUICKSEEK(int set);

}
