/*
 * Polls every 50 ms whether any of the view's pet animations is running, asking each one through
 * isRunning, which also advances it. When all are idle, it sets isFirstComing and calls
 * runIdleAction. If setStopFlag was called, it also restarts recording. stopFlag is volatile
 * because another thread sets it.
 */
package talking.toy.funny.monkey.main;

import talking.toy.funny.monkey.renderable.FileAnimation;

/**
 * Watches the pet while its surface lives: once no animation plays, the pet answers touches
 * again, an idle animation starts, and listening restarts if something stopped it since.
 */
public class GameBackGroundThread extends Thread {
	private MySurfaceView view;
	private volatile boolean stopFlag = false;

	public GameBackGroundThread(MySurfaceView view) {
		this.view = view;
	}

	/** Marks that listening was stopped, so that it starts again once the pet is idle. */
	public void setStopFlag() {
		stopFlag = true;
	}

	private boolean isAnyPlaying() {
		// The array is rebuilt on every poll, so animations reassigned on the view are picked up.
		FileAnimation[] all = { view.petAni_prologue, view.petAni_left, view.petAni_trunr,
				view.petAni_trunl, view.petAni_head, view.petAni_right, view.petAni_laugh,
				view.petAni_action1, view.petAni_action2, view.petAni_action3,
				view.petAni_action4, view.petAni_action5, view.petAni_idle1, view.petAni_idle2,
				view.petAni_idle3, view.petAni_listen, view.petAni_speak };
		for (FileAnimation a : all) {
			if (a.isRunning()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void run() {
		// A new surface makes a new thread, which ends this one.
		while (view.hasSurface() && view.gThread == this) {
			if (!isAnyPlaying()) {
				view.isFirstComing = true;
				view.runIdleAction();
				if (stopFlag) {
					// Cleared before startRecord, so one setStopFlag causes only one restart.
					stopFlag = false;
					view.mcontext.startRecord();
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the watch.
				return;
			}
		}
	}
}
