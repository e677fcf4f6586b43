/*
 * Stores target data by target id; adding replaces any entry with that id.
 */
package local

class TargetCache {

    val targets = HashMap<Int, TargetData>()

    fun addTarget(targetData: TargetData) {
        targets[targetData.targetId] = targetData
    }
}
