package com.norbevik.trackwiz.Managers;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.norbevik.trackwiz.Helpers.Enums.TypeOfUserData;
import com.norbevik.trackwiz.Helpers.UtilityHelper;
import com.norbevik.trackwiz.SharedApp;

import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;

/**
 * Keeps user data as Gson JSON in private files, one per TypeOfUserData, named by its
 * description. It is created before any Context exists, so the application context is looked up
 * on each use.
 */
public class LocalDataManager {

    private static final String TAG = "LocalDataManager";
    private final Gson gson = new Gson();

    /**
     * Overwrites the stored data of this kind. Does nothing before the application exists.
     */
    public void SaveLocally(TypeOfUserData type, Object data) {
        Context context = SharedApp.getInstance();
        if (context == null) {
            Log.e(TAG, "SaveLocally: no context for " + type.getDescription());
            return;
        }
        try (Writer writer = new OutputStreamWriter(context.openFileOutput(type.getDescription(), Context.MODE_PRIVATE), "UTF-8")) {
            gson.toJson(data, writer);
        } catch (Exception e) {
            UtilityHelper.report(e);
        }
    }

    /**
     * Returns null when nothing of this kind was saved or it cannot be read as the given type.
     */
    public Object LoadFromLocallySaved(TypeOfUserData type, Type dataType) {
        Context context = SharedApp.getInstance();
        if (context == null) {
            Log.e(TAG, "LoadFromLocallySaved: no context for " + type.getDescription());
            return null;
        }
        try (Reader reader = new InputStreamReader(context.openFileInput(type.getDescription()), "UTF-8")) {
            return gson.fromJson(reader, dataType);
        } catch (FileNotFoundException e) {
            return null;
        } catch (Exception e) {
            UtilityHelper.report(e);
            return null;
        }
    }

    /**
     * Returns null for JSON that cannot be converted to the given type.
     */
    public Object LoadFromJson(Type dataType, String json) {
        try {
            return gson.fromJson(json, dataType);
        } catch (Exception e) {
            Log.e(TAG, "LoadFromJson: " + e.getMessage());
            return null;
        }
    }

    public String ConvertToJson(Object data) {
        return gson.toJson(data);
    }
}
