/*
 * Holds a CaptureOptions delegate and an active flag, false at first.
 */
package processing

import config.CaptureOptions

class StreamProcessor(val delegate: CaptureOptions) {
    var active = false
}
