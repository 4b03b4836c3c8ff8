/*
 * Holds a new email; toString returns Gson's JSON instead of the data-class default.
 */
package com.lanrevo.nespresso.idp.model.auth

import com.google.gson.Gson

data class ChangeEmailBody(val email: String){
    override fun toString(): String {
        return Gson().toJson(this)
    }

}
