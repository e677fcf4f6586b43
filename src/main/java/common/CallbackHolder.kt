/*
 * Wraps one ResultCallback so it can be passed as a single value.
 */
package common

class CallbackHolder(val callback: ResultCallback)
