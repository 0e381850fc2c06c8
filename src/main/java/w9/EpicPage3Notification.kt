package w9

import x9.Page3Notification

/**
 * The page-3 notification in the epic (super recorder) mode; it shows what the plain one shows.
 */
class EpicPage3Notification(group: Int, id: Int) : Page3Notification(group, id)
