/*
 * Holds no state; instances are plain values compared by identity.
 */
package capture

class CaptureEntry
