/*
 * Activates premium with the response's premium_code, but only when the response's code field is
 * the string "0".
 */
package com.velromex

import org.json.JSONObject

fun activatePremiumFromReset(mainJson: JSONObject, model: MainActivityViewModel) {
    if (mainJson.has("code") && mainJson.getString("code") == "0") {
        val code = mainJson.getString("premium_code")
        model.activatePremium(code)
    }
}
