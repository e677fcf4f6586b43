/*
 * Wraps an EventListener with a muted flag, false at first.
 */
package core

class EventRelay(val listener: EventListener) {
    var muted = false
}
