/*
 * Receives SchedulePresenter's results: one success method per source, each given today's list,
 * and one onError shared by all three.
 */
package br.com.syrifen.schedule

import br.com.syrifen.models.Schedule
import java.util.ArrayList

interface ScheduleView {

    fun onTvSuccess(schedules: ArrayList<Schedule>)

    fun onPopRadioSuccess(schedules: ArrayList<Schedule>)

    fun onAparecidaRadioSuccess(schedules: ArrayList<Schedule>)

    fun onError()
}
