package app.ui2;

import tasks.Cancellable;

// Cancels a scheduled task by removing it from the holder's handler.
public final class RemoveCallbackTask implements Cancellable {
    public final ViewHolder holder;
    /**
     * Must be the same Runnable instance that was posted, since removal matches that object.
     */
    public final Runnable task;

    public RemoveCallbackTask(ViewHolder holder, Runnable task) {
        this.holder = holder;
        this.task = task;
    }

    @Override
    public final void cancel() {
        holder.handler.removeCallbacks(task);
    }
}
