/*
 * Checks the options screen reached from the devices view: each choice is read back both from the
 * USER_INFO shared preferences and from what the app then shows. options() starts the devices view
 * through DevicesViewTest and opens options, so most tests begin there, and the toolbar button
 * goes back. The tests cover the table view mode, crash reporting and how it is restored when the
 * application starts, the about page, and the help row that reopens onboarding.
 */
package com.zenlabex.setlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Checkable;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenlabex.setlight.activities.SetLightActivity;
import java.util.Arrays;
import org.junit.Test;

public class OptionsTest extends AppTest {

    /**
     * The preference file the app stores its options in; the tests read keys such as
     * DEVICE_VIEW_MODE straight from it.
     */
    static SharedPreferences prefs() {
        return context().getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
    }

    static SetLightActivity options() {
        SetLightActivity activity = DevicesViewTest.start();
        click(activity, R.id.devicesViewFragment_options_etcImageButton);
        return activity;
    }

    @Test
    public void tableViewModeIsStoredAndShown() throws Exception {
        DevicesViewTest.store("Spot 1", "Spot 2", "Wash");
        SetLightActivity activity = options();
        click(activity, R.id.devicesViewOptionsFragment_tableOption_etcRadioButton);
        assertEquals("TABLE", prefs().getString("DEVICE_VIEW_MODE", null));
        click(activity, R.id.etcOneButtonToolbar_button_etcImageButton);
        waitUntil(() -> texts(activity).contains("Wash"));
        RecyclerView list = activity.findViewById(R.id.devicesViewFragment_deviceTiles_recyclerView);
        // A table-row label in the first child shows that the list was rebuilt as table rows
        // rather than tiles.
        assertTrue(list.getChildAt(0).findViewById(R.id.deviceTableRow_label_textView) != null);
    }

    @Test
    public void crashReportingIsStoredPassedOnAndSurvivesARestart() {
        SetLightActivity activity = options();
        click(activity, R.id.devicesViewOptionsFragment_crashReportingInput_etcSwitch);
        assertTrue(prefs().getBoolean("CRASH_REPORTING_ENABLED", false));
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
        // Collection is switched off directly and onCreate is run again, which shows that the
        // stored preference, not the last Crashlytics setting, decides the state when the
        // application starts.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        ((SetLightApplication) context()).onCreate();
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
        SetLightActivity again = launch(false);
        click(again, R.id.devicesViewFragment_options_etcImageButton);
        assertTrue(((Checkable) again.findViewById(R.id.devicesViewOptionsFragment_crashReportingInput_etcSwitch)).isChecked());
    }

    @Test
    public void aboutShowsVersionsAndNfcAndPops() {
        // The about page reports this feature flag, so it is set to get the Yes.
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        SetLightActivity activity = options();
        click(activity, R.id.devicesViewOptionsFragment_aboutRow_linearLayout);
        assertTrue(texts(activity).containsAll(Arrays.asList("SetLight", "Version 1.0", "Fixture library 1.0-sample", "NFC capable: Yes")));
        click(activity, R.id.etcOneButtonToolbar_button_etcImageButton);
        assertTrue(activity.findViewById(R.id.devicesViewOptionsFragment_aboutRow_linearLayout).isShown());
    }

    @Test
    public void helpShowsTheOnboardingAgain() {
        // launch(true) starts on the onboarding, which is dismissed first. Help brings it back,
        // and dismissing it again returns to the empty devices view.
        SetLightActivity activity = launch(true);
        click(activity, R.id.onBoardFragment_dismissButton_appCompatImageButton);
        click(activity, R.id.devicesViewFragment_options_etcImageButton);
        click(activity, R.id.devicesViewOptionsFragment_helpRow_linearLayout);
        assertTrue(texts(activity).contains("Welcome"));
        click(activity, R.id.onBoardFragment_dismissButton_appCompatImageButton);
        assertTrue(activity.findViewById(R.id.devicesViewFragment_emptyDevicesView_linearLayout).isShown());
    }
}
