/*
 * Builds and edits lists of numbered labels, such as the exercise string followed by " 1", " 2"
 * and so on, stored as JSON string arrays through Gson. Each edit decodes the JSON with fromJson,
 * changes the list and re-encodes it with toJson, so callers keep only the JSON string. Numbering
 * starts at 1.
 */
package com.valletix.intervaltimer.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valletix.intervaltimer.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class ExerciseListJson {

    public static String buildExerciseList(Context context, int numberOfExercises) {
        List<String> exercises = new ArrayList<>();
        for (int i = 1; i <= numberOfExercises; i++) {
            exercises.add(context.getString(R.string.exercise) + " " + i);
        }
        return new Gson().toJson(exercises);
    }


    public static String appendExercise(Context context, String jsonExerciseList) {
        List<String> exercises = fromJson(jsonExerciseList);
        // The new label is numbered from the current size plus one, so a list of 3 entries gets
        // number 4; this stays consecutive only while the entries are the ones these builders
        // made.
        exercises.add(context.getString(R.string.exercise) + " " + (exercises.size() + 1));
        return toJson(exercises);
    }


    public static String toJson(List<String> exercisesList) {
        return new Gson().toJson(exercisesList);
    }


    public static List<String> fromJson(String jsonExerciseList) {
        // The anonymous TypeToken subclass keeps the generic type, so Gson returns an ArrayList of
        // strings that the append and remove methods can change in place.
        Type listOfString = new TypeToken<ArrayList<String>>() {
        }.getType();
        return new Gson().fromJson(jsonExerciseList, listOfString);
    }


    public static String buildSetList(Context context, int numberOfSets) {
        List<String> sets = new ArrayList<>();
        for (int i = 1; i <= numberOfSets; i++) {
            sets.add(context.getString(R.string.set) + " " + i);
        }
        return new Gson().toJson(sets);
    }


    public static String appendSet(Context context, String jsonSetList) {
        List<String> sets = fromJson(jsonSetList);
        sets.add(context.getString(R.string.set) + " " + (sets.size() + 1));
        return toJson(sets);
    }

    public static String removeLastItem(String jsonExerciseOrSetList) {
        List<String> items = fromJson(jsonExerciseOrSetList);
        // The list must not be empty; with no items this is remove(-1), which throws
        // IndexOutOfBoundsException.
        items.remove(items.size() - 1);
        return toJson(items);
    }


    public static List<String> exerciseNames(Context context, int numberOfExercises) {
        // Building the JSON and decoding it again yields the same labels that buildExerciseList
        // stores.
        return fromJson(buildExerciseList(context, numberOfExercises));
    }


    public static List<String> setNames(Context context, int numberOfSets) {
        return fromJson(buildSetList(context, numberOfSets));
    }
}
