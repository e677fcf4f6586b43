/*
 * Holds the next target id to hand out, starting at 2.
 */
package core

class TargetIdGenerator {
    var nextId = 2
}
