/*
 * Holds permission names as string constants: one platform cross-user permission and one
 * app-scoped push-message permission.
 */
package com.m494964963.zyj;

public final class Manifest {

	public static final class permission {

		public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";

		public static final String JPUSH_MESSAGE = "com.m494964963.zyj.permission.JPUSH_MESSAGE";
	}
}
