/*
 * Animates a fling on a background thread. Up to 60 steps run 20 ms apart, and each one shifts
 * AppState.mapX and mapY against the fling velocity and then posts message 4 to Main.mainHandler.
 * The loop checks AppState.running before and after each step, so anything that clears that flag
 * ends the fling early, such as a touch-down in MapTouchListener. When the loop ends the thread
 * clears running, posts 4 again and, after a 50 ms pause, posts 5.
 */
package VelreLia.Main;

final class FlingAnimator extends Thread {
    final float speedX;
    final float speedY;

    FlingAnimator(float speedX, float speedY) {
        this.speedX = speedX;
        this.speedY = speedY;
    }

    @Override
    public final void run() {
        try {
            int i;
            int stepX;
            int stepY;
            float currentSpeedX = this.speedX;
            float currentSpeedY = this.speedY;
            AppState.running = true;
            for (i = 0; i < 60 && AppState.running; i++) {
                // Each step moves 1% of the fling speed times the scale, against the fling: speedX
                // 1500 at scale 2 gives stepX = -30.
                stepX = (int) (-currentSpeedX * 20.0F/2000.0F * AppState.scales[AppState.scaleIndex]);
                stepY = (int) (-currentSpeedY * 20.0F/2000.0F * AppState.scales[AppState.scaleIndex]);
                // wobble is 1 at i = 0 and always stays within 0..1, so the speed used by the next
                // step is a scaled-down copy of the original fling speed and never grows past it.
                double wobble = (Math.cos(3.0 * i * AppState.wobbleRate) + 1.0) / 2.0;
                currentSpeedX = (float) (this.speedX * wobble);
                currentSpeedY = (float) (this.speedY * wobble);
                AppState.mapX = AppState.mapX + stepX;
                AppState.mapY += stepY;
                Main.mainHandler.sendEmptyMessage(4);
                if (!AppState.running) break;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e1) { }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppState.running = false;
        Main.mainHandler.sendEmptyMessage(4);
        Runtime.getRuntime().gc();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) { }
        Main.mainHandler.sendEmptyMessage(5);
    }
}
