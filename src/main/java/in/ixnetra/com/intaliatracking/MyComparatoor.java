/*
 * Orders DashBoardDataBean items by device IMEI, comparing the strings lexicographically.
 */
package in.ixnetra.com.intaliatracking;

import java.util.Comparator;

public class MyComparatoor implements Comparator<DashBoardDataBean> {

    @Override
    public int compare(DashBoardDataBean lhs, DashBoardDataBean rhs) {
        return lhs.get_deviceImeiNumber().compareTo(rhs.get_deviceImeiNumber());
    }
}
