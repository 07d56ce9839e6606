/*
 * Checks that LogFormatter.formatTimestamp produces the same text as a SimpleDateFormat with the
 * pattern yyyy-MM-dd HH:mm:ss.SSSZ while eight threads call it at once. Each thread compares
 * twenty thousand instants and counts the mismatches, and the sum must be zero.
 */
package nn.pp.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

/** The log's line format. */
class LogFormatterTest {

    @Test
    void threadsLoggingAtTheSameTimeEachGetTheirOwnTimestamp() throws Exception {
        ExecutorService threads = Executors.newFixedThreadPool(8);
        List<Future<Integer>> wrong = new ArrayList<Future<Integer>>();
        for (int t = 0; t < 8; t++) {
            // Each thread starts 400 days after the previous one (86,400,000 ms is a day) and
            // steps by one hour and 7 ms, so the time of day and the milliseconds keep changing.
            long start = t * 86_400_000L * 400;
            wrong.add(threads.submit(() -> {
                // Each thread has its own reference formatter, because SimpleDateFormat keeps
                // mutable state and is not thread-safe.
                SimpleDateFormat own = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
                int count = 0;
                for (long time = start; time < start + 20_000 * 3_600_007L; time += 3_600_007L) {
                    if (!own.format(new Date(time)).equals(LogFormatter.formatTimestamp(time))) {
                        count++;
                    }
                }
                return count;
            }));
        }
        int total = 0;
        for (Future<Integer> f : wrong) {
            total += f.get();
        }
        threads.shutdown();
        assertEquals(0, total);
    }
}
