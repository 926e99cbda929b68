package tv.branerex.utils;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs TimerListener.timerDone after the interval, once or repeatedly, on the UI thread unless
 * runInBackgroundThread is set.
 */
public class BranerexTimer {
	private Timer timer;
	private long interval = 0;
	private boolean repetition = false;// повторяется ли таймер, или вызывается 1 раз
	private Activity activity;
	private TimerListener timerListener;
	private boolean runInBackgroundThread = false;

	/**
	 * @param runInBackgroundThread запускать таймер в фоновом потоке, вне главного UI потока
	 */
	public void runInBackgroundThread(boolean runInBackgroundThread){
		this.runInBackgroundThread = runInBackgroundThread;
	}

	/**
	 * @param activity указатель на активити, из которого таймер запускает UI поток
	 */

	public BranerexTimer(Activity activity) {
		this.activity = activity;
	}

	public void setTimerListener(TimerListener listener){
		this.timerListener = listener;
	}

	/**
	 * @param interval интервал, через который вызывается таймер
	 */
	public void setInterval(long interval){
		this.interval= interval;
	}

	/**
	 * @param repetition режим применения таймера: repeating(повторяемый) или однократно
	 */
	public void setRepetition(boolean repetition){
		this.repetition= repetition;
	}

	/**
	 * Any running timer is cancelled first, so only one schedule is active at a time. A repeating
	 * timer fires at once and then every interval milliseconds. A one-shot timer waits interval
	 * milliseconds first.
	 */
	public void startTimer(){
		if(timer!=null){
			timer.cancel();
			timer.purge();
		}
		timer = new Timer();
		if(repetition)
			timer.schedule(new CustomTimerTask(), 0, interval);
		else
			timer.schedule(new CustomTimerTask(), interval);
	}

	/**
	 * Still false after a one-shot timer has fired, because only stopTimer resets the field.
	 */
	public boolean isNotRunning(){
		return timer == null;
	}

	public void stopTimer(){
		if(timer!=null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	private class CustomTimerTask extends TimerTask {

		@Override
		public void run() {
			// A finished or destroyed (e.g. recreated) activity ends the schedule, so a repeating
			// timer no longer keeps it alive or runs for it.
			if (activity.isFinishing() || activity.isDestroyed()) {
				stopTimer();
				return;
			}
			if (runInBackgroundThread) {
				// In this mode timerDone runs on the Timer thread, so the listener must not touch
				// views.
				if(!activity.isFinishing())timerListener.timerDone();
			} else {
				if(!activity.isFinishing())activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(!activity.isFinishing()){
							timerListener.timerDone();
						}
					}
				});
			}
		}
	};
	
	public interface TimerListener{
		public void timerDone();
	}
}
