/*
 * ArrayAdapter that displays one collection while keeping a parallel collection of keys, so each
 * list position maps both to a shown item and to its key. Keys must line up index by index with
 * the displayed objects passed as parentObjects.
 */
package com.quaralio.translate.views;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class KeyValueAdapter extends ArrayAdapter {
    private List keylist = null;
    private Object[] keyarray = null;

    public KeyValueAdapter(Context context, int resource) {
        super(context, resource);
    }

    public KeyValueAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public KeyValueAdapter(Context context, int resource, int textViewResourceId, List objects, List parentObjects) {
        super(context, resource, textViewResourceId, parentObjects);
        keylist = objects;
    }

    public KeyValueAdapter(Context context, int resource, int textViewResourceId, Object[] objects, Object[] parentObjects) {
        super(context, resource, textViewResourceId, parentObjects);
        keyarray = objects;
    }

    public KeyValueAdapter(Context context, int resource, List objects, List parentObjects) {
        super(context, resource, parentObjects);
        keylist = objects;
    }

    public KeyValueAdapter(Context context, int resource, Object[] objects, Object[] parentObjects) {
        super(context, resource, parentObjects);
        keyarray = objects;
    }

    /**
     * A key array takes precedence over a key list. A position outside the keys gives null, and
     * with no keys the displayed item itself is returned. Example: keys {"tr","en"} over items
     * {"Türkçe","English"}: position 1 gives "en", position 2 gives null.
     */
    public Object getItemKey(int position) {
        Object result = null;
        if (keyarray != null){
//            keys are array
            if (position >= 0 && position < keyarray.length) {
                result = keyarray[position];
            }
        } else if (keylist!=null){
//            keys are list
            if (position >= 0 && position < keylist.size()) {
                result = keylist.get(position);
            }
        } else {
//            if keys are null get value
            result = super.getItem(position);
        }
        return result;
    }
}
