/*
 * Runs one store action chosen by kind: 22 saves bundle metadata under its id; other kinds do
 * nothing.
 */
package common

import bundle.BundleMetadata
import core.Component

class LambdaTask(val kind: Int, val localStore: Component, val arg: Any?) : Runnable {

    override fun run() {
        when (kind) {
            22 -> {
                val metadata = arg as BundleMetadata
                localStore.bundles[metadata.id] = metadata
            }
        }
    }
}
