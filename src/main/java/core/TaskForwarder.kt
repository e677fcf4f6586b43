/*
 * Continuation that copies a finished task's result or exception into a completion source, so one
 * task's outcome completes another.
 */
package core

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

class TaskForwarder<T>(private val source: TaskCompletionSource<in T>) : Continuation<T, Unit> {

    override fun then(task: Task<T>) {
        if (task.isSuccessful) source.setResult(task.result) else source.setException(task.exception!!)
    }
}
