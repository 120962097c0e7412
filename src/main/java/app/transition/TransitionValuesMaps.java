package app.transition;

import android.util.SparseArray;
import android.view.View;

/**
 * Lookup tables for captured values, indexed by view, view id, item id and name.
 */
public class TransitionValuesMaps {
    public final u0.a_2<View, TransitionValues> viewValues = new u0.a_2<>();
    public final SparseArray<View> idViews = new SparseArray<>();
    public final u0.f_2<View> itemIdViews = new u0.f_2<>();
    public final u0.a_2<String, View> namedViews = new u0.a_2<>();
}
