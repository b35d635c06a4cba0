/*
 * Formats dates as day/month/year or as 24-hour time. It also turns a short hour string into a
 * Date on today's date, using the default time zone.
 */
package br.com.syrifen.utils

import java.text.SimpleDateFormat
import java.util.Date

class DateUtil {

    companion object {

        /**
         * Picks a pattern by string length: "7" gives 07:00, "930" gives 09:30 and "1415" gives
         * 14:15, each on today's date. Any other length, such as "12" or "14:15", returns the
         * current moment. Non-digit input of a matched length makes parse throw ParseException.
         */
        fun transformHourToDate(hour: String) : Date {

            val time = transformDate(Date()) + " " + hour

            when {
                hour.count() == 1 -> {
                    val formatter = SimpleDateFormat("dd/MM/yyyy H")
                    return formatter.parse(time)
                }
                hour.count() == 3 -> {
                    // The single H takes one digit, leaving two for the minutes.
                    val formatter = SimpleDateFormat("dd/MM/yyyy Hmm")
                    return formatter.parse(time)
                }
                hour.count() == 4 -> {
                    val formatter = SimpleDateFormat("dd/MM/yyyy HHmm")
                    return formatter.parse(time)
                }
                else -> {
                    return Date()
                }
            }

        }

        fun transformDate(date: Date) : String {
            val formatter = SimpleDateFormat("dd/MM/yyyy")
            return formatter.format(date)
        }

        /**
         * HH pads the hour to two digits on a 24-hour clock, for example 09:30.
         */
        fun transformHour(date: Date) : String {
            val formatter = SimpleDateFormat("HH:mm")
            return formatter.format(date)
        }

    }

}
