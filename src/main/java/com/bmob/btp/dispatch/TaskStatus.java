/*
 * Enumerates five task states; the enum itself defines no transitions between them.
 */
package com.bmob.btp.dispatch;

public enum TaskStatus {
	NEW, RUNNING, ACKNOWLEDGED, FINISHED, FAILED
}
