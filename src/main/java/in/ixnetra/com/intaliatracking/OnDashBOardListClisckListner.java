/*
 * Callback that reports a click on a dashboard list row by its position.
 */
package in.ixnetra.com.intaliatracking;

public interface OnDashBOardListClisckListner {

    public void OnDashBOardListClick(int position);
}
