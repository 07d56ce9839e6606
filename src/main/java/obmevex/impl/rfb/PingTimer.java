/*
 * Runs every ping task on one shared "RFB Ping" timer, first after 1 s and then every 20 s, and
 * recreates the timer if it was cancelled.
 */
package obmevex.impl.rfb;

import java.util.Timer;
import java.util.TimerTask;

public class PingTimer {
  private static Timer timer = createTimer();

  static synchronized void schedule(TimerTask task) {
    try {
      timer.schedule(task, 1000, 20000);
    } catch (IllegalStateException e) {
      // the timer was cancelled; replace it
      timer = createTimer();
      timer.schedule(task, 1000, 20000);
    }

  }

  private static Timer createTimer() {
    return new Timer("RFB Ping");
  }
}
