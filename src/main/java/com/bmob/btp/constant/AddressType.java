/*
 * Integer codes that tell a job-server extra address from a cache-server one.
 */
package com.bmob.btp.constant;

/**extra地址的类型*/
public final class AddressType {
	public static final int JOB_SERVER = 0;
	public static final int CACHE_SERVER = 1;
}
