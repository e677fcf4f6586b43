/*
 * Bundle header: its id, creation time and declared document and byte totals.
 */
package bundle

import firebase.Timestamp

class BundleMetadata(val id: String, val createTime: Timestamp, val totalDocuments: Int, val totalBytes: Long)
