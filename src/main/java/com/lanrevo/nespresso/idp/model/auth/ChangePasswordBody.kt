/*
 * Holds old password, new password and market; toString serializes all three with Gson.
 */
package com.lanrevo.nespresso.idp.model.auth

import com.google.gson.Gson

class ChangePasswordBody(val oldPassword: String, val newPassword: String, val market: String){
    override fun toString(): String {
        return Gson().toJson(this)
    }
}
