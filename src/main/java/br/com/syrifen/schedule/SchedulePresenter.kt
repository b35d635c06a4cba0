/*
 * Loads one of three schedules through ScheduleNetwork, picks today's entry from the returned week
 * array and passes the list to the matching ScheduleView method. Each load call works on its own.
 * Network errors from any source go to the single shared onError.
 */
package br.com.syrifen.schedule

import br.com.syrifen.models.Schedule
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone

class SchedulePresenter(var view: ScheduleView) {

    fun loadPopRadioSchedule() {

        ScheduleNetwork.loadPopRadioScheduleRoute(object : ScheduleNetwork.Companion.ScheduleCallback {

            // A body that failed to parse arrives here as an empty array, so the view gets an
            // empty list, not an error.
            override fun onSuccess(jsonArray: JsonArray) {

                val scheduleList = parseSchedule(jsonArray)

                view.onPopRadioSuccess(scheduleList)

            }

            override fun onError() {
                view.onError()
            }

        })

    }

    fun loadAparecidaRadioSchedule() {

        ScheduleNetwork.loadAparecidaRadioScheduleRoute(object : ScheduleNetwork.Companion.ScheduleCallback {

            override fun onSuccess(jsonArray: JsonArray) {

                val scheduleList = parseSchedule(jsonArray)

                view.onAparecidaRadioSuccess(scheduleList)

            }

            override fun onError() {
                view.onError()
            }

        })

    }

    fun loadTvSchedule() {

        ScheduleNetwork.loadTvScheduleRoute(object : ScheduleNetwork.Companion.ScheduleCallback {

            override fun onSuccess(jsonArray: JsonArray) {

                val scheduleList = parseSchedule(jsonArray)

                view.onTvSuccess(scheduleList)

            }

            override fun onError() {
                view.onError()
            }

        })

    }

    /**
     * Returns an empty list for an empty array. Otherwise it takes the object at index dayOfWeek-1
     * (Tuesday, Calendar 3, reads index 2) and turns each value of that object into a Schedule,
     * ignoring the keys.
     */
    fun parseSchedule(jsonArray: JsonArray?) : ArrayList<Schedule> {

        jsonArray?.let {
            // A null array skips this check. A non-empty array must hold at least as many entries
            // as today's day number, and today's entry must be an object.
            if (jsonArray.count() == 0) return ArrayList()
        }

        val dayOfWeek = getDayOfWeek()

        // The array holds one entry per weekday, starting on Sunday (Calendar day 1)
        val jsonSchedule = dayOfWeek?.let { jsonArray?.get(it.toInt()-1)?.asJsonObject }

        // Converted to an org.json object only to list its keys. The values are read from the Gson
        // object.
        val jsonObject = JSONObject(jsonSchedule.toString())

        val dynamicKeys = jsonObject.keys()

        val scheduleList = ArrayList<Schedule>()

        // Only Schedule fields marked @Expose are filled from the JSON.
        val gson: Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

        while (dynamicKeys.hasNext()) {
            val key = dynamicKeys.next()
            val schedule = gson.fromJson(jsonSchedule?.get(key), Schedule::class.java)
            scheduleList.add(schedule)
        }

        return scheduleList

    }

    fun getDayOfWeek() : Int? {

            // Uses São Paulo time, so the day does not depend on the device's zone. Returns 1
            // (Sunday) to 7 (Saturday).
            return  Calendar.getInstance(TimeZone.getTimeZone("America/Sao_Paulo")).get(Calendar.DAY_OF_WEEK)

    }

}
