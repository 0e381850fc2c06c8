/*
 * Builds the content authority from the shared RecordManager's volume name, creating that
 * singleton lazily with double-checked locking. It then derives the records URI from that
 * authority.
 */
package app.provider

import android.net.Uri
import flavor.RecordManager

class Contract {

  companion object {

    @JvmField
    val CONTENT_AUTHORITY: String

    init {
      // Create the shared RecordManager on first use before building the authority.
      if (RecordManager.instance == null) {
        synchronized(RecordManager::class) {
          if (RecordManager.instance == null) {
            RecordManager.instance = RecordManager()
          }
        }
      }
      val manager = RecordManager.instance!!
      CONTENT_AUTHORITY = "content://" + (manager.volumeName() + ".provider")
    }
  }

  object Records {

    @JvmField
    val CONTENT_URI: Uri = Uri.parse("$CONTENT_AUTHORITY/records")
  }

}
