/*
 * Holds one permission name constant, assembled from two string literals.
 */
package com.tormelin.mindiao;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String mindiao="getui.permission.GetuiService"
				+ ".com.tormelin.mindiao";
		}
}
