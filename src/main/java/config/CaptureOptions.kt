/*
 * Mutable option map; applyOptions overwrites matching keys and keeps the rest.
 */
package config

class CaptureOptions(val values: MutableMap<String, Any?> = HashMap()) {

    fun applyOptions(options: CaptureOptions) {
        values.putAll(options.values)
    }
}
