/*
 * Builds a new mutable ArrayList holding only the given string, which may be null.
 */
package units;

import java.util.ArrayList;

public final class ListUtils {
    public static ArrayList<String> singleItemList(String item) {
        ArrayList<String> list;

        list = new ArrayList<String>();
        list.add(item);

        return list;
    }
}
