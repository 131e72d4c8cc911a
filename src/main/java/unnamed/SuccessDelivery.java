/*
 * Carries a task's result to the main thread; run calls onSuccess, then removes any other pending
 * posts of this runnable from the handler.
 */
package unnamed;

final class SuccessDelivery implements Runnable {
    private TaskExecutor owner;
    private Task task;
    private Object result;

    SuccessDelivery(final TaskExecutor owner, final Task task, final Object result) {
        this.owner = owner;
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        this.task.onSuccess(result);
        this.owner.handler.removeCallbacks(this);
    }
}
