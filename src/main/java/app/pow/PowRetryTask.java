package app.pow;

import java.util.TimerTask;

class PowRetryTask extends TimerTask {

    public final PowClient client;
    public final int mode;

    public PowRetryTask(PowClient client, int mode) {
        this.client = client;
        this.mode = mode;
    }

    @Override
    public void run() {
        new Thread(new PowRetryRunnable(this)).start();
    }
}
