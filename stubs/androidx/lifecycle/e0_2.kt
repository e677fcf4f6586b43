package androidx.lifecycle

/** Stands in for androidx's lifecycle observer. */
fun interface e0_2 {
    fun a(value: Any?)
}
