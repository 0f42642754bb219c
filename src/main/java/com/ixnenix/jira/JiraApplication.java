/*
 * Keeps the signed-in user's URL, credentials, login flag, project lists and install id in a
 * private preferences file, and exposes the dependency graph and analytics objects through a
 * static instance. onCreate must run before anything else is used: it sets the instance, opens the
 * preferences, loads both project lists from their stored JSON, and then builds the graph with
 * this application. Project lists are held in memory and rewritten as whole JSON arrays on each
 * set.
 */
package com.ixnenix.jira;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnenix.jira.base.JiraModule;
import com.ixnenix.jira.model.JiraProject;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import dagger.ObjectGraph;

import org.json.JSONObject;

/**
 * Holds the app-wide object graph and the signed-in user's state. The state is kept in its own
 * preferences file, apart from DiskDataStore's cache keys, so it survives restarts.
 */
public class JiraApplication extends Application {
    private static final String PREFS_NAME = "jira_application";
    private static final String URL_KEY = "url";
    private static final String USERNAME_KEY = "username";
    private static final String PASSWORD_KEY = "password";
    private static final String LOGGED_IN_KEY = "userIsLoggedIn";
    private static final String CHOSEN_PROJECTS_KEY = "chosenProjects";
    private static final String ALL_PROJECTS_KEY = "allProjects";
    private static final String UNIQUE_UID_KEY = "uniqueUid";

    /**
     * Null until onCreate runs; getInstance returns it as is.
     */
    private static JiraApplication sInstance;

    private ObjectGraph mObjectGraph;
    private SharedPreferences mPrefs;
    private ArrayList<JiraProject> mChosenProjects;
    private ArrayList<JiraProject> mAllProjects;
    private MixpanelAPI mMixpanelApi;
    private Tracker mTracker;

    public static JiraApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Opened before readProjects, which reads from it.
        mPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        mChosenProjects = readProjects(CHOSEN_PROJECTS_KEY);
        mAllProjects = readProjects(ALL_PROJECTS_KEY);
        mObjectGraph = ObjectGraph.create(new JiraModule(this));
    }

    public void inject(Object object) {
        // Needs mObjectGraph, so it only works after onCreate.
        mObjectGraph.inject(object);
    }

    public void setUserInfo(String username, String password, String url) {
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so
        // the getters return the new values immediately.
        mPrefs.edit().putString(USERNAME_KEY, username).putString(PASSWORD_KEY, password)
                .putString(URL_KEY, url).apply();
    }

    public String getUrl() {
        // Null until setUserInfo has stored a value.
        return mPrefs.getString(URL_KEY, null);
    }

    public String getUsername() {
        return mPrefs.getString(USERNAME_KEY, null);
    }

    public String getPassword() {
        return mPrefs.getString(PASSWORD_KEY, null);
    }

    public boolean isUserLoggedIn() {
        return mPrefs.getBoolean(LOGGED_IN_KEY, false);
    }

    public void setUserIsLoggedIn(boolean loggedIn) {
        mPrefs.edit().putBoolean(LOGGED_IN_KEY, loggedIn).apply();
    }

    /**
     * The live list: the chooser adds and removes in place, and setChosenProjects stores it.
     */
    public List<JiraProject> getChosenProjects() {
        return mChosenProjects;
    }

    public void setChosenProjects(List<JiraProject> projects) {
        // Stores a copy, so the caller's list can change afterwards without touching the saved
        // one.
        mChosenProjects = new ArrayList<JiraProject>(projects);
        writeProjects(CHOSEN_PROJECTS_KEY, mChosenProjects);
    }

    public List<JiraProject> getAllProjects() {
        return mAllProjects;
    }

    public void setAllProjects(ArrayList<JiraProject> projects) {
        // Keeps the caller's list itself, unlike setChosenProjects.
        mAllProjects = projects;
        writeProjects(ALL_PROJECTS_KEY, mAllProjects);
    }

    public String getUniqueUid() {
        String uid = mPrefs.getString(UNIQUE_UID_KEY, null);
        // The first call makes a random UUID and saves it; later calls, including after restarts,
        // return the saved one.
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            mPrefs.edit().putString(UNIQUE_UID_KEY, uid).apply();
        }
        return uid;
    }

    public MixpanelAPI getMixpanelApi() {
        if (mMixpanelApi == null) {
            // Created lazily on first use with the token from string resources, then reused.
            mMixpanelApi = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
        }
        return mMixpanelApi;
    }

    public Tracker getTracker() {
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }

    public void logEvent(String name) {
        // Null means the event has no properties.
        logEvent(name, null);
    }

    /**
     * Analytics must never break a screen, so any failure to record the event is swallowed.
     */
    public void logEvent(String name, JSONObject properties) {
        try {
            getMixpanelApi().track(name, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<JiraProject> readProjects(String key) {
        // The anonymous TypeToken subclass keeps the ArrayList<JiraProject> element type for Gson.
        // A missing key reads as the empty string, which Gson parses to null, so the fallback
        // below gives an empty list.
        ArrayList<JiraProject> projects = new Gson().fromJson(mPrefs.getString(key, ""),
                new TypeToken<ArrayList<JiraProject>>() { }.getType());
        return projects == null ? new ArrayList<JiraProject>() : projects;
    }

    private void writeProjects(String key, List<JiraProject> projects) {
        mPrefs.edit().putString(key, new Gson().toJson(projects)).apply();
    }
}
