/*
 * Formats a timestamp with the day name in the device locale. hh is a 12-hour clock with no AM/PM,
 * so 15:07 shows as 03:07.
 */
package com.zendazo.xmleditor.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeFormatter {
    /** Same pattern as the recent-files rows stored by path, for example "Mon 05, 03:07". */
    fun getDate(millis: Long): String = SimpleDateFormat("EEE dd, hh:mm", Locale.getDefault()).format(Date(millis))
}
