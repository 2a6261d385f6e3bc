/*
 * Marker subtype of ResponseListener that adds no methods of its own.
 */
package com.bmob.btp.listener;

public interface VideoPlayListener extends ResponseListener {
}
