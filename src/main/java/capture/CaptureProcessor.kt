/*
 * Holds a CaptureOptions delegate and a mutable active flag, false at first.
 */
package capture

import config.CaptureOptions

class CaptureProcessor(val delegate: CaptureOptions) {
    var active = false
}
