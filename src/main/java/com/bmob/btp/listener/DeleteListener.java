/*
 * Marker ActionListener; DeleteNotifier calls its onSuccess without arguments.
 */
package com.bmob.btp.listener;

public interface DeleteListener extends ActionListener {
}
