/*
 * Pairs a device id with an optional d1_2 state.
 */
package common

import androidx.lifecycle.d1_2

class DeviceInfo(private val id: String, private val state: d1_2?) {

    fun id() = id

    fun liveState() = state
}
