/*
 * Has no state; instances differ only by identity.
 */
package tracking

class TrackedRequest
