/*
 * Persists a list of ModelVideo items as one Gson JSON array under a single key in a private
 * preferences file. Each add reads the whole list, appends the item and writes the whole list
 * back. Nothing checks for duplicates, so adding the same video twice stores it twice.
 */
package videostatus.Oldvideostatus;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import videostatus.Oldvideostatus.model.ModelVideo;

public class FavoritesStore {

    private static final String PREFS_NAME = "PRODUCT_APP";
    private static final String FAVORITES_KEY = "Product_Favorite";

    private void saveList(Context context, ArrayList<ModelVideo> favorites) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        // The whole list is rewritten on every save; apply commits it to disk asynchronously.
        String jsonFavorites = gson.toJson(favorites);
        editor.putString(FAVORITES_KEY, jsonFavorites);
        editor.apply();
    }

    public void addFavorite(Context context, ModelVideo product) {
        ArrayList<ModelVideo> favorites = getFavorites(context);

        if (favorites == null)
            favorites = new ArrayList<>();
        favorites.add(product);
        saveList(context, favorites);
    }

    /**
     * Same read, append and save steps as addFavorite.
     */
    public void addVideoToFavorites(Context context,ModelVideo modelVideo){
        ArrayList<ModelVideo> videolist = getFavorites(context);

        if (videolist == null)
            videolist = new ArrayList<>();
        videolist.add(modelVideo);

        saveList(context, videolist);
    }

    /**
     * Returns null, not an empty list, while nothing has been saved yet, so callers must check for
     * null.
     */
    ArrayList<ModelVideo> getFavorites(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (sp.contains(FAVORITES_KEY)) {
            String jsonFavorites = sp.getString(FAVORITES_KEY, null);
            Gson gson = new Gson();
            ModelVideo[] favoriteItems = gson.fromJson(jsonFavorites,
                    ModelVideo[].class);

            List<ModelVideo> favorites = Arrays.asList(favoriteItems);
            // Arrays.asList gives a fixed-size list backed by the array. Copying it into an
            // ArrayList makes the cast valid and lets callers add to it.
            favorites = new ArrayList<>(favorites);
            return (ArrayList<ModelVideo>) favorites;
        } else
            return null;
    }

}
