/*
 * Named holder of ParentalRating entries kept in insertion order, with lookup by rating type.
 */
package com.eldelin.fuugo.model.content;

import java.io.Serializable;
import java.util.Vector;

/**
 * Contains a collection of content ratings.
 */
public final class ParentalRatingSystem implements Serializable {
    public final Vector<ParentalRating> ratings = new Vector<ParentalRating>();
    public final String name;

    public ParentalRatingSystem(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return "ParentalRatingSystem@name=" + name;
    }

    public final void addRating(ParentalRating rating) {
        ratings.add(rating);
    }

    /**
     * Builds a new Vector on each call, keeping insertion order; since ratings are only made
     * through createLinear or createVod, type is always LINEAR or VOD, so any other argument,
     * including null, yields an empty result.
     */
    public final Vector<ParentalRating> findRatingsByType(String type) {
        Vector<ParentalRating> filtered = new Vector<ParentalRating>();
        for (ParentalRating rating : ratings) {
            if (rating.type.equals(type)) {
                filtered.add(rating);
            }
        }
        return filtered;
    }
}
