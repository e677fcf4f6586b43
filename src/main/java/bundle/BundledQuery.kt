/*
 * Pairs a bundled query's target with its limit type string.
 */
package bundle

import core.Target

class BundledQuery(val target: Target, val limitType: String)
