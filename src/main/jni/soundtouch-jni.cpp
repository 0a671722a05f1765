// Native half of com.dalvedor.STInterface: each method works on one soundtouch::SoundTouch whose
// pointer is kept in the Java field mNativeContext. Debian's SoundTouch uses float samples, so the
// Java shorts are converted on the way in and out.
#include <jni.h>
#include <vector>
#include <soundtouch/SoundTouch.h>

using soundtouch::SoundTouch;

static jfieldID contextField(JNIEnv *env, jobject thiz) {
	return env->GetFieldID(env->GetObjectClass(thiz), "mNativeContext", "J");
}

static SoundTouch *get(JNIEnv *env, jobject thiz) {
	return reinterpret_cast<SoundTouch *>(env->GetLongField(thiz, contextField(env, thiz)));
}

#define ST_METHOD(ret, name) extern "C" JNIEXPORT ret JNICALL Java_com_dalvedor_STInterface_##name

ST_METHOD(void, createSoundTouch)(JNIEnv *env, jobject thiz) {
	env->SetLongField(thiz, contextField(env, thiz), reinterpret_cast<jlong>(new SoundTouch()));
}

ST_METHOD(void, destroySoundTouch)(JNIEnv *env, jobject thiz) {
	delete get(env, thiz);
	env->SetLongField(thiz, contextField(env, thiz), 0);
}

ST_METHOD(void, setRateChange)(JNIEnv *env, jobject thiz, jfloat rate) {
	get(env, thiz)->setRateChange(rate);
}

ST_METHOD(void, setTempoChange)(JNIEnv *env, jobject thiz, jfloat tempo) {
	get(env, thiz)->setTempoChange(tempo);
}

ST_METHOD(void, setPitchSemiTones)(JNIEnv *env, jobject thiz, jfloat pitch) {
	get(env, thiz)->setPitchSemiTones(pitch);
}

ST_METHOD(void, setChannels)(JNIEnv *env, jobject thiz, jint channels) {
	get(env, thiz)->setChannels(channels);
}

ST_METHOD(void, setSampleRate)(JNIEnv *env, jobject thiz, jint rate) {
	get(env, thiz)->setSampleRate(rate);
}

// nSamples counts single samples of all channels together.
ST_METHOD(void, putSamples)(JNIEnv *env, jobject thiz, jshortArray buffer, jint nSamples) {
	SoundTouch *st = get(env, thiz);
	std::vector<float> in(nSamples);
	jshort *data = env->GetShortArrayElements(buffer, NULL);
	for (int i = 0; i < nSamples; i++) {
		in[i] = data[i] / 32768.0f;
	}
	env->ReleaseShortArrayElements(buffer, data, JNI_ABORT);
	st->putSamples(in.data(), nSamples / st->numChannels());
}

// Fills the first nSamples of the buffer with processed samples; what SoundTouch has not got
// ready yet is written as silence.
ST_METHOD(void, receiveSamples)(JNIEnv *env, jobject thiz, jshortArray buffer, jint nSamples) {
	SoundTouch *st = get(env, thiz);
	std::vector<float> out(nSamples);
	int received = st->receiveSamples(out.data(), nSamples / st->numChannels()) * st->numChannels();
	jshort *data = env->GetShortArrayElements(buffer, NULL);
	for (int i = 0; i < nSamples; i++) {
		float v = i < received ? out[i] * 32768.0f : 0.0f;
		data[i] = (jshort) (v > 32767.0f ? 32767.0f : (v < -32768.0f ? -32768.0f : v));
	}
	env->ReleaseShortArrayElements(buffer, data, 0);
}

ST_METHOD(jint, getVersion)(JNIEnv *env, jobject thiz) {
	return SoundTouch::getVersionId();
}

ST_METHOD(void, flush)(JNIEnv *env, jobject thiz) {
	get(env, thiz)->flush();
}

// 1 tunes the time stretch for speech; anything else leaves SoundTouch's automatic lengths.
ST_METHOD(void, setSettingSpeech)(JNIEnv *env, jobject thiz, jint set) {
	SoundTouch *st = get(env, thiz);
	st->setSetting(SETTING_SEQUENCE_MS, set == 1 ? 40 : 0);
	st->setSetting(SETTING_SEEKWINDOW_MS, set == 1 ? 15 : 0);
	st->setSetting(SETTING_OVERLAP_MS, 8);
}

ST_METHOD(void, setSettingAAFILTER)(JNIEnv *env, jobject thiz, jint set) {
	get(env, thiz)->setSetting(SETTING_USE_AA_FILTER, set);
}

ST_METHOD(void, setSettingQUICKSEEK)(JNIEnv *env, jobject thiz, jint set) {
	get(env, thiz)->setSetting(SETTING_USE_QUICKSEEK, set);
}
