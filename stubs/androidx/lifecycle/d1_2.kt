package androidx.lifecycle

import capture.CaptureEntry

/** Stands in for androidx's observed value, made once by its factory. */
class d1_2(var c: Any? = null, private val factory: (() -> Any?)? = null) {

    val observers = LinkedHashMap<e0_2, Boolean>()

    @Synchronized
    fun U() {
        if (c == null) c = factory!!()
    }

    fun j(observer: e0_2) {
        observers[observer] = true
        observer.a(c)
    }

    fun P(entry: CaptureEntry, mapEntry: Map.Entry<*, *>?) = (mapEntry!!.key as e0_2).a(entry)
}
