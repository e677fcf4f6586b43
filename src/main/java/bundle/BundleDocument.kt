/*
 * One bundled document: its key, and its field map or null when the bundle marks it as missing.
 */
package bundle

class BundleDocument(val key: String, val data: Map<String, Any?>?)
