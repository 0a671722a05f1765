/*
 * Computes the layout scales, shows MySurfaceView as its content and builds a RecordAndPlay with
 * itself as listener. It asks for the microphone permission when that is not yet granted. The
 * recorder's callbacks switch the pet's animation: recording starts listen, playback starts speak
 * and sets mStatus to 13, and an error stops both. startRecord does nothing while the recorder is
 * running.
 */
package talking.toy.funny.monkey.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.dalvedor.RecordAndPlay;

import talking.toy.funny.monkey.MyAdShowActivity;

/**
 * The launcher: the pet's play screen, which listens through the microphone and talks back.
 */
public class MainActivity extends Activity implements RecordAndPlay.RPListener {
	/** Set by the game button; on return the prologue plays again. */
	public boolean isReturnFromPuzzle = false;
	MySurfaceView mView;
	RecordAndPlay recordAndPlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For a 1080 x 1920 display, this gives 2.25 and 2.4.
		GameUtil.bitmpScaleX = dm.widthPixels / 480f;
		GameUtil.bitmpScaleY = dm.heightPixels / 800f;
		// The scales are set before the view is built, so anything it reads from GameUtil during
		// construction already sees them.
		mView = new MySurfaceView(this, dm);
		setContentView(mView);
		// Built even without the permission; it is rebuilt once the permission is granted.
		recordAndPlay = new RecordAndPlay(this);
		if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			// The answer arrives in onRequestPermissionsResult.
			requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO }, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The microphone opens only once allowed, so the recorder is built again.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// The old recorder is released before it is replaced, so its resources are freed.
			recordAndPlay.release();
			recordAndPlay = new RecordAndPlay(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isReturnFromPuzzle) {
			isReturnFromPuzzle = false;
			// Stopping first leaves the prologue as the only running animation.
			mView.stopAnimation();
			mView.petAni_prologue.start();
			mView.mStatus = 12;
		}
	}

	@Override
	protected void onDestroy() {
		// The recorder is released before the activity finishes tearing down.
		recordAndPlay.release();
		super.onDestroy();
	}

	public void stopRecord() {
		recordAndPlay.StopRecordOrPlay();
	}

	public void startRecord() {
		if (!recordAndPlay.isRunning()) {
			recordAndPlay.ReadyRecordAndPlay();
		}
	}

	/** Opens the app's own full-screen ad screen. */
	public void showInterstitialAds() {
		startActivity(new Intent(this, MyAdShowActivity.class));
	}

	@Override
	public void RP_OnStartRecord() {
		// Stops whatever plays, so only the listen animation runs.
		mView.stopAnimation();
		mView.petAni_listen.start();
	}

	@Override
	public void RP_OnStopRecord() {
	}

	@Override
	public void RP_OnStartPlay() {
		mView.stopAnimation();
		mView.petAni_speak.start();
		mView.mStatus = 13;
	}

	@Override
	public void RP_OnStopPlay() {
		// Only speak stops; once nothing runs, GameBackGroundThread starts an idle animation.
		mView.petAni_speak.stop();
	}

	@Override
	public void RP_OnError() {
		mView.petAni_listen.stop();
		mView.petAni_speak.stop();
	}
}
