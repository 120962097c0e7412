/*
 * Wraps one private SharedPreferences file that is opened lazily from CoreInternal.context on
 * first use, so that context must be set before any call. Values are read back by key and written
 * in batches through putValues. A/B testing flags are parsed with Gson from a stored JSON string.
 */
package app.support

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.calnevia.live.customization.ABFlags
import core.CoreInternal
import app.utils.GsonHolder

object PrefsStore {
    @get:JvmName("lazyPrefs")
    private val prefs by lazy { CoreInternal.context.getSharedPreferences("com.calnevia.live", Context.MODE_PRIVATE) }

    fun getPrefs(): SharedPreferences {
        return prefs
    }

    fun getString(key: String): String? {
        return getPrefs().getString(key, null)
    }

    /**
     * Applies all pairs in a single edit. A null value removes the key, and values other than
     * String, Long or Boolean are silently skipped; putValues("a" to "x", "b" to null) writes a
     * and removes b.
     */
    fun putValues(vararg keyValues: Pair<String, Any?>) {
        prefs.edit {
            keyValues.forEach { (key, value) ->
                if (value != null) {
                    when (value) {
                        is String -> putString(key, value)
                        is Long -> putLong(key, value)
                        is Boolean -> putBoolean(key, value)
                    }
                } else {
                    remove(key)
                }
            }
        }
    }

    fun getAbTestingFlags(): ABFlags? {
        // An absent key gives a null string, which Gson's fromJson maps to null, so missing flags
        // return null instead of throwing.
        return GsonHolder.gson.fromJson(
            getString("com.calnevia.live.KEY_AB_TESTING_CONFIGS"),
            ABFlags::class.java
        )
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit {
            putBoolean(key, value)
        }
    }

    fun getBoolean(key: String): Boolean {
        // A key that was never written reads as false.
        return prefs.getBoolean(key, false)
    }
}
