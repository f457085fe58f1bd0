package com.eldelin.fuugo.model.content;

import java.io.Serializable;

/**
 * Content rating with an optional time interval
 * during which the age limit is valid in.
 */
public final class ParentalRating implements Serializable {
    /**
     * Only "LINEAR" or "VOD", because the private constructor is reached only through the two
     * factories below.
     */
    public final String type;                // "LINEAR" or "VOD"
    public final String value;
    public final int age;
    public final int validFrom;            // start of the validity interval
    public final int validTo;            // end of the validity interval

    public static ParentalRating createLinear(String value, int age, int startTime, int endTime) {
        return new ParentalRating("LINEAR", value, age, startTime, endTime);
    }

    public static ParentalRating createVod(String value, int age, int startTime, int endTime) {
        return new ParentalRating("VOD", value, age, startTime, endTime);
    }

    /**
     * Private so callers must pick a type through createLinear or createVod.
     */
    private ParentalRating(String type, String value, int age, int startTime, int endTime) {
        this.type = type;
        this.value = value;
        this.age = age;
        this.validFrom = startTime;
        this.validTo = endTime;
    }

    /**
     * Example output: ParentalRating@type=VOD, value=X, age=12, valid=0-0.
     */
    @Override
    public final String toString() {
        String buffer = "ParentalRating@" +
                "type=" + type +
                ", value=" + value +
                ", age=" + age +
                ", valid=" + validFrom + "-" + validTo;
        return buffer;
    }
}
