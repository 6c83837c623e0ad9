/*
 * Runs a live wallpaper that draws an analog pendulum clock and rings a bell at chime time. The
 * clock has a background picture, a face that cycles through three images so it appears to swing,
 * and hour, minute and second hands. onCreateEngine reads the screen size and preloads bitmaps for
 * its ClockEngine. The engine then redraws through drawFrame about every 16 ms while visible,
 * using a Handler on the thread that created it. drawFrame rereads the theme, background, size,
 * position and second-hand settings on every frame and drops any cached bitmap whose setting
 * changed so that it reloads. Bitmaps, the MediaPlayer and the chime flags live in the outer
 * service and are shared by the engine's callbacks.
 */
package com.solviria.clock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.solviria.clock.util.ClockSettings;
import com.solviria.clock.util.Logger;
import com.solviria.clock.util.PrefStore;
import com.solviria.clock.util.DeviceUtils;
import com.solviria.pendulum.christmas.clock.R;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class MyWallpaperService extends WallpaperService {
	private ClockEngine engine;

	/**
	 * Background already scaled to the screen size; null means loadBackground must run before
	 * drawing, which drawFrame checks.
	 */
	private Bitmap scaledBackground; 
	private Bitmap faceBitmap, hourHandBitmap, minuteHandBitmap, secondHandBitmap;
	float secondsAngle = 0;
	/**
	 * Theme and background indexes last read from preferences; drawFrame compares them with the
	 * stored values to detect a change.
	 */
	int themeIndex = 0;
	int backgroundIndex=0;
	/**
	 * Picks the face image for the next frame: 2 loads 2.png, 3 loads 3.png, 4 loads 2.png again
	 * and 1 loads 1.png, so the face shows 2,3,2,1,2 and swings back and forth.
	 */
	int faceFrame = 2;
	
	
	
	private MediaPlayer player;
	/**
	 * True from the start of a chime until its last strike completes, which stops drawFrame from
	 * starting another chime meanwhile.
	 */
	private Boolean soundPlaying = false;
	/**
	 * Static and set in onCreateEngine; all drawing is centred on half of these values.
	 */
	public static int screenWidth; 
	public static int screenHeight;

	private class ClockEngine extends Engine {
		private Paint paint = new Paint();
		private boolean visible = true;
		private final Handler handler = new Handler();
		private final Runnable drawTask = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		/**
		 * The first frame is posted rather than drawn here, so it runs only after the current
		 * handler message finishes, once onCreateEngine has set the screen size and bitmaps.
		 */
		public ClockEngine() {
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);
			setTouchEventsEnabled(true);

			handler.post(drawTask);
		}

		/**
		 * Strikes wanted and strikes made so far, shared by drawFrame, playChime and the
		 * completion listener.
		 */
		int repeatCount =1;
		int playCount = 0;

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			// drawFrame schedules its own next frame, and the extra post does no harm because
			// every drawFrame removes pending posts before scheduling, leaving one frame queued.
			if (visible) { 
				loadBackground();
				drawFrame();
				handler.post(drawTask);
			}
			else
			{
				// Stops the redraw loop and cuts off any chime; clearing soundPlaying lets a later
				// frame start a new chime.
				handler.removeCallbacks(drawTask);
				soundPlaying = false; 
				try {
					if (player != null) { 
						try { 
							player.stop();
							player.release();
							player = null;
						} catch (IllegalStateException e) { 
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder); 
			// With visible false, drawFrame no longer posts another frame.
			this.visible = false;
			try { 
				handler.removeCallbacks(drawTask);
			} catch (Exception e) { 
				e.printStackTrace();
			}
			soundPlaying = false;
			try {
				if (player != null) {
					if (player.isPlaying()) {
						player.stop();
					}
					player.release();
				}
			} catch (IllegalStateException e) { 
				e.printStackTrace();
				return;
			}
			try {
				if (player != null) { 
					player = null;
				}
			} catch (Exception e) { 
				e.printStackTrace();
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) { 
			super.onTouchEvent(event); 
			// Each touch reloads the background using the index drawFrame last read from
			// preferences.
			loadBackground();
		}

		private void drawFrame() {
			// A changed theme recycles the cached hands, so the null checks further down load the
			// new theme's files; the face needs no recycling because it is loaded every frame.
			if(themeIndex != PrefStore.getInt(getApplicationContext(), ClockSettings.KEY_CLOCK, 0)){
				try{
					if(hourHandBitmap!=null){
						hourHandBitmap.recycle(); 
						hourHandBitmap = null;
					} 
				}catch (Exception e) {
					e.printStackTrace();
				}

				try{
					if(minuteHandBitmap!=null){
						minuteHandBitmap.recycle();
						minuteHandBitmap = null;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				try{
					if(secondHandBitmap!=null){
						secondHandBitmap.recycle();
						secondHandBitmap = null;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				try{
					System.gc();
				}catch (Exception e) { 
					e.printStackTrace();
				}
			}
			// A changed background is dropped here and reloaded by the null check below; the
			// indexes are updated first, so loadBackground picks the new file.
			if(backgroundIndex != PrefStore.getInt(getApplicationContext(), ClockSettings.KEY_BACKGROUND, 0)){
				try{
					if(scaledBackground!=null){
						scaledBackground.recycle();
						scaledBackground = null;
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				try{
					System.gc();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			themeIndex= PrefStore.getInt(getApplicationContext(), ClockSettings.KEY_CLOCK, 0);
			backgroundIndex= PrefStore.getInt(getApplicationContext(),ClockSettings.KEY_BACKGROUND,0);
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try {				 
				canvas = holder.lockCanvas();
				if (canvas != null) {
					// Clock size defaults to half of maxTextSize; the position value shifts the
					// whole clock down from the screen centre.
					int clockSize = PrefStore.getInt(getApplicationContext(), "Christmas Pendulum Clock: PREF_TextSize", ClockSettings.maxTextSize/2);
					int clockPositionSize = PrefStore.getInt(getApplicationContext(), "Christmas Pendulum Clock: PREF_ClockPos", 0);
					Calendar cal = Calendar.getInstance();
					// Calendar.HOUR runs 0 to 11, so the hour angle stays within 0 to 330 degrees
					// plus the minute share.
					int hours = cal.get(Calendar.HOUR);
					int minutes = cal.get(Calendar.MINUTE);
					int seconds = cal.get(Calendar.SECOND);
					int milliseconds = cal.get(Calendar.MILLISECOND);
					
					canvas.drawColor(Color.BLACK);
					if(scaledBackground==null){
						loadBackground();
					}
					
					canvas.drawBitmap(scaledBackground,0 , 0, paint); 

					if (faceFrame == 1){ 
						faceBitmap = DeviceUtils.loadAssetBitmap(getApplicationContext(),"theme"+themeIndex, "1.png");
						faceFrame = 2;  
					}else if (faceFrame == 2){ 
						faceBitmap = DeviceUtils.loadAssetBitmap(getApplicationContext(),"theme"+themeIndex, "2.png");
						faceFrame = 3;  
					}else if (faceFrame == 3){ 
						faceBitmap = DeviceUtils.loadAssetBitmap(getApplicationContext(),"theme"+themeIndex, "3.png");
						faceFrame = 4;  
					}else if (faceFrame == 4){ 
						faceBitmap = DeviceUtils.loadAssetBitmap(getApplicationContext(),"theme"+themeIndex, "2.png");
						faceFrame = 1;  
					}
						
					if(hourHandBitmap==null){
						hourHandBitmap = DeviceUtils.loadAssetBitmap(getApplicationContext(),"working", ClockSettings.hourHandFiles[themeIndex]);
					}
					if(minuteHandBitmap==null){
						minuteHandBitmap = DeviceUtils.loadAssetBitmap(getApplicationContext(),"working", ClockSettings.minuteHandFiles[themeIndex]);
					}
					if(secondHandBitmap==null){
						secondHandBitmap = DeviceUtils.loadAssetBitmap(getApplicationContext(),"working", ClockSettings.secondHandFiles[themeIndex]);
					}  
					// scale the frame to the clock size
					Bitmap resizedFrame = DeviceUtils.resizeBitmap(faceBitmap,
							clockSize, 2 * clockSize);
					// The face is drawn unrotated, twice as tall as it is wide, and centred on the
					// pivot.
					canvas.drawBitmap(resizedFrame, screenWidth / 2
							- resizedFrame.getWidth() / 2, screenHeight / 2
							- resizedFrame.getHeight() / 2 + clockPositionSize,
							paint);
					// draw hour
					int degreeHour = hours * 30 + minutes / 2;
					// Canvas rotations add up, so each later hand is turned by its difference from
					// the angle already applied. At 3:40:30 the hour angle is 3*30+40/2 = 110
					// degrees.
					canvas.rotate(degreeHour, screenWidth / 2, screenHeight
							/ 2 + clockPositionSize);
					Bitmap resizedClockHands = DeviceUtils.resizeBitmap(hourHandBitmap,
							clockSize, clockSize);
					// Each hand is scaled to a clockSize square and centred on the pivot, so the
					// rotation turns it about its middle.
					canvas.drawBitmap(resizedClockHands, screenWidth / 2
							- resizedClockHands.getWidth() / 2, screenHeight
							/ 2 - resizedClockHands.getHeight() / 2
							+ clockPositionSize, paint);

					// draw minute
					int minutesAngle = minutes * 6 + seconds / 10;
					// Continuing the example, minutesAngle is 40*6+30/10 = 243, so the canvas
					// turns 133 degrees more; integer division moves the hand one degree every 10
					// seconds.
					int degreeMinute = minutesAngle - degreeHour;
					canvas.rotate(degreeMinute, screenWidth / 2, screenHeight
							/ 2 + clockPositionSize);
					resizedClockHands = DeviceUtils.resizeBitmap(minuteHandBitmap,
							clockSize, clockSize);
					canvas.drawBitmap(resizedClockHands,
							screenWidth / 2 - resizedClockHands.getWidth()
									/ 2, screenHeight / 2
									- resizedClockHands.getHeight() / 2
									+ clockPositionSize, paint);
					if (PrefStore.getBoolean(getApplicationContext(),
							ClockSettings.KEY_SHOW_SECOND, true)) {
						if (PrefStore.getBoolean(getBaseContext(),
								ClockSettings.KEY_ANIMATION, false)) {
							// Smooth mode adds the millisecond share, so 15 s 500 ms gives 90+3 =
							// 93 degrees; otherwise the hand jumps 6 degrees each second.
							secondsAngle = seconds * 6 + milliseconds * 6
									/ 1000f;
						} else {
							secondsAngle = seconds * 6;
						}
						// draw second; the canvas already stands at the minute angle
						canvas.rotate(secondsAngle - minutesAngle, screenWidth / 2, screenHeight
								/ 2 + clockPositionSize);
						resizedClockHands = DeviceUtils.resizeBitmap(
								secondHandBitmap, clockSize, clockSize);
						canvas.drawBitmap(resizedClockHands,
								screenWidth / 2 - resizedClockHands.getWidth()
										/ 2, screenHeight / 2
										- resizedClockHands.getHeight() / 2
										+ clockPositionSize, paint);

					}
					// A result of -1 means no chime; hour 0 rings 12 strikes, and any other hour
					// rings that many.
					int hourInt = DeviceUtils.getChimeHour();
					if (hourInt != -1 && !soundPlaying ) {
						soundPlaying = true;
						playCount = 0;
						if(hourInt == 0){
							repeatCount = 12;
						}else{
							repeatCount = hourInt;
						}  
						playChime(getApplicationContext());
					}
				}
			} finally {
				// The canvas is posted only if lockCanvas returned one, and an
				// IllegalArgumentException from posting is ignored, so the scheduling below still
				// runs.
				if (canvas != null)
					try {
						holder.unlockCanvasAndPost(canvas);
					} catch (IllegalArgumentException e) {
					}
			}

			// Removing pending posts before posting again keeps one frame queued, at roughly 60
			// frames per second while visible.
			handler.removeCallbacks(drawTask);
			if (visible) {
				handler.postDelayed(drawTask, 16);
			}
		}

		/**
		 * Replaces any old player with a new one for the bell and starts the first strike; the
		 * completion listener restarts it until playCount reaches repeatCount. With repeatCount 3,
		 * the start sets playCount to 1, two completions restart it at 2 and 3, and the third
		 * completion clears soundPlaying, giving three strikes.
		 */
		private void playChime(final Context context) {
			try {
				boolean soundEnabled = PrefStore.getBoolean(getBaseContext(),
						ClockSettings.KEY_SOUND, true);
				Logger.log("ISSound", "ISSound=" + soundEnabled);
				if (soundEnabled) {
					try {
						if (player != null) {
							if (player.isPlaying()) {
								player.stop();
							} 
							player.release();
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}

					try {
						if (player != null) {
							player = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					player = MediaPlayer.create(context, R.raw.bell1);
					
					// Нужно зарегистрировать OnCompletitionListener
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
						@Override
						public void onCompletion(MediaPlayer mp) { 
							if(playCount < repeatCount){
								mp.seekTo(0);
								mp.start();
								playCount++;
								if(playCount > repeatCount){
									playCount=0;
									soundPlaying = false;
								}
							}else{
								soundPlaying = false;
							}
						}});
										
					player.setScreenOnWhilePlaying(true);
					soundPlaying = true;
					player.start();
					playCount ++;
				} else {
					// With sound off the flag is cleared, so a later frame that still gets a chime
					// hour calls here again and rereads the setting.
					try {
						soundPlaying = false;
						if (player != null) { 
							player.stop();
							player.release();
							player = null;
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) { 
		
			
			// Rescales the current background to the new surface size; a failure here is only
			// logged, and the second attempt below reloads from assets if memory runs out.
			try { 
				scaledBackground = Bitmap.createScaledBitmap(scaledBackground, width, height, true);		 
			} catch (Exception e) { 
				 
				e.printStackTrace();
			}
			
			try{
 
				scaledBackground = Bitmap.createScaledBitmap(scaledBackground, width, height, true);		
			 
			} catch (OutOfMemoryError e) {
				 
				if(scaledBackground!=null){
					scaledBackground.recycle();
					scaledBackground = null;
					System.gc();
				}
				loadBackground();				
			}
			super.onSurfaceChanged(holder, format, width, height);
		}
	}
	
	/**
	 * Preloads the face and hands for the saved theme; because themeIndex is set here, the first
	 * drawFrame sees no theme change and keeps these bitmaps.
	 */
	private void loadThemeBitmaps() { 
		try{
			themeIndex= PrefStore.getInt(getApplicationContext(), ClockSettings.KEY_CLOCK, 0);
					faceBitmap = DeviceUtils.loadAssetBitmap(getApplicationContext(),"theme"+themeIndex, "2.png");
					hourHandBitmap = DeviceUtils.loadAssetBitmap(getApplicationContext(),"working", ClockSettings.hourHandFiles[themeIndex]);
					minuteHandBitmap = DeviceUtils.loadAssetBitmap(getApplicationContext(),"working", ClockSettings.minuteHandFiles[themeIndex]);
					secondHandBitmap = DeviceUtils.loadAssetBitmap(getApplicationContext(),"working", ClockSettings.secondHandFiles[themeIndex]);
				}catch (Exception e) {
					e.printStackTrace();
				}
	}

	/**
	 * Recycles the old background before decoding, so both are not held at once, then scales the
	 * asset for backgroundIndex to the screen.
	 */
	public void loadBackground() {	
		try{ 
			if(scaledBackground!=null){
				scaledBackground.recycle();
				scaledBackground = null;
				System.gc();
			}
			scaledBackground = Bitmap.createScaledBitmap(DeviceUtils.loadAssetBitmap(getApplicationContext(),"working", ClockSettings.backgroundFiles[backgroundIndex]), screenWidth, screenHeight, true);
		}catch(OutOfMemoryError ex){ 
			if(scaledBackground!=null){
				scaledBackground.recycle();
				scaledBackground = null;
				System.gc();
			}
			 
			// After running out of memory, decodes again as RGB_565, which uses two bytes per
			// pixel instead of the four of ARGB_8888; a sample size of 1 keeps full resolution.
			BitmapFactory.Options options = new BitmapFactory.Options();
    		options.inPreferredConfig = Bitmap.Config.RGB_565;
    		options.inSampleSize = 1;
    		options.inPurgeable = true;  
    				
			scaledBackground = Bitmap.createScaledBitmap(DeviceUtils.loadAssetBitmap(getApplicationContext(),"working", ClockSettings.backgroundFiles[backgroundIndex], options), screenWidth, screenHeight, true);
		}catch (Exception e) { 
			e.printStackTrace();
		} 
	}

	@Override
	public Engine onCreateEngine() {
		// backgroundIndex is still its field value here, so if the saved background differs, the
		// first drawFrame swaps it in.
		engine = new ClockEngine();
		
		WindowManager wm = (WindowManager)getSystemService (Context.WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	screenWidth = display.getWidth();
    	screenHeight = display.getHeight();		
		loadBackground();	
		loadThemeBitmaps();
		return engine;
	}

	@Override
	public void onDestroy() {
		// Stops and releases any player on shutdown; an IllegalStateException from a player in the
		// wrong state is ignored.
		super.onDestroy();
		try {
			if (player != null) { 
				if(player.isPlaying()){
					player.stop();
					soundPlaying = false;
				} 
				player.release(); 
			}
		} catch (IllegalStateException e) {
		}
	}

}
