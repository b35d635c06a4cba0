package br.com.syrifen.api

import br.com.syrifen.utils.AppManager

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import java.util.HashMap

// Classe que irá realizar a configuração e chamada atual do Volley
class ApiService: ApiInterface {

    /**
     * Volley delivers both listeners on the main thread. This throws NullPointerException if
     * AppManager or its request queue is null.
     */
    override fun get(url: String, callback: ApiCallback) {
        // Model da requisição baseada em um StringRequest
        val stringRequest: StringRequest = object: StringRequest(Method.GET, url, Response.Listener { callback.onSuccess(it) }, Response.ErrorListener {
            callback.onError(it)
        }) {

            // Método responsável por adicionar os headers para as chamadas
            override fun getHeaders(): MutableMap<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                // Sent on every GET here, even though no body is sent.
                headers["Content-Type"] = "application/json"
                return headers
            }

        }
        // Adicionando a chamada a fila do volley por meio do AppManager
        AppManager.getInstance()!!.getRequestQueue().add(stringRequest)
    }

}
