/*
 * Holds one schedule entry decoded by Gson, where each property is read from the Portuguese-named
 * JSON key in its @SerializedName, and Serializable lets whole instances be written through Java
 * serialization.
 */
package br.com.syrifen.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin generates a no-argument constructor, so keys
 * absent from the JSON keep "" or 0, while a key sent as JSON null still sets null, so readers
 * must handle null.
 */
data class Schedule(

        @Expose
        @SerializedName("programa")
        val program: String? = "",

        @Expose
        @SerializedName("inicio")
        val start: Int? = 0,

        @Expose
        @SerializedName("fim")
        val end: Int? = 0,

        @Expose
        @SerializedName("facebook")
        val facebook: String? = "",

        @Expose
        @SerializedName("googleplus")
        val googleplus: String? = "",

        @Expose
        @SerializedName("instagram")
        val instagram: String? = "",

        @Expose
        @SerializedName("twitter")
        val twitter: String? = "",

        @Expose
        @SerializedName("youtube")
        val youtube: String? = "",

        @Expose
        @SerializedName("whatsapp")
        val whatsapp: String? = "",

        @Expose
        @SerializedName("apresentador")
        val apresentador: String? = "",

        @Expose
        @SerializedName("logo")
        val logo: String? = "",
        
        @Expose
        @SerializedName("email")
        val email: String? = ""

) : Serializable
