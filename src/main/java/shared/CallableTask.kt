/*
 * Answers a store query by kind: 19 finds a named query; other kinds check for a saved bundle.
 */
package shared

import bundle.BundleMetadata
import core.Component
import java.util.function.Supplier

class CallableTask(val kind: Int, val localStore: Component, val arg: Any?) : Supplier<Any?> {

    override fun get(): Any? {
        return when (kind) {
            19 -> localStore.namedQueries[arg as String?]
            else -> {
                val metadata = arg as BundleMetadata
                val saved = localStore.bundles[metadata.id]
                // Equal create times count: saved and given both at 10 s gives true.
                saved != null && saved.createTime.date >= metadata.createTime.date
            }
        }
    }
}
