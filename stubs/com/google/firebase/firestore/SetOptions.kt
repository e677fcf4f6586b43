package com.google.firebase.firestore

/** Stands in for the Firestore SDK's set options: overwrite, merge all, or merge the given fields. */
class SetOptions(val merge: Boolean, val fieldMask: List<FieldPath>?) {

    companion object {
        val c = SetOptions(false, null)
        val d = SetOptions(true, null)

        fun a(fields: List<FieldPath>) = SetOptions(true, fields)
    }
}
