package br.com.syrifen.api

import com.android.volley.VolleyError

// Interface que serve como Delegate para repassar o retorno das chamadas
interface ApiCallback {

    /**
     * ApiService passes the raw response body here, or Volley's error to onError.
     */
    fun onSuccess(response: String)
    fun onError(error: VolleyError)

}
