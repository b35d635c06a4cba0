package br.com.syrifen.models

/**
 * Profile stored at users/<uid>. The no-arg constructor and the getters let the database write it
 * as its non-null properties.
 */
class User {
    var nome: String? = null
    var email: String? = null
    var telefone: String? = null
    var provider: String? = null
}
