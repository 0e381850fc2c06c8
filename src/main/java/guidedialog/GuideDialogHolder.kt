package guidedialog

import android.app.Dialog

/**
 * Keeps the function guide dialog so its owner can dismiss it.
 */
class GuideDialogHolder(var dialog: Dialog? = null)
