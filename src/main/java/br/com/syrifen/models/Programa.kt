package br.com.syrifen.models

/**
 * One programme of a schedule: its name and its HHMM start and end (e.g. 1400 and 1459).
 */
class Programa {
    var programa: String? = null
    var inicio: Int = 0
    var fim: Int = 0
}
