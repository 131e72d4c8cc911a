/*
 * Runs one Task on a pool thread and hands its outcome to the main thread through the owner's
 * handler: a non-null result goes to onSuccess, any Throwable goes to onFailure, and a null result
 * delivers nothing.
 */
package unnamed;

final class BackgroundRunnable implements Runnable {
    private TaskExecutor owner;
    private Task task;

    BackgroundRunnable(final TaskExecutor owner, final Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            final Object result = this.task.compute();
            if (result != null) {
                owner.handler.post(new SuccessDelivery(owner, this.task, result));
            }
        } catch (final Throwable throwable) {
            owner.handler.post(new ErrorDelivery(owner, this.task, throwable));
        }
        this.owner.executor.remove(this);
    }
}
