/*
 * Holds one java.util.Random instance that the whole process shares.
 */
package app.recorder.misc

import java.util.Random

object SharedRandom{

    val random = Random()

}
