package app.pow;

class PowRetryRunnable implements Runnable {

    public final PowRetryTask task;

    public PowRetryRunnable(PowRetryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        PowClient.fetchViaInstance(task.client, task.mode);
    }
}
