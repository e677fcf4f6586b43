/*
 * Wraps one FirebaseAnalytics instance; the kind-0 task sets its user id.
 */
package app.tasks

import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsPlugin(val analytics: FirebaseAnalytics)
