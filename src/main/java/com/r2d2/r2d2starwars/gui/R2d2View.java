package com.r2d2.r2d2starwars.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.r2d2.r2d2starwars.R;
import com.r2d2.r2d2starwars.effects.AltitudeEffect;
import com.r2d2.r2d2starwars.effects.AngleSwingEffect;
import com.r2d2.r2d2starwars.effects.Effect;
import com.r2d2.r2d2starwars.effects.FullRotationEffect;
import com.r2d2.r2d2starwars.effects.GlowScanEffect;
import com.r2d2.r2d2starwars.effects.LatitudeSweepEffect;
import com.r2d2.r2d2starwars.effects.LightFlickerEffect;
import com.r2d2.r2d2starwars.errors.R2d2Exception;
import com.r2d2.r2d2starwars.sensors.ShakeDetector;
import com.r2d2.r2d2starwars.sensors.ShakeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Image view that answers shake events with a sound and a set of animated effects. Effect threads
 * change the drawing state through the setters, and onDraw reads that state on the UI thread.
 */
public class R2d2View extends ImageView implements ShakeListener {

    private MediaPlayer mPlayer = null;
    private float mAngle = 0.0f;
    private int mLightIntensity = 0;
    private boolean mGlow = false;
    private Rect mGlowClip = null;
    private int mAltitude = 0;
    private int mLatitude = 0;
    private Thread mEffectThread;
    private ShakeDetector mSensorMonitor = null;
    // load the base r2d2 image
    private Bitmap mR2d2Bitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.r2d2);
    // same size bitmap contains the "on" part of the r2d2 light
    private Bitmap mLightBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.r2d2_light);
    // same size bitmap contains the "on" part of the r2d2 glow scanner
    private Bitmap mGlowBitmap = BitmapFactory.decodeResource(getResources(),
            R.drawable.r2d2_glow);
    boolean mSuspended;
    private SharedPreferences mPreferences = null;
    private SharedPreferences.OnSharedPreferenceChangeListener mPrefsListener;
    /**
     * Time in ms that this view was last used.
     */
    long mLastActivityTime;
    /**
     * Inactivity thread;
     */
    private Thread mInactivityThread;
    /**
     * Handler that will start the inactive sequence
     */
    Handler mInactiveHandler;
    /**
     * Handler that will redraw the screen from the effect threads.
     */
    Handler mRedrawHandler = new RedrawHandler(this);

    public R2d2View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public R2d2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public R2d2View(Context context) {
        super(context);
    }

    /**
     * Reaction when an event occurs.
     * @param level level of reaction
     * 0 = inactive, 1 = start, 2 = weak, 3 = medium, 4 = strong
     */
    private void reactTo(int level) {
        // While paused, nothing plays, no effect starts and the activity time stays as it is.
        if (mSuspended) {
            // don't react to anything
            return;
        }

        // first, play a sound
        playSound(level);
        // then, trigger the effects
        startEffects(level);
        // update the activity time
        mLastActivityTime = System.currentTimeMillis();
    }

    /**
     * Play a sound of the selected type.
     * @param level type of sound to play
     * 0 = inactive, 1 = start, 2 = weak, 3 = medium, 4 = strong
     */
    private void playSound(int level) {
        // Uses the same lock as onDraw and the synchronized setters, so two callers never stop and
        // replace mPlayer at the same time.
        synchronized(this) {
            try {
                int[] types;
                // generate the range for the file type
                switch(level) {
                    // Levels 0 and 1 share the intro sounds.
                    case 0:
                    case 1:
                        types = new int[] { R.raw.intro_1, R.raw.intro_2,
                            R.raw.intro_3, R.raw.intro_4 };
                        break;
                    case 2:
                        types = new int[] { R.raw.weak_1, R.raw.weak_2,
                            R.raw.weak_3, R.raw.weak_4, R.raw.weak_5,
                            R.raw.weak_6, R.raw.weak_7 };
                        break;
                    case 3:
                        types = new int[] { R.raw.medium_1, R.raw.medium_2,
                            R.raw.medium_3, R.raw.medium_4, R.raw.medium_5,
                            R.raw.medium_6, R.raw.medium_7, R.raw.medium_8 };
                        break;
                    case 4:
                    // Any level outside 0 to 4 plays a strong sound.
                    default:
                        types = new int[] { R.raw.strong_1, R.raw.strong_2,
                            R.raw.strong_3 };
                        break;
                }
    
                // play sounds from resources by running them from start to
                // finish. before running a new one, stop and release the
                // old one
                try {
                    // The previous player is stopped and released before a new one is created, so
                    // only one player holds audio resources.
                    if (mPlayer != null) {
                        if (mPlayer.isPlaying()) {
                            mPlayer.stop();
                        }
                        mPlayer.release();
                    }
                } catch (Exception e) {
                    // some error touching the player
                    Log.w("R2d2View", "Error while stopping player: " + e.getMessage());
                }
    
                // play a random sound
                mPlayer = MediaPlayer.create(getContext(),
                    types[new Random().nextInt(types.length)]);
                mPlayer.start();
            } catch (Exception e) {
                // If create returns null, start throws and the exception is caught here, so that
                // reaction has no sound.
                Log.w("R2d2View", "Unable to play sound: " + e.getMessage());
            }
        }
    }

    /**
     * Start an effect.
     * @param level
     * 0 = inactive, 1 = start, 2 = weak, 3 = medium, 4 = strong
     */
    private void startEffects(int level) {
        // Builds the effects for a level and runs them on a new thread, replacing any running one.
        // The last EffectRunner argument is the pause in ms between frames, for example 80 for the
        // slow wake-up and 10 for a strong shake. Level 0 uses its own idle set about half the
        // time and otherwise falls through to the level 1 set.
        List<Effect> list;
        EffectRunner runner = null;
        switch(level) {
            case 0:
                if (randomBoolean()) {
                    list = new ArrayList<Effect>(3);
                    list.add(new AltitudeEffect(this, 50, 7, 4));
                    list.add(new LightFlickerEffect(this, 10, 8, 5));
                    list.add(new GlowScanEffect(this, randomBoolean() ? 2 : 4));
                    runner = new EffectRunner(this, list, 25);
                    break;
                }
                // else fall through
            case 1:
                list = new ArrayList<Effect>(4);
                list.add(new AltitudeEffect(this, 50, 7, 4));
                list.add(new AngleSwingEffect(this, 
                    (randomBoolean() ? 1 : -1) * 10, 5));
                list.add(new LightFlickerEffect(this, 10, 10, 5));
                if (randomBoolean()) {
                    list.add(new GlowScanEffect(this));
                }
                runner = new EffectRunner(this, list, 80);
                break;
            case 2:
                list = new ArrayList<Effect>(3);
                list.add(new AngleSwingEffect(this, 
                    (randomBoolean() ? 1 : -1) * 15, 6));
                list.add(new LightFlickerEffect(this, 10, 6, 5));
                list.add(new GlowScanEffect(this, randomBoolean() ? 2 : 3));
                runner = new EffectRunner(this, list, 30);
                break;
            case 3:
                list = new ArrayList<Effect>(5);
                if (randomBoolean()) {
                    list.add(new AltitudeEffect(this, -170, 10, 7));
                }
                if (randomBoolean()) {
                    list.add(new LatitudeSweepEffect(this, -170, 170, 15, 8));
                }
                if (randomBoolean()) {
                    list.add(new AngleSwingEffect(this, 
                        (randomBoolean() ? 1 : -1) * 20, 10));
                }
                list.add(new LightFlickerEffect(this, 10, 8, 5));
                list.add(new GlowScanEffect(this, randomBoolean() ? 5 : 3));
                runner = new EffectRunner(this, list, 20);
                break;
            case 4:
            default:
                list = new ArrayList<Effect>(3);
                list.add(new FullRotationEffect(this, randomBoolean()));
                list.add(new LightFlickerEffect(this, 10, 12, 5));
                runner = new EffectRunner(this, list, 10);
                break;
        }

        // if is already running...
        if (mEffectThread != null && mEffectThread.isAlive()) {
            // ...stop the current effect
            mEffectThread.interrupt();
        }
        // start the new thread
        mEffectThread = new Thread(runner);
        mEffectThread.start();
    }

    /**
     * Start listening
     */
    private void start() {
        // make sure the screen stay awake
        setKeepScreenOn(true);
        // make sure we start the activity un-suspended
        mSuspended = false;
        // make sure inactivity resets
        mLastActivityTime = -1;
        // start by "waking" up the r2d2
        reactTo(1);
        // instantiate the inactive handler
        mInactiveHandler = new InactiveHandler(this);
        // The handler must exist before the watcher starts, because the watcher posts to it. It is
        // created here on the thread that attaches the view, so onInactive runs on that thread's
        // looper. A thread runs once, so each attach starts a new watcher.
        mInactivityThread = new Thread(new InactivityWatcher(this));
        mInactivityThread.start();
    }

    /**
     * Stop listening
     */
    private void stop() {
        // stop the sensor monitor
        if (mSensorMonitor != null) {
            // Sensors stop first, so no shake can start a new reaction during teardown.
            mSensorMonitor.stop();
        }

        // release the player
        try {
            mPlayer.stop();
        } catch (Exception e) {
            Log.i("R2d2View", "Error stopping player: " + e.getMessage());
        }

        try {
            mPlayer.release();
        } catch (Exception e) {
            Log.i("R2d2View", "Error releasing player: " + e.getMessage());
        }

        // release the preference listener
        if (mPreferences != null) {
            mPreferences.unregisterOnSharedPreferenceChangeListener(mPrefsListener);
        }

        // stop the threads
        if (mInactivityThread != null) {
            // Interrupting wakes both threads from sleep, and that ends their loops.
            mInactivityThread.interrupt();
        }
        if (mEffectThread != null) {
            mEffectThread.interrupt();
        }
    }

    /**
     * Callback when inactive for a longer periode of time.
     */
    final void onInactive() {
        Log.d("R2d2View", "Inactive detected");
        reactTo(0);
    }

    /**
     * Load the sensitivy from the preferences.
     */
    final void loadSensitivity() {
        // The default is 5 when the value was never saved. This needs mPreferences and
        // mSensorMonitor, which setSensorManager sets before calling it.
        int sensitivity = mPreferences.getInt("r2d2_prefkey_sensitivity", 5);
        mSensorMonitor.setSensitivity(sensitivity);

        Log.d("R2d2View", "Sensitivty set to " + sensitivity);
    }

    /**
     * @return A boolean value that is randomly true or false.
     */
    private boolean randomBoolean() {
        // nextInt(2) gives 0 or 1 and % 2 leaves it unchanged, so this is true for 0, about half
        // the time.
        return new Random().nextInt(2) % 2 == 0;
    }

    /**
     * Pause reacting to events.
     */
    public void pause() {
        // Only reactTo checks this flag. A running effect carries on, and the watcher skips its
        // idle message.
        mSuspended = true;
    }

    /**
     * Resume receiving events.
     */
    public void resume() {
        // if suspended, we resume
        if (mSuspended) {
            // update the last activity time, or we'll start the inactive
            mLastActivityTime = System.currentTimeMillis();
            mSuspended = false;
        }
    }

    /**
     * A "strong" shake event has been triggered.
     * @see ShakeListener#onStrongShake()
     */
    @Override
    public void onStrongShake() {
        reactTo(4);
    }

    /**
     * A "medium" shake event has been triggered.
     * @see ShakeListener#onMediumShake()
     */
    @Override
    public void onMediumShake() {
        reactTo(3);
    }

    /**
     * A "weak" shake event has been triggered.
     * @see ShakeListener#onWeakShake()
     */
    @Override
    public void onWeakShake() {
        reactTo(2);
    }

    /**
     * @return Current altitude of the R2d2 bitmap
     */
    public int getR2D2Altitude() {
        return mAltitude;
    }

    /**
     * @return Rotation of the r2d2
     */
    public float getR2D2Angle() {
        return mAngle;
    }

    /**
     * @return True if glow scanner is on.
     */
    public boolean getR2D2Glow() {
        return mGlow;
    }

    /**
     * @return Clip rectangle if glow scanner is on.
     */
    public Rect getR2D2GlowClip() {
        return mGlowClip;
    }

    /**
     * @return Current latitude of the R2d2 bitmap
     */
    public int getR2D2Latitude() {
        return mLatitude;
    }

    /**
     * @return Current light intensity.
     */
    public int getR2D2LightIntensity() {
        return mLightIntensity;
    }

    /**
     * @see View#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * Draw the view.
     * @param canvas canvas to draw on
     * @see View#onDraw(Canvas)
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // default paint
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // calculate draw offsets
        float left = (canvas.getWidth() / 2) - (mR2d2Bitmap.getWidth() / 2);
        // left uses integer halves, so odd sizes round down. For example, a canvas 481 wide with a
        // bitmap 200 wide gives 240 - 100 = 140.
        float top = (canvas.getHeight() / 2) - (mR2d2Bitmap.getHeight() / 2);

        // draw the actual bitmap
        if (mAngle != 0.0f) {
            // Matched by the restore at the end of the method, which uses the same test.
            canvas.save();

            // get the clipping rect
            Rect clip = canvas.getClipBounds();
            // A clip edge of 0 counts as unset, and the canvas size is used instead.
            int right = clip.right == 0 ? canvas.getWidth() : clip.right;
            int bottom = clip.bottom == 0 ? canvas.getHeight() : clip.bottom;

            // rotate around the center of the clipping rect.
            float rotateX = (right - clip.left) / 2.0f;
            // The pivot is half the clip's width and height. For a clip of 0..480 by 0..800 that
            // is (240, 400).
            float rotateY = (bottom - clip.top) / 2.0f;

            canvas.rotate(mAngle, rotateX, rotateY);
        }

        // fix the left and top offsets, to add latitude and altitude
        canvas.drawBitmap(mR2d2Bitmap, left + mLatitude, top + mAltitude,
            paint);

        // The glow is drawn after the body, so it lies on top. Its own save and restore keep the
        // clip off the light drawing.
        if (mGlow) {
            left = (canvas.getWidth() / 2) - (mGlowBitmap.getWidth() / 2);
            top = (canvas.getHeight() / 2) - (mGlowBitmap.getHeight() / 2);
            if (mGlowClip != null) {
                canvas.save();
                canvas.clipRect(mGlowClip);
            }
            canvas.drawBitmap(mGlowBitmap, left + mLatitude, top + mAltitude,
                paint);
            if (mGlowClip != null) {
                canvas.restore();
            }
        }

        // The light is drawn last, with its alpha set to the intensity. At 0 it is skipped.
        if (mLightIntensity > 0) {
            Paint lightPaint = new Paint();
            // The setter keeps this in 0..255. For example, 128 draws the light at about half
            // opacity.
            lightPaint.setAlpha(mLightIntensity);

            // calculate draw offsets
            left = (canvas.getWidth() / 2) - (mR2d2Bitmap.getWidth() / 2);
            top = (canvas.getHeight() / 2) - (mR2d2Bitmap.getHeight() / 2);

            // draw the light bitmap
            canvas.drawBitmap(mLightBitmap, left + mLatitude, top + mAltitude,
                lightPaint);
        }

        if (mAngle != 0.0f) {
            canvas.restore();
        }
    }

    /**
     * Update the altitude of the r2d2.
     * @param altitude new altitude of the r2d2
     */
    public synchronized void setR2D2Altitude(int altitude) {
        mAltitude = altitude;
    }

    /**
     * Update the angle of the r2d2.
     * @param angle new angle
     */
    public synchronized void setR2D2Angle(float angle) {
        mAngle = angle;
    }

    /**
     * Turn on/off the glow.
     * @param on True = on
     */
    public synchronized void setR2D2Glow(boolean on) {
        mGlow = on;
    }

    /**
     * Update the clipping rect of the glow drawing.
     * @param clip new clipping rect, or null.
     */
    public synchronized void setR2D2GlowClip(Rect clip) {
        mGlowClip = clip;
    }

    /**
     * Update the glow latitude of the r2d2.
     * @param latitude new glow latitude
     */
    public synchronized void setR2D2Latitude(int latitude) {
        mLatitude = latitude;
    }

    /**
     * Update light intensity.
     * @param intensity new intensity
     */
    public synchronized void setR2D2LightIntensity(int intensity) {
        // Clamped to the Paint alpha range: -5 becomes 0 and 300 becomes 255.
        mLightIntensity = Math.min(Math.max(intensity, 0), 255);
    }

    /**
     * Set the sensor manager to use.
     * @param manager New sensor manager
     */
    public void setSensorManager(SensorManager manager) {
        // A null manager leaves the view without shake input. It still plays the wake-up and idle
        // reactions.
        if (manager == null) {
            // do nothin'
            return;
        }
        // Only one detector per view. A second call throws, even with a different manager.
        if (mSensorMonitor != null) {
            throw new IllegalStateException("SensorManager already set");
        }
        // create a new sensor monitor
        mSensorMonitor = new ShakeDetector(manager);
        // If R2d2Exception is thrown, the later steps are skipped: no preference listener is
        // registered and the sensitivity is not loaded.
        try {
            // add ourselves as a shake listener
            mSensorMonitor.addListener(this);
            mSensorMonitor.start();
            // load the sensitivity from preferences
            mPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Kept in a field because SharedPreferences holds its listeners only weakly.
            mPrefsListener = new PreferenceListener(this);
            mPreferences.registerOnSharedPreferenceChangeListener(mPrefsListener);
            loadSensitivity();
        } catch(R2d2Exception e) {
            Toast.makeText(getContext(), "There are no sensors?", Toast.LENGTH_LONG).show();
        }
    }
}
