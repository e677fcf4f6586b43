/*
 * A target with its id, sequence number and purpose.
 */
package local

import core.Target

class TargetData(val target: Target, val targetId: Int, val sequenceNumber: Long, val purpose: QueryPurpose)
