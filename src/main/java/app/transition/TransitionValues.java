/*
 * Holds one view's captured property values for a transition, keyed by property name, along with
 * the transitions that refer to them. Two instances are equal only for the same view instance and
 * equal value maps, and hashCode is built from the view and the map.
 */
package app.transition;

import android.view.View;

import androidx.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransitionValues {
    public final Map<String, Object> values = new HashMap<>();
    public View view;
    public final ArrayList<Transition> transitions = new ArrayList<>();

    @Deprecated
    public TransitionValues() {
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TransitionValues)) {
            return false;
        }
        TransitionValues transitionValues = (TransitionValues) obj;
        // The view is compared by reference, while the value maps are compared by content.
        return this.view == transitionValues.view && this.values.equals(transitionValues.values);
    }

    @Override
    public int hashCode() {
        // Calls view.hashCode(), so an instance made with the no-argument constructor throws a
        // NullPointerException here until view is set.
        return (this.view.hashCode() * 31) + this.values.hashCode();
    }

    @Override
    public String toString() {
        String result = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n"
                + "    view = " + this.view + "\n"
                + "    values:";
        for (String key : this.values.keySet()) {
            result = result + "    " + key + ": " + this.values.get(key) + "\n";
        }
        return result;
    }

    public TransitionValues(View view) {
        this.view = view;
    }
}
