/*
 * Flattens a view hierarchy into a list by depth-first, pre-order recursion. Each ViewGroup
 * appears before its children, and children appear in index order. A view that is not a group
 * gives a one-element list containing itself. Example: a root group with child A (a group holding
 * C) and child B gives [root, A, C, B].
 */
package app.pow;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewTreeUtils {


    /**
     * get all child view of a view
     * @return ArrayList of View
     */

    public static ArrayList<View> getAllChild(View v) {

        if (!(v instanceof ViewGroup)) {
            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.add(v);
            return viewArrayList;
        }

        ArrayList<View> result = new ArrayList<>();

        ViewGroup vg = (ViewGroup) v;
        result.add(v);
        for (int i = 0; i < vg.getChildCount(); i++) {

            View child = vg.getChildAt(i);

            ArrayList<View> viewArrayList = new ArrayList<>();
            viewArrayList.addAll(getAllChild(child));

            result.addAll(viewArrayList);
        }
        return result;
    }

}
