/*
 * Holds the index of one chunk read back from the chunks table.
 */
package com.bmob.btp.protocol.model;

/**断点记录里已发送的一个分块*/
public class CacheChunk {
	private final int index;

	public CacheChunk(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
