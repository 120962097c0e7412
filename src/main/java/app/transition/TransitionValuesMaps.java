/*
 * Groups the lookup tables for a set of captured transition values: values per view, plus views
 * found by int id, long item id or string name.
 */
package app.transition;

import android.util.SparseArray;
import android.view.View;

public class TransitionValuesMaps {
    public final androidx.collection.ArrayMap<View, TransitionValues> viewValues = new androidx.collection.ArrayMap<>();
    public final SparseArray<View> idViews = new SparseArray<>();
    public final androidx.collection.LongSparseArray<View> itemIdViews = new androidx.collection.LongSparseArray<>();
    public final androidx.collection.ArrayMap<String, View> namedViews = new androidx.collection.ArrayMap<>();
}
