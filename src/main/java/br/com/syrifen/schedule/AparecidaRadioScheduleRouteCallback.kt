/*
 * Passes a response body that parses as a JSON array on to the ScheduleCallback, and turns a
 * Volley error into an onError call with no details.
 */
package br.com.syrifen.schedule

import br.com.syrifen.api.ApiCallback
import com.android.volley.VolleyError
import com.google.gson.JsonArray
import com.google.gson.JsonParser

class AparecidaRadioScheduleRouteCallback(private val callback: ScheduleNetwork.Companion.ScheduleCallback) : ApiCallback {

    override fun onSuccess(response: String) {
        try {
            val jsonArray = JsonParser().parse(response).asJsonArray
            callback.onSuccess(jsonArray)
        } catch (e: Exception) {
            // Any exception, even one thrown by the callback's own onSuccess, ends in onSuccess
            // with an empty array, so a bad body never reaches onError.
            callback.onSuccess(JsonArray())
        }
    }

    override fun onError(error: VolleyError) {
        callback.onError()
    }

}
