package com.lanrevo.nespresso.idp.model.auth

import com.google.gson.JsonObject

class ChangeUserNameBody(val firstName: String, val lastName: String) {
    override fun toString(): String {
        // Built as a JSON object so quotes and backslashes in names are escaped
        return JsonObject().apply {
            // The server keys are primaryInfo and secondaryInfo, not firstName and lastName.
            addProperty("primaryInfo", firstName)
            addProperty("secondaryInfo", lastName)
        }.toString()
    }
}
