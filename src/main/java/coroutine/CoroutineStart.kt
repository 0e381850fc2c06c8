/*
 * Starts coroutines through the internal cancellable-resume path and fails a completion
 * continuation if startup throws. startCancellable resumes an existing continuation, while
 * startCoroutineCancellable first creates one from a suspend lambda and its receiver. Both resume
 * with Unit through the dispatcher, and any exception goes to resumeWithException.
 */
@file:OptIn(InternalCoroutinesApi::class)

package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes this continuation with the given failure and then rethrows it.
 */
public fun Continuation<*>.resumeWithException(exception: Throwable) {
    resumeWith(Result.failure(exception))
    throw exception
}

public fun Continuation<Unit>.startCancellable(fatalCompletion: Continuation<*>) {
    try {
        intercepted().resumeCancellableWith(Result.success(Unit), null)
    } catch (exception: Throwable) {
        fatalCompletion.resumeWithException(exception)
    }
}

public fun <R, T> (suspend (R) -> T).startCoroutineCancellable(
    receiver: R,
    completion: Continuation<T>
) {
    try {
        // createCoroutineUnintercepted only builds the coroutine without running it, and
        // intercepted() wraps it with the context's dispatcher before the first resume.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), null)
    } catch (exception: Throwable) {
        completion.resumeWithException(exception)
    }
}
