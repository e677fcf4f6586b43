package com.google.firebase.firestore

/** Stands in for the Firestore SDK's persistent cache settings. */
class a1_2
