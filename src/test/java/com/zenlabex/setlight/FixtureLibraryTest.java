/*
 * Checks the fixture library reached from the devices screen. It covers the home list of
 * favourites and manufacturers, a manufacturer's fixture list with search, and favouriting by long
 * press or left swipe, which is stored as a string set in the USER_INFO preferences.
 * parsesTheShippedLibrary reads the bundled library directly and imports one model through the
 * repositories. The 2000dp height gives a tall screen so that the whole home list is shown at
 * once.
 */
package com.zenlabex.setlight;

import static com.zenlabex.setlight.DeviceWizardTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.base.LabelDelegate;
import app.bridge.dto.ModelDTO;
import app.bridge.manager.ModelRepository;
import app.bridge.manager.PersonalityRepository;
import app.garlaren.model.CflManufacturerRepository;
import app.garlaren.model.DefinitionReader;
import app.garlaren.model.Manufacturer;
import app.garlaren.model.Template;
import com.zenlabex.setlight.activities.SetLightActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@Config(qualifiers = "h2000dp")
public class FixtureLibraryTest extends AppTest {

    @Test
    public void homeListsFavouritesAndManufacturers() {
        SetLightActivity activity = launch(false);
        click(activity, R.id.devicesViewFragment_deviceWizard_etcImageButton);
        List<String> defaults = Arrays.asList("Sample Color Panel", "Sample Fresnel", "Sample Profile", "Sample Profile Wide",
                "Sample Cyc", "Sample Cyc Wide", "Sample Strip", "Sample Strip Wide", "Sample Par", "Sample Par Wide", "Sample Spot");
        List<String> home = new ArrayList<>(Arrays.asList("Fixture library", "Back", "Favourites"));
        home.addAll(defaults);
        home.addAll(Arrays.asList("Manufacturers", "ETC", "Northlight Fixtures"));
        // The title and back come first, then the favourites section and the manufacturers
        // section.
        assertEquals(home, texts(activity));
        // Opening a favourite shows its screen, and the toolbar button returns home.
        row(activity, "Sample Profile").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Sample Profile", texts(activity).get(0));
        click(activity, R.id.etcOneButtonToolbar_button_etcImageButton);

        // The long press on Fresnel and the swipe on row 0 both unfavourite, so the list then
        // starts at Sample Profile.
        row(activity, "Sample Fresnel").performLongClick();
        ShadowLooper.idleMainLooper();
        swipe(activity, R.id.featuredFixtureLibraryFragment_featuredList_recyclerView, 0);
        assertEquals(Arrays.asList("Favourites", "Sample Profile", "Sample Profile Wide"), texts(activity).subList(2, 5));
        // Preference writes end in the background, so the wait lets the two removed entries leave
        // while another entry stays.
        waitUntil(() -> !favourites().contains("A7E1AC99") && !favourites().contains("C4D7D3FB"));
        assertTrue(favourites().contains("11152F45"));
        View hint = activity.findViewById(R.id.featuredFixtureLibraryFragment_featuredListEmptyTooltip_textView);
        // The empty hint stays hidden until the last default is unfavourited.
        for (String fixture : defaults.subList(2, defaults.size())) {
            assertFalse(hint.isShown());
            row(activity, fixture).performLongClick();
            ShadowLooper.idleMainLooper();
            // Each change is stored in the background; the next one waits for it, as a person would.
            int left = defaults.size() - 1 - defaults.indexOf(fixture);
            // For Sample Profile at index 2, 11 − 1 − 2 = 8 entries remain; after Sample Spot, the
            // last, none remain.
            waitUntil(() -> context().getSharedPreferences("USER_INFO", 0).getStringSet("FAVORITE_FIXTURES", null).size() == left);
        }
        assertTrue(hint.isShown());
    }

    @Test
    public void fixturesOfAManufacturerAreSearchedAndFavourited() {
        SetLightActivity activity = launch(false);
        click(activity, R.id.devicesViewFragment_deviceWizard_etcImageButton);
        row(activity, "Northlight Fixtures").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("Northlight Fixtures", "Back", "Beam Bar 8", "Mini Spot"), texts(activity));
        assertFalse(starred(activity, "Mini Spot"));
        row(activity, "Mini Spot").performLongClick();
        ShadowLooper.idleMainLooper();
        assertTrue(starred(activity, "Mini Spot"));
        // Each change is stored in the background; the next one waits for it, as a person would.
        waitUntil(() -> favourites().contains("NL-MS-STD"));
        // Search ignores case, and the typed text itself shows among the texts.
        type(activity, R.id.fixturesFragment_searchBar_editText, "bAR");
        assertEquals(Arrays.asList("Northlight Fixtures", "Back", "bAR", "Beam Bar 8"), texts(activity));
        // Swiping toggles the favourite, so the first swipe stars Beam Bar 8 and the second
        // removes it.
        swipe(activity, R.id.fixturesFragment_fixtures_recyclerView, 0);
        assertTrue(starred(activity, "Beam Bar 8"));
        waitUntil(() -> favourites().contains("NL-BB8"));
        swipe(activity, R.id.fixturesFragment_fixtures_recyclerView, 0);
        assertFalse(starred(activity, "Beam Bar 8"));
        click(activity, R.id.etcOneButtonToolbar_button_etcImageButton);
        List<String> texts = texts(activity);
        // The new favourite, Mini Spot, is listed after the default favourites.
        assertEquals(Arrays.asList("Sample Spot", "Mini Spot", "Manufacturers"), texts.subList(texts.indexOf("Sample Spot"), texts.indexOf("Manufacturers") + 1));
        // Each stored entry is JSON holding the manufacturer, the model and the template's DCID.
        waitUntil(() -> favourites().contains("{\"manufacturerId\":19538,\"modelId\":258,\"templateDCID\":\"NL-MS-STD\"}")
                && !favourites().contains("NL-BB8"));
    }

    @Test
    public void parsesTheShippedLibrary() throws Exception {
        List<Manufacturer> manufacturers = CflManufacturerRepository.Companion.get(context()).loadManufacturers();
        assertEquals(3, manufacturers.size());
        Manufacturer harbor = manufacturers.get(2);
        assertEquals("Harbor Stage Lighting 8738 [Cyc Strip 4] [Dimmer Pack 4]", harbor.name + " " + harbor.estaId
                + " [" + harbor.fixtures.get(0).title + "] [" + harbor.modes.get(0).title + "]");
        // Reaches into nested device arrays for a template whose header gives the footprint, DCID
        // and RDM ID.
        Template template = manufacturers.get(0).fixtures.get(0).devices[2].devices[0];
        assertEquals("6 SCP-STUDIO 3", template.footprint + " " + template.dcid + " " + template.rdmId);
        // Model, mode and parameter details are filled only once the definition at the template's
        // position is parsed.
        template.parseDefinition(new DefinitionReader(context()).readDefinition(template.position));
        assertEquals("Sample Color Panel Studio 5 Intensity (0, 1) White (5, 0)", template.modelName + " " + template.modeName
                + " " + template.parameters.size() + " " + template.parameters.get(0).name + " " + template.parameters.get(0).offset
                + " " + template.parameters.get(4).name + " " + template.parameters.get(4).offset);
        // The import runs on a worker; personality 1 is the model's second personality.
        String model = Executors.newSingleThreadExecutor().submit(() -> {
            ModelDTO dto = ModelRepository.getInstance().findOrImportModel((short) 19538, (short) 258);
            return dto.label + " " + dto.manufacturerName + " "
                    + PersonalityRepository.getInstance().getPersonalities(dto.key).get(1).label;
        }).get();
        assertEquals("Mini Spot Northlight Fixtures 16 bit", model);
    }

    private static boolean starred(SetLightActivity activity, String fixture) {
        // A starred row shows its favourite indicator.
        return row(activity, fixture).findViewById(R.id.navRowList_favoriteIndicator_appCompatImageView).isShown();
    }

    private static String favourites() {
        return context().getSharedPreferences("USER_INFO", 0).getStringSet("FAVORITE_FIXTURES", null).toString();
    }

    /** A left swipe on a row, as the list's swipe callback reports it to the screen. */
    private static void swipe(SetLightActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        ((LabelDelegate) current(activity)).onSwipedLeft(list, list.findViewHolderForAdapterPosition(position));
        ShadowLooper.idleMainLooper();
    }
}
