package br.com.syrifen.api

// Classe que irá repassar as chamadas para o provedor
class Api(service: ApiService) : ApiInterface {

    private var service: ApiService? = service

    /**
     * Logs each URL to stdout, then forwards the call unchanged.
     */
    override fun get(url: String, callback: ApiCallback) {
        println("GET $url")
        service?.get(url, callback)
    }

}
