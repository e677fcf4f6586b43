/*
 * Reads a bundle stream one element at a time, each a decimal byte length followed by that many
 * bytes of JSON, and turns it into bundle metadata, a named query, a document or document
 * metadata. Every readElement call consumes one element and adds its full on-stream size to
 * bytesRead. Document fields are converted from typed value objects into plain Kotlin values,
 * recursing into maps and arrays; an unknown element or value type raises
 * IllegalArgumentException.
 */
package bundle

import core.Target
import firebase.Timestamp
import org.json.JSONObject
import java.io.DataInputStream
import java.io.InputStream
import java.util.Date

class BundleReader(val input: InputStream) {

    var metadata: BundleMetadata? = null
    var bytesRead = 0L

    fun fail(message: String) = IllegalArgumentException("Invalid bundle: $message")

    /**
     * Returns null when the stream ends where the next element would start.
     */
    fun readElement(): Any? {
        val digits = StringBuilder()
        var c = input.read()
        // The length prefix is read byte by byte; the loop ends on the first non-digit, which is
        // already the first byte of the JSON body.
        while (c in '0'.code..'9'.code) {
            digits.append(c.toChar())
            c = input.read()
        }
        if (c == -1) return null
        val bytes = ByteArray(digits.toString().toInt())
        // Because that byte was already consumed, it fills slot 0 and readFully fetches the
        // remaining size minus one bytes.
        bytes[0] = c.toByte()
        DataInputStream(input).readFully(bytes, 1, bytes.size - 1)
        // Example: prefix '120' and a 120-byte body add 123.
        bytesRead += digits.length + bytes.size
        val json = JSONObject(String(bytes))
        // An element is told apart by its top-level key, checked in the order metadata,
        // namedQuery, documentMetadata, document.
        val meta = json.optJSONObject("documentMetadata")
        val doc = json.optJSONObject("document")
        val query = json.optJSONObject("namedQuery")
        val m = json.optJSONObject("metadata")
        return when {
            m != null -> m.getJSONObject("createTime").let {
                // Seconds become milliseconds and nanos are cut to whole milliseconds, with
                // missing nanos counting as 0: seconds 10 gives 10000 ms.
                BundleMetadata(
                    m.getString("id"), Timestamp(Date(it.getLong("seconds") * 1000 + it.optLong("nanos") / 1_000_000)),
                    m.getInt("totalDocuments"), m.getLong("totalBytes")
                )
            }
            query != null -> {
                val bundled = query.getJSONObject("bundledQuery")
                val structured = bundled.getJSONObject("structuredQuery")
                // Only the first from clause is used.
                val from = structured.getJSONArray("from").getJSONObject(0)
                val group = from.getString("collectionId")
                val all = from.optBoolean("allDescendants")
                // A parent ending at '/documents' gives an empty key, which the filter below
                // drops, so collection c yields path 'c'.
                val parent = key(bundled.getString("parent"))
                // allDescendants makes a collection group query rooted at the parent; limit
                // defaults to -1 and limitType to FIRST.
                NamedQuery(
                    query.getString("name"),
                    BundledQuery(
                        Target(
                            if (all) parent else listOf(parent, group).filter { it.isNotEmpty() }.joinToString("/"),
                            if (all) group else null, structured.opt("where"), structured.opt("orderBy"),
                            structured.optLong("limit", -1), structured.opt("startAt"), structured.opt("endAt")
                        ),
                        bundled.optString("limitType", "FIRST")
                    )
                )
            }
            // An existing document's metadata comes back as raw JSON, which BundleLoader neither
            // stores nor reports; a missing one becomes a BundleDocument with null data.
            meta != null -> if (meta.getBoolean("exists")) meta else BundleDocument(key(meta.getString("name")), null)
            doc != null -> BundleDocument(key(doc.getString("name")), fields(doc.optJSONObject("fields")))
            else -> throw fail("Unknown element $json")
        }
    }

    /**
     * Example: 'projects/p/databases/d/documents/c/a' gives 'c/a'.
     */
    private fun key(name: String) = name.substringAfter("/documents").removePrefix("/")

    /**
     * A document without fields gives an empty map.
     */
    private fun fields(fields: JSONObject?): Map<String, Any?> =
        fields?.keys()?.asSequence()?.associateWith { value(fields.getJSONObject(it)) } ?: emptyMap()

    private fun value(value: JSONObject): Any? {
        // A typed value holds a single key naming its type, so the first key decides the
        // conversion; integerValue may be a string such as '4', which getLong parses to 4L, and an
        // array without values gives an empty list.
        val type = value.keys().next()
        return when (type) {
            "stringValue" -> value.getString(type)
            "integerValue" -> value.getLong(type)
            "doubleValue" -> value.getDouble(type)
            "booleanValue" -> value.getBoolean(type)
            "nullValue" -> null
            "mapValue" -> fields(value.getJSONObject(type).optJSONObject("fields"))
            "arrayValue" -> value.getJSONObject(type).optJSONArray("values").let { values ->
                List(values?.length() ?: 0) { value(values!!.getJSONObject(it)) }
            }
            else -> throw fail("Unsupported value $type")
        }
    }
}
