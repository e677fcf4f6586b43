/*
 * Mutable result of allocating a target: its id and data.
 */
package local

class AllocatedTarget {
    var targetId = 0
    var targetData: TargetData? = null
}
