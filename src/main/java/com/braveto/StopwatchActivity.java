/*
 * A stopwatch screen with lap times. StopWatch sums run segments into a millisecond total. Two
 * buttons drive it: bt1 cycles start, stop and restart through state1, and bt2 records a lap while
 * running or resets once stopped. Each lap is stored as the cumulative time and shown newest first
 * by MyCustomAdapter. A background thread posts a display refresh to the UI thread about every 10
 * ms until the activity is destroyed. The back button shows a rate popup or an exit dialog, using
 * preferences set in onCreate.
 */
package com.braveto;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alex.games.utils.AdmobLoader;
import com.customdialogs.Utils;

import custom.online.adslib.TaskFragment;

import java.util.ArrayList;
import java.util.List;

public class StopwatchActivity extends FragmentActivity {
	/**
	 * Pausing does not lose time: each run segment is measured from nanoTime at start() and folded
	 * into LastElapsed at stop().
	 */
	public class StopWatch {
		private long elapsed = 0;
		/**
		 * Milliseconds summed over finished segments; only reset() clears it.
		 */
		private long LastElapsed = 0;
		public boolean running = false;
		private long startTime = 0;
		private long stopTime = 0;

		/**
		 * Covers only the current or last segment, in microseconds, and ignores LastElapsed.
		 */
		public long getElapsedTimeMicro() {
			if (running)
				elapsed = (System.nanoTime() - startTime) / 1000;
			else
				elapsed = (stopTime - startTime) / 1000;
			return elapsed;
		}

		/**
		 * Cumulative total. For example, segments of 3000 ms and then 1500 ms give 3000 + 1500 =
		 * 4500 ms.
		 */
		public long getElapsedTimeMilli() {
			if (running)
				elapsed = LastElapsed + (System.nanoTime() - startTime) / 1000000;
			else
				elapsed = LastElapsed;
			return elapsed;
		}

		public long getPartElapsedTimeMilli() {
			if (running)
				elapsed = (System.nanoTime() - startTime) / 1000000;
			else
				elapsed = (stopTime - startTime) / 1000000;
			return elapsed;
		}

		public void reset() {
			startTime = 0;
			stopTime = 0;
			running = false;
			LastElapsed = 0;
		}

		public void start() {
			startTime = System.nanoTime();
			running = true;
		}

		public void stop() {
			stopTime = System.nanoTime();
			running = false;
			// running is set false first, so getPartElapsedTimeMilli measures up to stopTime
			// rather than to the current time.
			LastElapsed += getPartElapsedTimeMilli();
		}

	}

	/**
	 * Position 0 is the newest lap. The row reads laptimes from the end, so lap 01 ends up at the
	 * bottom.
	 */
	public class MyCustomAdapter extends ArrayAdapter<Long> {
		private Context context;

		public MyCustomAdapter(Context context, int textViewResourceId,
				List<Long> laps) {
			super(context, textViewResourceId, laps);
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.item, parent, false);
			TextView tv1 = row.findViewById(R.id.tv1);
			// With 3 laps, position 0 shows "03" and position 2 shows "01".
			tv1.setText(String.format("%02d", laptimes.size() - position));
			long milliseconds = laptimes.get(laptimes.size() - 1 - position) + 5;
			// For example, 1996 ms plus 5 gives 2001, which shows as 00:00:02.00. A value of 1234
			// gives 1239, shown as 00:00:01.23.
			int milis = (int) milliseconds % 1000;
			int seconds = (int) (milliseconds / (1000)) % 60;
			int minutes = (int) (milliseconds / (60000) % 60);
			int hours = (int) (milliseconds / (3600000) % 24);
			TextView tv2 = row.findViewById(R.id.tv2);
			// Rounds to hundredths: the 5 ms added above carry 995 to 999 ms into the next second.
			tv2.setText(String.format("%02d:%02d:%02d.%02d", hours, minutes,
					seconds, milis / 10));

			TextView tv3 = row.findViewById(R.id.tv3);
			// The oldest lap has no earlier lap, so its split is its own cumulative time. Every
			// other split is its total minus the previous lap's total.
			if (position == laptimes.size() - 1) {
				milliseconds = laptimes.get(0);
			} else {
				milliseconds = laptimes.get(laptimes.size() - 1 - position)
						- laptimes.get(laptimes.size() - 1 - position - 1);
			}
			milliseconds += 5;
			milis = (int) milliseconds % 1000;
			seconds = (int) (milliseconds / (1000)) % 60;
			minutes = (int) (milliseconds / (60000) % 60);
			hours = (int) (milliseconds / (3600000) % 24);
			tv3.setText(String.format("%02d:%02d:%02d.", hours, minutes,
					seconds));
			TextView tv4 = row.findViewById(R.id.tv4);
			tv4.setText(String.format("%02d", milis / 10));
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			return row;
		}

	}

	AdmobLoader admobLoader;

	int counter = 0;
	List<Long> laptimes = new ArrayList<Long>();
	public static SharedPreferences preferences;
	String lapText = "";
	/**
	 * 0 is never started, 1 is running and 2 is stopped. Reset does not return it to 0.
	 */
	int state1 = 0;

	/**
	 * Read by both button handlers and the refresh runnable. All of these run on the UI thread.
	 */
	StopWatch stw = new StopWatch();

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Once the stored show_rate_counter is at least 1, the exit dialog opens directly. Otherwise
	 * the rate popup comes first, and its click opens the exit dialog.
	 */
	public void onBackPressed() {
		counter++;
		if (preferences.getInt("show_rate_counter", 0) >= 1) {
			admobLoader.showExitDialogWInterestetial(this);
		} else {
			Utils.ShowRatePopUp(preferences, this, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					admobLoader.showExitDialogWInterestetial(StopwatchActivity.this);
				}
			});

		}

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		final TextView tv1 = findViewById(R.id.textView1);

		final TextView tv2 = findViewById(R.id.textView2);

		// This is a static field that onBackPressed reads. It must therefore be assigned before
		// any back press.
		preferences = getPreferences(MODE_PRIVATE);
		TaskFragment.StartAddRequest(this);

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/impact.ttf");

		tv1.setTypeface(tf);
		tv2.setTypeface(tf);
		final ListView lv = findViewById(R.id.listView1);

		final Button bt1 = findViewById(R.id.button1);
		final Button bt2 = findViewById(R.id.button2);

		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// start stop
				// States 0 and 2 both start the watch. So after a reset leaves state1 at 2, the
				// next press still starts it.
				if (state1 == 0) {
					state1 = 1;
					stw.start();
					bt1.setBackgroundResource(R.drawable.stop);
					bt2.setBackgroundResource(R.drawable.lap);

				} else if (state1 == 1) {
					state1 = 2;
					stw.stop();
					bt1.setBackgroundResource(R.drawable.restart);
					bt2.setBackgroundResource(R.drawable.reset);

				} else if (state1 == 2) {
					state1 = 1;
					stw.start();
					bt1.setBackgroundResource(R.drawable.stop);
					bt2.setBackgroundResource(R.drawable.lap);

				}

			}
		});

		bt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// add lap, or reset when stopped
				if (stw.running) {

					// The lap is stored as the total elapsed time, not the split. The adapter
					// derives splits from it.
					long milliseconds = stw.getElapsedTimeMilli();
					laptimes.add(milliseconds);
					int milis = (int) milliseconds % 1000;
					int seconds = (int) (milliseconds / (1000)) % 60;
					int minutes = (int) (milliseconds / (60000) % 60);
					int hours = (int) (milliseconds / (3600000) % 24);
					lapText = lapText + "\n" + hours + ":" + minutes + ":" + seconds + "."
							+ milis;

					lv.setAdapter(new MyCustomAdapter(
							StopwatchActivity.this, R.layout.item, laptimes));

					bt2.setBackgroundResource(R.drawable.lap);
				} else {
					// bt2 can only reach here when the watch is not running. Laps are cleared and
					// the list is rebound empty.
					stw.reset();
					lapText = "";
					bt1.setBackgroundResource(R.drawable.start);
					bt2.setBackgroundResource(R.drawable.nulla);
					laptimes.clear();
					lv.setAdapter(new MyCustomAdapter(StopwatchActivity.this,
							R.layout.item, laptimes));
				}
			}
		});

		// Created inside onCreate, so it is bound to the main looper. Posted runnables can then
		// touch the views.
		final Handler hanler = new Handler();

		// Refreshes the time display roughly every 10 ms
		Thread thr = new Thread(new Runnable() {

			@Override
			public void run() {
				// Ends once the activity is destroyed; an interrupt is only logged, and the loop carries on.
				while (!isDestroyed()) {

					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {

						e1.printStackTrace();
					}
					hanler.post(new Runnable() {

						@Override
						public void run() {

							// The 5 ms rounds to hundredths, the same as in the lap rows.
							long milliseconds = stw.getElapsedTimeMilli() + 5;
							int milis = (int) milliseconds % 1000;
							int seconds = (int) (milliseconds / (1000)) % 60;
							int minutes = (int) (milliseconds / (60000) % 60);
							int hours = (int) (milliseconds / (3600000) % 24);
							String s = String.format("%02d:%02d:%02d.",
									hours, minutes, seconds);
							tv1.setText(s);
							tv2.setText(String.format("%02d", milis / 10));

						}
					});

				}

			}
		});

		thr.start();
		// Ads are set up after the UI wiring. The interstitial loaded here is the one
		// onBackPressed later shows.
		admobLoader = new AdmobLoader(findViewById(R.id.ad), this);
		admobLoader.setInterstetialKey(getResources().getString(R.string.key_interstetial));
		admobLoader.loadBanner();
		admobLoader.loadOnlyInterestetial();

	}

}
