package net.norvobex.randgen;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer while resumed and reports a shake: several strong jolts, each well
 * above gravity and apart from the one before, within about a second.
 */
public class ShakeListener implements SensorEventListener {

    // A reading counts as a jolt at 2.5 g or more; a phone at rest reads 1 g.
    private static final float JOLT_FORCE = 2.5f;
    /**
     * SensorEvent timestamps are in nanoseconds, so this is 100 ms. SHAKE_WINDOW_NS is 1 s.
     */
    private static final long MIN_JOLT_GAP_NS = 100000000L;
    private static final long SHAKE_WINDOW_NS = 1000000000L;
    private static final int JOLTS_PER_SHAKE = 3;

    private SensorManager mSensorManager;
    private OnShakeListener mShakeListener;
    private int mJoltCount;
    private long mFirstJoltTime;
    private long mLastJoltTime;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mShakeListener = listener;
    }

    public void resume() {
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);
    }

    public void pause() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The length of the vector, in g. For example, (30, 0, 0) gives 30 / 9.81 ≈ 3.06 g, which
        // is a jolt, while (12, 0, 9) gives 15 / 9.81 ≈ 1.53 g, which is not.
        double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;

        // Readings of one jolt that follow each other closely count once.
        if (force < JOLT_FORCE || (mJoltCount > 0 && event.timestamp - mLastJoltTime < MIN_JOLT_GAP_NS))
            return;

        // A jolt too long after the first of the run starts a new run.
        if (mJoltCount == 0 || event.timestamp - mFirstJoltTime > SHAKE_WINDOW_NS) {
            mJoltCount = 0;
            mFirstJoltTime = event.timestamp;
        }
        mJoltCount++;
        mLastJoltTime = event.timestamp;

        if (mJoltCount >= JOLTS_PER_SHAKE) {
            // The count is reset after each shake, so the next shake needs three new jolts.
            mJoltCount = 0;
            if (mShakeListener != null)
                mShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
