/*
 * Receives Request's answer text, or "" after a failure; Request ignores the returned value.
 */
package com.solneria.appwe.interfaces;

public interface RequestListener {
    String onEnd(String result);
}
