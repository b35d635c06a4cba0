/*
 * Builds each schedule URL from the portal base and sends a GET through one shared Api. The
 * caller's ScheduleCallback is wrapped in a route callback, which parses the response string
 * before the caller sees it.
 */
package br.com.syrifen.schedule

import br.com.syrifen.api.Api
import br.com.syrifen.api.ApiService
import com.google.gson.JsonArray

class ScheduleNetwork {

    companion object {

        /**
         * Created once, when the companion is first used, and shared by all three routes.
         */
        private val api = Api(ApiService())

        // The portal's address; the system property "schedule.portal" points a run elsewhere.
        private val portal: String
            get() = System.getProperty("schedule.portal", "https://www.schedule-portal.example")

        fun loadTvScheduleRoute(callback: ScheduleCallback) {

            val routeCallback = TvScheduleRouteCallback(callback)
            // The portal property is read on each call, so changing it affects the next request.
            api.get("$portal/api/tvprograms", routeCallback)

        }

        fun loadPopRadioScheduleRoute(callback: ScheduleCallback) {

            val routeCallback = PopRadioScheduleRouteCallback(callback)
            api.get("$portal/api/popprograms", routeCallback)

        }

        fun loadAparecidaRadioScheduleRoute(callback: ScheduleCallback) {

            val routeCallback = AparecidaRadioScheduleRouteCallback(callback)
            api.get("$portal/api/radioprograms", routeCallback)

        }

        /**
         * The route callbacks drop the VolleyError, so onError carries no cause. A body that
         * cannot be parsed comes back as onSuccess with an empty array.
         */
        interface ScheduleCallback {
            fun onSuccess(jsonArray: JsonArray)
            fun onError()
        }

    }

}
