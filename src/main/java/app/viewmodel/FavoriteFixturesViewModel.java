/*
 * Keeps the user's favorite fixtures in a LiveData set that is backed by the "FAVORITE_FIXTURES"
 * string set in the "USER_INFO" preferences, with each fixture stored as JSON. On first
 * construction, the built-in default list is written to preferences. The constructor then parses
 * every stored JSON string into FavoriteFixture objects. saveFavoriteFixtures hands the
 * serialisation and write to SaveFavoritesTask on a background thread and publishes the new set
 * straight away.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.nfc.NfcTagManager;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.zenlabex.setlight.SetLightApplication;
import com.zenlabex.setlight.fragments.viewmodel.FavoriteFixture;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.jvm.internal.Intrinsics;

public final class FavoriteFixturesViewModel extends AndroidViewModel {

    /**
     * The start time is captured here so that SaveFavoritesTask can log how long the save took,
     * including any wait before the task starts.
     */
    public final void saveFavoriteFixtures(Collection<FavoriteFixture> favorites) {
        Calendar calendar = Calendar.getInstance();
        long beforeTimeInMillis = calendar.getTimeInMillis();
        Log.d("FixturesListViewModel", "Saving favorite fixtures..");
        Executors.newSingleThreadExecutor().execute(new SaveFavoritesTask(favorites, beforeTimeInMillis));
        // The LiveData receives a set, so duplicate fixtures collapse. It is posted without
        // waiting for the preference write.
        this.favoriteFixtures.postValue(CollectionsKt.toSet(favorites));
    }

    public FavoriteFixturesViewModel(Application application) {
        super(application);
        this.favoriteFixtures = new MutableLiveData<>();
        try {
            Application app = SetLightApplication.instance;
            if (app == null) {
                throw new NullPointerException();
            }

            SharedPreferences settings = app.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
            // First launch: store the default favorites
            if (!settings.getBoolean("USER_HAS_SEEN_FAVORITE_FIXTURES", false)) {
                SharedPreferences.Editor editor = settings.edit();
                Iterable defaults = DEFAULT_FAVORITE_FIXTURES;
                ArrayList defaultJson = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(defaults, 10));
                for (FavoriteFixture fixture : (Iterable<FavoriteFixture>) defaults) {
                    defaultJson.add(fixture.toJson());
                }

                // Each default is stored as its JSON string, the same format SaveFavoritesTask
                // writes.
                editor.putStringSet("FAVORITE_FIXTURES", CollectionsKt.toSet(defaultJson));
                editor.putBoolean("USER_HAS_SEEN_FAVORITE_FIXTURES", true);
                // apply updates the in-memory preferences at once, so the getStringSet call below
                // already sees the defaults.
                editor.apply();
            }

            // A missing key gives an empty set, and so an empty favorites set.
            Iterable storedFixtures = settings.getStringSet("FAVORITE_FIXTURES", EmptySet.INSTANCE);
            Set favorites;
            if (storedFixtures != null) {
                ArrayList parsedFixtures = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(storedFixtures, 10));
                for (String json : (Iterable<String>) storedFixtures) {
                    ObjectMapper objectMapper = SetLightApplication.getObjectMapper();
                    TypeReference typeReference = new FavoriteFixtureTypeReference();
                    // Each string is parsed with the shared ObjectMapper. One malformed entry
                    // throws and aborts the whole constructor, not only that fixture.
                    parsedFixtures.add((FavoriteFixture) objectMapper.readValue(json, typeReference));
                }
                favorites = CollectionsKt.toSet(parsedFixtures);
            } else {
                favorites = EmptySet.INSTANCE;
            }

            this.favoriteFixtures.setValue(favorites);
        } catch (Throwable throwable) {
            // Any failure, including Jackson's checked exceptions, is rethrown unchanged, so the
            // view model is not created.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original throwable is thrown with
        // its own type. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

    public final MutableLiveData<Set<FavoriteFixture>> favoriteFixtures;
    public static final List<FavoriteFixture> DEFAULT_FAVORITE_FIXTURES;

    static {
        // Holds eleven defaults that share the manufacturer id constant from NfcTagManager and
        // differ in their short code and id string. Arrays.asList gives a fixed-size list.
        DEFAULT_FAVORITE_FIXTURES = Arrays.asList(new FavoriteFixture[]{new FavoriteFixture((short) NfcTagManager.ETC_MANUFACTURER_ID, (short)1024, "C4D7D3FB-5047-4513-A5C8-3FEA4B2CDFF7"), new FavoriteFixture((short) NfcTagManager.ETC_MANUFACTURER_ID, (short)1025, "A7E1AC99-F7A9-4E0B-AD7F-72E75E04F4CA"), new FavoriteFixture((short) NfcTagManager.ETC_MANUFACTURER_ID, (short)1040, "11152F45-DE00-4A4D-BB9F-0C52E8BB5767"), new FavoriteFixture((short) NfcTagManager.ETC_MANUFACTURER_ID, (short)1041, "33999D19-A8C1-432A-865C-558035BEBA0A"), new FavoriteFixture((short) NfcTagManager.ETC_MANUFACTURER_ID, (short)1056, "B8C314CF-E59C-4500-9847-59D744870959"), new FavoriteFixture((short) NfcTagManager.ETC_MANUFACTURER_ID, (short)1057, "8A0BE5F8-0D60-4010-82E9-B67523CD1FC0"), new FavoriteFixture((short) NfcTagManager.ETC_MANUFACTURER_ID, (short)1121, "53FEAAB2-1A43-CB4E-84B0-71331EC7FBAE"), new FavoriteFixture((short) NfcTagManager.ETC_MANUFACTURER_ID, (short)1120, "1B1148F3-5ECA-9A43-ADCF-77F49CDE10F3"), new FavoriteFixture((short) NfcTagManager.ETC_MANUFACTURER_ID, (short)1280, "E50D35F6-D184-410A-A774-8733ADA56273"), new FavoriteFixture((short) NfcTagManager.ETC_MANUFACTURER_ID, (short)1281, "D5C10971-60AF-3A42-9256-F7D9738C930B"), new FavoriteFixture((short) NfcTagManager.ETC_MANUFACTURER_ID, (short)1296, "146A5C4E-E5D5-4C3A-92C9-A0337FD4A43B")});
    }
}
