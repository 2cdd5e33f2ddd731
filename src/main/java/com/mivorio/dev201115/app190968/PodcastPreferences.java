/*
 * Shows the podcast settings screen from an XML resource and keeps each list setting's summary
 * equal to its chosen entry. The DEFAULT_PLAY_MODE summary is filled on resume, and later changes
 * come through a listener registered only while the screen is resumed. getDefaultPlayMode lets
 * other code read the same setting without opening the screen.
 */
package com.mivorio.dev201115.app190968;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;

public class PodcastPreferences extends SherlockPreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private ListPreference playModePreference;

    /**
     * Falls back to STREAM when there are no preferences or no stored value; the stored value must
     * be the name of a PlayMode constant, or valueOf throws IllegalArgumentException.
     */
    public static PlayMode getDefaultPlayMode(Context context)
    {
        PlayMode playMode = PlayMode.STREAM;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences != null)
            playMode = PlayMode.valueOf(preferences.getString("DEFAULT_PLAY_MODE", PlayMode.STREAM.name()));

        return playMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.podcast_prefs);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            ActionBarHelper.configureDisplay(actionBar, true, false);
            ActionBarHelper.setTitle(actionBar, getString(R.string.app_name));
            actionBar.setHomeButtonEnabled(false);
        }

        // Uses the same key that getDefaultPlayMode reads; the cast requires that preference to be
        // a ListPreference.
        playModePreference = (ListPreference) getPreferenceScreen().
                findPreference("DEFAULT_PLAY_MODE");
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Set here because the listener only sees changes made while the screen is resumed.
        playModePreference.setSummary(playModePreference.getEntry().toString());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences != null)
            preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Pairs with the registration in onResume, so no callbacks arrive while the screen is
        // paused.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // findPreference returns null for keys not on this screen, which the instanceof test
        // skips; only list settings get their summary updated.
        Preference preference = findPreference(key);
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            preference.setSummary(listPreference.getEntry());
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        ActivityHooks.onActivityStopped(this);
    }
}
