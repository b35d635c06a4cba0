package br.com.syrifen.api

// Interface que servirá como molde para qualquer requisição que deseja ser feita via ApiService
interface ApiInterface {

    /**
     * Returns right away; the result comes later through callback.
     */
    fun get(url: String, callback: ApiCallback)

}
