/*
 * Serializable converter whose serialize and deserialize both take any Object and return a String.
 */
package com.eldelin.fuugo.player.api;

import java.io.Serializable;

public interface Codec extends Serializable {
    String serialize(Object object);

    String deserialize(Object object);
}
