/*
 * Carries a task's failure to the main thread; run calls onFailure, then removes any other pending
 * posts of this runnable from the handler.
 */
package unnamed;

final class ErrorDelivery implements Runnable {
    private TaskExecutor owner;
    private Task task;
    private Throwable error;

    ErrorDelivery(final TaskExecutor owner, final Task task, final Throwable error) {
        this.owner = owner;
        this.task = task;
        this.error = error;
    }

    @Override
    public final void run() {
        this.task.onFailure(error);
        this.owner.handler.removeCallbacks(this);
    }
}
