/*
 * Converts meters and meters per second into metric or imperial units, each result rounded to two
 * decimal places.
 */
package com.fenvonex.util;

public class UnitConverter {

    static int hour = 3600;

    public static float meterSecondToKilometerHour(float speed){

        float fSpeed = (float) 3.6 * speed;

        // Math.round yields an int count of hundredths, and casting it to float before dividing by
        // 100 keeps the fraction, so 1.25 m/s gives 4.5.
        return ((float) Math.round(fSpeed * 100)/100);
    }

    public static float meterSecondToMilesHour(float speed){

        float fSpeed = (float) 2.2369363 * speed;

        return ((float) Math.round(fSpeed * 100)/100);
    }

    public static float meterToMiles(float meter) {

        float fMeter = (float) 0.000621371192 * meter;

        // For example, 1609 meters gives about 0.9998 miles, which rounds to 1.0.
        return ((float) Math.round(fMeter * 100)/100);
    }

    public static float meterToKilometer(float meter) {

        float fMeter =  (float) 0.001 * meter;

        return ((float) Math.round(fMeter * 100)/100);
    }
}
