/*
 * Wraps a Date as a point in time.
 */
package firebase

import java.util.Date

class Timestamp(val date: Date)
