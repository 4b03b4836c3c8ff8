package app.pow;

class PowSolveRunnable implements Runnable {

    public final PowSolveTask task;

    public PowSolveRunnable(PowSolveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        PowClient.solveViaInstance(task.client, task.mode);
    }
}
