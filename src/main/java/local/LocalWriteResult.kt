/*
 * Batch id of a local write and the resulting documents by key.
 */
package local

class LocalWriteResult(val batchId: Int, val changes: Map<*, *>)
