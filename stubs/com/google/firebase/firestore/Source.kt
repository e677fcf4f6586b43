package com.google.firebase.firestore

/** Stands in for the Firestore SDK's read source. */
enum class Source { DEFAULT, SERVER, CACHE }
