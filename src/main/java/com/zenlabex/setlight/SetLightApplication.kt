/*
 * Registers the application object in a static companion field and lazily builds one shared
 * Jackson mapper with Kotlin support. At startup it reads a saved preference to turn Crashlytics
 * collection on or off, and only then calls the superclass onCreate.
 */
package com.zenlabex.setlight

import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.app.Application
import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule

class SetLightApplication : Application() {

    companion object {

        @JvmField
        var instance: SetLightApplication? = null

        @JvmField
        var sharedObjectMapper: ObjectMapper? = null

        /**
         * Reading this before onCreate has set instance throws a NullPointerException.
         */
        @JvmStatic
        val context: Context
            get() = instance!!

        // Lazily creates the shared mapper with Kotlin support registered.
        @JvmStatic
        val objectMapper: ObjectMapper
            get() {
                if (sharedObjectMapper == null) {
                    sharedObjectMapper = ObjectMapper().registerModule(KotlinModule())
                }
                return sharedObjectMapper!!
            }
    }

    override fun onCreate() {
        instance = this
        // If the key was never written, it reads as false, so collection stays off.
        if (getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getBoolean("CRASH_REPORTING_ENABLED", false)) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        } else {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
        }
        super.onCreate()
    }
}
