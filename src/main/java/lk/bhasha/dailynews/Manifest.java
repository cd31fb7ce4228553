/*
 * Defines the app's C2D_MESSAGE permission name as a string constant.
 */
package lk.bhasha.dailynews;

public  final class Manifest {
	
	public final static class permission {
		public final static String C2D_MESSAGE = "lk.bhasha.dailynews.permission.C2D_MESSAGE";
	}
}
