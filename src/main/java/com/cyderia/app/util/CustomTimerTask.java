/*
 * Counts down from totalTaskTime with a CountDownTimer, rewriting the three text views at start,
 * on each tick and at the end. stopTimer has effect only after startTimer has made a timer.
 * setEvent can be called any time before the end, because onFinish reads the field only then.
 */
package com.cyderia.app.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时：把剩余时间按时、分、秒（两位数）写到三个TextView上，每个间隔刷新一次；
 * 倒计时结束时显示00:00:00并通知TimeEvent。
 */
public class CustomTimerTask {

	/**
	 * 倒计时结束的回调
	 */
	public interface TimeEvent {
		void complete();
	}

	private TextView hourTv;
	private TextView minuteTv;
	private TextView secondTv;
	private long totalTaskTime;
	private long intervalTime;
	private TimeEvent event;
	private CountDownTimer timer;

	/**
	 * @param totalTaskTime 倒计时总长，毫秒
	 * @param intervalTime 刷新间隔，毫秒
	 */
	public CustomTimerTask(TextView hourTv, TextView minuteTv, TextView secondTv,
			long totalTaskTime, long intervalTime) {
		this.hourTv = hourTv;
		this.minuteTv = minuteTv;
		this.secondTv = secondTv;
		this.totalTaskTime = totalTaskTime;
		this.intervalTime = intervalTime;
	}

	public void setEvent(TimeEvent event) {
		this.event = event;
	}

	public void startTimer() {
		showTime(totalTaskTime);
		// Each startTimer call makes a new timer, and an earlier one keeps running unless
		// stopTimer was called first.
		timer = new CountDownTimer(totalTaskTime, intervalTime) {
			@Override
			public void onTick(long millisUntilFinished) {
				showTime(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				// The last tick can still show a second or more left, so the zero state is written
				// here.
				showTime(0);
				if (event != null) {
					event.complete();
				}
			}
		};
		timer.start();
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}

	private void showTime(long millis) {
		// Example: 3725000 ms gives 3725 s, shown as 01, 02 and 05. Hours are not capped at 24.
		long totalSeconds = millis <= 0 ? 0 : millis / 1000;
		hourTv.setText(twoDigits(totalSeconds / 3600));
		minuteTv.setText(twoDigits(totalSeconds % 3600 / 60));
		secondTv.setText(twoDigits(totalSeconds % 60));
	}

	private static String twoDigits(long value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
