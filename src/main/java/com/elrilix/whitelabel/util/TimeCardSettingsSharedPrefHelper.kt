/*
 * Reads and writes time card settings in a SharedPreferences passed to every call, under fixed
 * keys. Setters write asynchronously with apply, and getters fall back to a default when no value
 * has been stored. The default timezone is kept as a Gson JSON string of an abbreviation and zone
 * ID pair.
 */
package com.elrilix.whitelabel.util

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object TimeCardSettingsSharedPrefHelper {


    private const val MEAL_DURATION = "timecard_settings_meal_duration"
    private const val TIMEZONE_LIST = "timecard_settings_timezone_list"
    private const val TEXT_HINT = "timecard_settings_text_hint"
    private const val DEFAULT_TIMEZONE = "timecard_settings_default_timezone"
    private const val NOTE_PROMPTS = "timecard_settings_note_prompts"
    private const val MARKUP = "timecard_settings_text_markup"
    private const val TERMS = "timecard_settings_text_terms"

    /**
     * Maps short timezone labels to their IANA zone IDs.
     */
    val timezoneList = mapOf("ET" to "America/New_York",
        "CT" to "America/Chicago",
        "MT" to "America/Denver",
        "PT" to "America/Los_Angeles",
        "AT" to "America/Anchorage",
        "HT" to "Pacific/Honolulu")


    //Meal Preference
    fun setMealDuration(mealDuration: Int?, sharedPreferences: SharedPreferences){
        // A null argument is ignored and leaves any stored value in place; the other nullable
        // setters behave the same way.
        mealDuration?.let { sharedPreferences.edit().putInt(MEAL_DURATION, it).apply() }
    }

    fun getMealDuration(sharedPreferences: SharedPreferences): Int{
        // Returns 0 if no meal duration was ever stored.
        return sharedPreferences.getInt(MEAL_DURATION, 0)
    }

    //Secondary Text hint
    fun setTextHint(text: String?, sharedPreferences: SharedPreferences){
        text?.let { sharedPreferences.edit().putString(TEXT_HINT,it).apply() }
    }

    fun getTextHint( sharedPreferences: SharedPreferences): String{
        return sharedPreferences.getString(TEXT_HINT, "") ?: ""
    }

    //Timezone
    private val defaultTimeZone = "PT" to "America/Los_Angeles"

    fun setDefaultTimezone(timezone: Pair<String, String>, sharedPreferences: SharedPreferences){
        // The pair is stored as JSON, so getDefaultTimezone must parse it back with a matching
        // Pair type token.
        sharedPreferences.edit().putString(DEFAULT_TIMEZONE, Gson().toJson(timezone)).apply()
    }

    fun getDefaultTimezone(sharedPreferences: SharedPreferences): Pair<String, String> {
        val type = object : TypeToken<Pair<String, String>>(){}.type
       // If nothing is stored, the PT default is serialized and then parsed back, so callers get
       // ("PT", "America/Los_Angeles") instead of null.
       return Gson().fromJson(sharedPreferences.getString(DEFAULT_TIMEZONE,
            Gson().toJson(defaultTimeZone)), type)
    }

    //Note Prompt list
    fun setNotePromptList(promptsList: Set<String>?, sharedPreferences: SharedPreferences){
        promptsList?.let { sharedPreferences.edit().putStringSet(NOTE_PROMPTS,
            it).apply() }
    }

    fun getNotePromptList( sharedPreferences: SharedPreferences): Set<String>?{
        // Returns an empty set if no prompts have been stored.
        return sharedPreferences.getStringSet(NOTE_PROMPTS, setOf())
    }

    //Mark Up
    fun setMarkup(markup: Float?, sharedPreferences: SharedPreferences){
        markup?.let { sharedPreferences.edit().putFloat(MARKUP, it).apply() }
    }

    fun getMarkup( sharedPreferences: SharedPreferences): Float{
        // Returns 15 if no markup has been saved.
        return sharedPreferences.getFloat(MARKUP, 15f)
    }
    //Terms
    fun setTerms(setOfTerms: Set<String>?, sharedPreferences: SharedPreferences){
        setOfTerms?.let { sharedPreferences.edit().putStringSet(TERMS, it).apply() }
    }

    fun getTerms( sharedPreferences: SharedPreferences): Set<String>?{
        // Returns an empty set if no terms have been stored.
        return sharedPreferences.getStringSet(TERMS, setOf())
    }
}
