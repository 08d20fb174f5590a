/*
 * Groups a collection into a HashMap of lists keyed by the caller's key function; each list keeps
 * its items in iteration order, and empty input gives an empty map.
 */
package com.calridex.facecover.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupUtils {
    public interface GroupBy<T> {
        T keyOf(Object o);
    }

    public static <T extends Comparable<T>, D> Map<T, List<D>> groupBy(@NonNull Collection<D> data, @NonNull GroupBy<T> groupBy) {

        Iterator<D> iterator = data.iterator();
        Map<T, List<D>> result = new HashMap<>();

        while (iterator.hasNext()) {
            D item = iterator.next();
            // Items with equal keys share one list, and a null key is allowed by HashMap, so its
            // items are grouped too.
            T key = groupBy.keyOf(item);
            if (result.containsKey(key)) {
                result.get(key).add(item);
            } else {
                List<D> list = new ArrayList<>();
                list.add(item);
                result.put(key, list);
            }
        }
        return result;
    }
}
