/*
 * Process-wide set of nullable strings. The overrides only delegate, so the set stays thread-safe
 * and each write copies the backing array.
 */
package app.strings

import java.util.concurrent.CopyOnWriteArraySet

object StringSet : CopyOnWriteArraySet<String?>() {

  override fun remove(element: String?): Boolean {
    return super.remove(element)
  }

  override fun contains(element: String?): Boolean {
    return super.contains(element)
  }

  override val size: Int
    get() = super.size
}
