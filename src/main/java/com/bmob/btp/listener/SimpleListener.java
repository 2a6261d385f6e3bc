/*
 * Marker ActionListener; CacheUploader passes one to uploadCache for each file.
 */
package com.bmob.btp.listener;

public interface SimpleListener extends ActionListener {
}
