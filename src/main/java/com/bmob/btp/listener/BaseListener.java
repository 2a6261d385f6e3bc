/*
 * Common parent of these callbacks; it adds nothing to onFailure.
 */
package com.bmob.btp.listener;

public interface BaseListener extends ErrorListener {
}
