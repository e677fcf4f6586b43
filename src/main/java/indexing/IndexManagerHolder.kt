/*
 * Holds a kind number and a settable client provider.
 */
package indexing

class IndexManagerHolder(val kind: Int) {
    var clientProvider: Any? = null
}
