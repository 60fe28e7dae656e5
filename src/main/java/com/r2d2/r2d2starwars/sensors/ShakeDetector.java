package com.r2d2.r2d2starwars.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.r2d2.r2d2starwars.errors.R2d2Exception;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Listens to shake events and notifies the registered listeners.
 */
public class ShakeDetector implements SensorEventListener {

    /**
     * Used to access the accelerometer data of the device.
     */
    private SensorManager sensorManager;

    /**
     * Represents the sensitivity of the shake detector. A higher value makes this class more sensitive to the
     * change of acceleration. The valid value is a 1 to 10 float interval, with 5 by default.
     */
    private float sensitivity = 5;

    /**
     * The list of listeners to be notified on shake events.
     */
    private List listeners = null;

    /**
     * Constructor.
     * @param sensorManager Used to access the accelerometer data of the device.
     */
    public ShakeDetector(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    /**
     * Notifies the listeners about each intensity value detected.
     * @param intensity The intensity of the shake: 1 (strong), 2 (medium) or 3 (weak).
     */
    private void notifyListeners(int intensity) {
        // listeners stays null until the first addListener, so events before that notify nobody.
        if (listeners != null) {
            for (Iterator it= listeners.iterator(); it.hasNext();) {
                ShakeListener listener = (ShakeListener)it.next();
                // Intensities other than 1, 2 and 3 are ignored.
                switch (intensity) {
                    case 1: {
                        listener.onStrongShake();
                        break;
                    }
                    case 2: {
                        listener.onMediumShake();
                        break;
                    }
                    case 3: {
                        listener.onWeakShake();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Starts receiving updates from the sensor manager by registering a SensorEventListener.
     * @throws R2d2Exception When the device has no accelerometer to listen to.
     */
    public void start() throws R2d2Exception {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            throw new R2d2Exception();
        }
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Sets the sensitivity value. This value cannot be less than 1 nor greater than 10.
     * @param value The sensitivity value to use in the force calculation.
     */
    public void setSensitivity(float value) {
        // The bounds are inclusive; a value outside them is dropped and the previous sensitivity
        // is kept.
        if (value < 1 || value > 10) {
            return;
        }

        this.sensitivity = value;
    }

    /**
     * Adds the listener to the local listener list.
     * @param listener The listener to add.
     */
    public void addListener(ShakeListener listener) {
        if (listeners == null) {
            listeners = new LinkedList();
        }

        // The same listener can be added twice and is then notified twice per event.
        listeners.add(listener);
    }

    /**
     * Stops receiving events from the sensor manager.
     */
    public void stop() {
        // Unregisters this listener from every sensor it was registered for.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        /* nothing for now */
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        // An axis missing from values stays 0 instead of aborting the event.
        float axisX = 0, axisY = 0, axisZ = 0;

        // Extract the individual axis of the accelerometer
        try {
            axisY = event.values[1];
        } catch (Exception e) {
            // ignore
        }
        try {
            axisZ = event.values[2];
        } catch (Exception e) {
            // ignore
        }
        try {
            axisX = event.values[0];
        } catch (Exception e) {
            // ignore
        }

        float pow = axisX * axisX + (axisZ * axisZ + axisY * axisY);
        // Magnitude minus standard gravity, so a device at rest gives about 0; free fall gives
        // about -9.8, which the abs below counts as shaking.
        float acceleration = (float) Math.sqrt(pow) - SensorManager.GRAVITY_EARTH;
        float force = Math.abs(acceleration) * (sensitivity / 3); // Note that this value will be over 0 only when there was movement (acceleration) in the device
        // Thresholds are checked strongest first, so each event notifies one level only. With
        // sensitivity 5 the factor is 5/3, so strong needs an acceleration of 3.6, medium 1.2 and
        // weak 0.9; at sensitivity 10 these halve.
        if (force >= 6) {
            notifyListeners(1);
        } else if (force >= 2) {
            notifyListeners(2);
        } else if (force >= 1.5f) {
            notifyListeners(3);
        }
    }
}
