package com.google.firebase.firestore

/** Stands in for the Firestore SDK's parsed update data. */
class ParsedUpdateData(val data: Map<String, Any?>, val fieldMask: List<FieldPath>, val fieldTransforms: List<Any?>)
