/*
 * Marker subtype of ResultListener; success still receives an untyped Object.
 */
package com.bmob.btp.listener;

public interface ValueListener extends ResultListener {
}
