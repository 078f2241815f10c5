/*
 * Exposes the app's map-receive permission name as a string constant.
 */
package in.ixnetra.com.intaliatracking;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "in.ixnetra.com.intaliatracking.permission.MAPS_RECEIVE";
    }
}
