/*
 * Runs off the main thread to turn each favorite fixture into JSON and store the result as the
 * "FAVORITE_FIXTURES" string set in the "USER_INFO" preferences. It then logs how long the save
 * took, measured from the time the caller captured.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenlabex.setlight.SetLightApplication;
import com.zenlabex.setlight.fragments.viewmodel.FavoriteFixture;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class SaveFavoritesTask implements Runnable {
    @Override
    public final void run() {
        Application application = SetLightApplication.instance;
        if (application == null) {
            // Without an application instance the task throws, and nothing is saved.
            throw new NullPointerException();
        }

        SharedPreferences.Editor editor = application.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).edit();
        Iterable fixtures = this.favorites;
        ArrayList fixtureJson = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fixtures, 10));
        for (FavoriteFixture fixture : (Iterable<FavoriteFixture>) fixtures) {
            fixtureJson.add(fixture.toJson());
        }

        // The whole stored set is replaced. Equal JSON strings collapse into one entry, and
        // fixtures not in this collection are dropped.
        editor.putStringSet("FAVORITE_FIXTURES", CollectionsKt.toSet(fixtureJson));
        // apply updates memory at once and writes to disk asynchronously, so the logged time
        // excludes the disk write.
        editor.apply();
        Calendar calendar = Calendar.getInstance();
        // The logged time counts from when the caller created the task. For example, a start at
        // 1000 ms and a finish at 1045 ms logs "took: 45ms".
        Log.d("FixturesListViewModel", "Saved favorite fixtures, took: " + (calendar.getTimeInMillis() - this.beforeTimeInMillis) + "ms");
    }

    public SaveFavoritesTask(Collection favorites, long beforeTimeInMillis) {
        this.favorites = favorites;
        this.beforeTimeInMillis = beforeTimeInMillis;
    }

    public final Collection favorites;
    public final long beforeTimeInMillis;

}
