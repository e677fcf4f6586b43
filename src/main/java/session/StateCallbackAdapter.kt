/*
 * Wraps a camera capture session state callback.
 */
package session

import android.hardware.camera2.CameraCaptureSession

class StateCallbackAdapter(val callback: CameraCaptureSession.StateCallback)
