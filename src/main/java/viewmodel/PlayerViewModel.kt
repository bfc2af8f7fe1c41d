/*
 * Holds the app's theme and picture-in-picture settings. updateTheme applies the theme to
 * AppCompat at once without storing it. The pip flag lives in the default shared preferences,
 * saved in the background by apply and read back as false when unset.
 */
package viewmodel

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager

/** The app's settings: the theme ("light", "dark" or "system") and picture-in-picture ("pip"). */
class PlayerViewModel(context: Context) : ViewModel() {
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Any value other than "light" or "dark", "system" included, follows the system.
     */
    fun updateTheme(theme: String) {
        AppCompatDelegate.setDefaultNightMode(
            when (theme) {
                "light" -> AppCompatDelegate.MODE_NIGHT_NO
                "dark" -> AppCompatDelegate.MODE_NIGHT_YES
                else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            }
        )
    }

    fun updatePip(enabled: Boolean) = preferences.edit().putBoolean("pip", enabled).apply()

    fun isPipEnabled() = preferences.getBoolean("pip", false)
}

/**
 * Returns a PlayerViewModel whatever class is asked for, through an unchecked cast.
 */
class PlayerViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PlayerViewModel(context) as T
}
