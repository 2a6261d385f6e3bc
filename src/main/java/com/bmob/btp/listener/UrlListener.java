/*
 * Marker subtype of MessageListener that adds no methods of its own.
 */
package com.bmob.btp.listener;

public interface UrlListener extends MessageListener {
}
