/*
 * Formats a message with String.format and logs it as a warning.
 */
package util

import android.util.Log

object Logger {

    fun warn(tag: String, format: String, vararg args: Any?) {
        Log.w(tag, String.format(format, *args))
    }
}
