package app.pow;

import java.util.TimerTask;

class PowSolveTask extends TimerTask {

    public final PowClient client;
    public final int mode;

    public PowSolveTask(PowClient client, int mode) {
        this.client = client;
        this.mode = mode;
    }

    @Override
    public void run() {
        new Thread(new PowSolveRunnable(this)).start();
    }
}
