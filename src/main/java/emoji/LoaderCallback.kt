/*
 * Receives a loaded font's bytes or the error that stopped loading.
 */
package emoji

interface LoaderCallback {
    fun onLoaded(font: ByteArray)
    fun onFailed(error: Throwable)
}
