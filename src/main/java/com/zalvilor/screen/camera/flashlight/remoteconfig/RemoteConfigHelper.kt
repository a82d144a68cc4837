/*
 * Wraps the shared Firebase Remote Config instance. configureDefaults applies settings and in-app
 * defaults from an XML resource. fetchLatest asks for fresh values, and FetchListener activates
 * them on success, then logs the four ThresholdKeys flags on success or failure. isEnabled reads a
 * flag as a boolean from the currently active values, falling back to the defaults.
 */
package com.zalvilor.screen.camera.flashlight.remoteconfig

import android.content.Context
import android.util.Log
import com.call.colour.flash.themes.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class RemoteConfigHelper {
    companion object {

        private val tag = "ColorRemoteConfigHelper"
        /**
         * A single instance, obtained when the companion initializes, shared by every method here.
         */
        private val remoteConfig = FirebaseRemoteConfig.getInstance()

        fun configureDefaults() {
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build()

            remoteConfig.setConfigSettings(configSettings)
            remoteConfig.setDefaults(R.xml.remote_config_default)
        }

        /**
         * cacheExpiration is in seconds; fetched results arrive asynchronously in FetchListener,
         * not as a return value.
         */
        private fun fetchWithCacheExpiration(context: Context, cacheExpiration : Long) {
            remoteConfig.fetch(cacheExpiration).addOnCompleteListener(FetchListener)
        }

        // Fetches with no cache expiration so the latest values are requested
        fun fetchLatest(context: Context) {
            // This only catches exceptions thrown while starting the fetch; network or server
            // failures arrive in FetchListener as an unsuccessful task.
            try {
                fetchWithCacheExpiration(context, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun isEnabled(name: String) : Boolean {
            return remoteConfig.getBoolean(name)
        }

        private object FetchListener : OnCompleteListener<Void> {
            override fun onComplete(task: Task<Void>) {
                if (task.isSuccessful) {
                    // Fetched values stay invisible to getBoolean until activated; without this,
                    // isEnabled keeps returning the earlier active values or the defaults.
                    remoteConfig.activateFetched()
                    Log.d(tag, "Fetch Remote Config Succeeded")
                    Log.d(tag, "--------->${ThresholdKeys.ringAdKey}:" + isEnabled(ThresholdKeys.ringAdKey))
                    Log.d(tag, "--------->${ThresholdKeys.ongoingNotifyKey}:" + isEnabled(ThresholdKeys.ongoingNotifyKey))
                    Log.d(tag, "--------->${ThresholdKeys.flashCallKey}:" + isEnabled(ThresholdKeys.flashCallKey))
                    Log.d(tag, "--------->${ThresholdKeys.splashAdKey}:" + isEnabled(ThresholdKeys.splashAdKey))
                } else {
                    // Nothing is activated on failure, so the flags logged below are the earlier
                    // active values or the XML defaults.
                    Log.e(tag, "Fetch Remote Config Failed")
                    Log.d(tag, "--------->${ThresholdKeys.ringAdKey}:" + isEnabled(ThresholdKeys.ringAdKey))
                    Log.d(tag, "--------->${ThresholdKeys.ongoingNotifyKey}:" + isEnabled(ThresholdKeys.ongoingNotifyKey))
                    Log.d(tag, "--------->${ThresholdKeys.flashCallKey}:" + isEnabled(ThresholdKeys.flashCallKey))
                    Log.d(tag, "--------->${ThresholdKeys.splashAdKey}:" + isEnabled(ThresholdKeys.splashAdKey))
                }
            }
        }
    }

    /**
     * Parameter names passed to isEnabled; each must match the remote parameter and default XML
     * entry to resolve.
     */
    object ThresholdKeys {
        val ringAdKey = "thr_ring_ad"
        val ongoingNotifyKey = "thr_switch_ongoning_notify"
        val flashCallKey = "thr_switch_flash_call"
        val splashAdKey = "thr_splash_ad"
    }
}
