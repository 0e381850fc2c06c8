package w9

import x9.Page0Notification

/**
 * The page-0 notification in the epic (super recorder) mode; it shows what the plain one shows.
 */
class EpicPage0Notification(group: Int, id: Int) : Page0Notification(group, id)
