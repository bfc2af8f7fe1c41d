/*
 * Picks which variant id of an in-app message to show, using the device language. The first
 * platform key present in the message decides the result, and no later key is tried.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.inapp

import com.onesignal.core.internal.language.ILanguageContext

import com.onesignal.inAppMessages.internal.InAppMessage

object VariantResolver {
    private val PREFERRED_VARIANT_ORDER = listOf("android", "app", "all")

    fun variantIdForMessage(
        message: InAppMessage,
        languageContext: ILanguageContext,
    ): String? {
        val language = languageContext.language

        for (variantKey in PREFERRED_VARIANT_ORDER) {
            if (message.variants.containsKey(variantKey)) {
                val variantMap = message.variants[variantKey]!!
                // With variants {"app": {"en": "v1", "default": "v2"}} and language "fr", this
                // returns v2. It returns null when neither key exists.
                val key = if (variantMap.containsKey(language)) language else "default"
                return variantMap[key]
            }
        }

        return null
    }
}
