/*
 * Implements RandomBase by forwarding each call to ThreadLocalRandom.current(), so every thread
 * draws from its own generator with no shared state or locking.
 */
package random

import app.random.RandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * [RandomBase] that delegates every call to the calling thread's [ThreadLocalRandom].
 */
public class ThreadLocalRandomSource : RandomBase() {

    public override fun nextLong(bound: Long) : Long {
        return ThreadLocalRandom.current().nextLong(bound)
    }

    public override fun nextLong(from: Long, until: Long) : Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }

    /**
     * Returns the calling thread's generator, so a caller that keeps it should use it only on that
     * thread.
     */
    public override val random : Random
        get() = ThreadLocalRandom.current()
    public override fun nextDouble(bound: Double) : Double {
        return ThreadLocalRandom.current().nextDouble(bound)
    }

    public override fun nextInt(from: Int, until: Int) : Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }
}
