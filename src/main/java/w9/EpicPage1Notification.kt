package w9

import x9.Page1Notification

/**
 * The page-1 notification in the epic (super recorder) mode; it shows what the plain one shows.
 */
class EpicPage1Notification(group: Int, id: Int) : Page1Notification(group, id)
