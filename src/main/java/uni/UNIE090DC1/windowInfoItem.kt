package uni.UNIE090DC1

import io.dcloud.uts.UTSObject

/** One entry of the window info: a property's name and its value as text. */
open class windowInfoItem(open var name: String, open var value: String) : UTSObject()
