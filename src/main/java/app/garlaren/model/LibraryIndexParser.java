/*
 * Builds an in-memory catalogue of manufacturers, fixtures, modes and templates by streaming the
 * XML asset Garlaren through a pull parser inside the constructor. Parsing is one pass over start
 * tags. The cursor fields currentManufacturer, currentFixture and currentMode hold the most recent
 * Manufacturer, Fixture and Mode objects, and each later tag attaches to whatever those fields
 * hold at that moment. The tree therefore follows tag order, not XML nesting, and end tags and
 * text are ignored. The finished list stays in manufacturers.
 */
package app.garlaren.model;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;
import kotlin.text.UStringsKt;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class LibraryIndexParser {
    public final Context context;
    /**
     * Filled during construction with one entry per Manufacturer tag, in document order.
     */
    public ArrayList<Manufacturer> manufacturers;
    public Manufacturer currentManufacturer;
    public CflFixture currentFixture;
    public CflMode currentMode;

    public LibraryIndexParser(Context context) {
        this.context = context;
        manufacturers = new ArrayList<>();
        // The cursors start as placeholder objects that are not in manufacturers, so a Fixture,
        // Mode or Template tag seen before any Manufacturer tag attaches to an object that cannot
        // be reached from the list.
        currentManufacturer = new Manufacturer();
        currentFixture = new CflFixture();
        currentMode = new CflMode();
        // Allocated but never stored.
        new ArrayList<>();
        Log.d("CFLLibraryIndexParser", "Initialising...");
        // try-with-resources closes the asset stream after parsing. Any Exception from opening or
        // parsing, including number format errors rethrown from parse, is only printed, and
        // manufacturers keeps whatever was added before the failure.
        try (InputStream stream = this.context.getAssets().open("Garlaren")) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // With namespace processing off, getName returns the tag name as written, and
            // attributes are looked up with a null namespace.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);
            parse(parser);
        } catch (Exception e) {
            System.out.println((Object) "Couldn't parse index file");
        }
    }

    public final void parse(XmlPullParser xmlPullParser) {
        try {
            Log.d("CFLLibraryIndexParser", "Parsing...");
            // next advances to the following event; each START_TAG is compared against every tag
            // name checked below.
            for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
                    eventType = xmlPullParser.next()) {
                if (eventType != XmlPullParser.START_TAG) {
                    continue;
                }

                if ("Manufacturer".equals(xmlPullParser.getName())) {
                    Manufacturer manufacturer = new Manufacturer();
                    String name = xmlPullParser.getAttributeValue(null, "Name");
                    if (name != null) {
                        manufacturer.name = name;
                    }
                    String estaId = xmlPullParser.getAttributeValue(null, "EstaId");
                    if (estaId != null) {
                        // EstaId is decimal; a non-numeric value or one outside 0..65535 throws
                        // NumberFormatException, which ends parsing.
                        manufacturer.estaId = UStringsKt.toUShort(estaId);
                    }
                    currentManufacturer = manufacturer;
                    manufacturers.add(manufacturer);
                }
                if ("Fixture".equals(xmlPullParser.getName())) {
                    CflFixture cflFixture = new CflFixture();
                    String name = xmlPullParser.getAttributeValue(null, "Name");
                    if (name != null) {
                        cflFixture.title = name;
                    }
                    String rdmId = xmlPullParser.getAttributeValue(null, "RdmId");
                    if (rdmId != null) {
                        // RdmId is hex with an optional 0x prefix, e.g. "0x1A2B" becomes "1A2B"
                        // and parses to 6699. Unlike the other numeric attributes, a bad value is
                        // printed and skipped, so the fixture is still added.
                        String t = StringsKt.removePrefix(rdmId, "0x");
                        try {
                            cflFixture.modelId = UStringsKt.toUShort(t, 16);
                        } catch (NumberFormatException e) {
                            System.out.println((Object) "LibraryIndexParser: Invalid format for RdmID attribute");
                        }
                    }
                    // The fixture joins the current manufacturer's fixtures list and becomes the
                    // target of the Physical, Mode and Template tags that follow.
                    currentManufacturer.fixtures.add(cflFixture);
                    currentFixture = cflFixture;
                }

                if ("Physical".equals(xmlPullParser.getName())) {
                    String type = xmlPullParser.getAttributeValue(null, "Type");
                    if (type != null) {
                        // Physical attributes overwrite fields of the current fixture; an absent
                        // attribute leaves the earlier value in place.
                        currentFixture.subtitle = type;
                    }
                    String lamp = xmlPullParser.getAttributeValue(null, "Lamp");
                    if (lamp != null) {
                        currentFixture.note = lamp;
                    }
                    String movement = xmlPullParser.getAttributeValue(null, "Movement");
                    if (movement != null) {
                        currentFixture.code = movement;
                    }
                    String beam = xmlPullParser.getAttributeValue(null, "Beam");
                    if (beam != null) {
                        currentFixture.label = beam;
                    }
                }
                if ("Mode".equals(xmlPullParser.getName())) {
                    CflMode mode = new CflMode();
                    String name = xmlPullParser.getAttributeValue(null, "Name");
                    if (name != null) {
                        mode.name = name;
                    }
                    // ArraysKt.plus returns a new array with the mode appended, so the field is
                    // reassigned rather than changed in place.
                    currentFixture.devices = ArraysKt.plus(currentFixture.devices, mode);
                    currentMode = mode;
                }
                if ("Notes".equals(xmlPullParser.getName())) {
                    String notes = xmlPullParser.getAttributeValue(null, "Notes");
                    if (notes != null) {
                        // Reads an attribute that is also named Notes and stores it on the most
                        // recent mode.
                        currentMode.code = notes;
                    }
                }
                if ("Template".equals(xmlPullParser.getName())) {
                    Template template = new Template();
                    String footprint = xmlPullParser.getAttributeValue(null, "Footprint");
                    if (footprint != null) {
                        template.footprint = UStringsKt.toUShort(footprint);
                    }
                    String rdmMode = xmlPullParser.getAttributeValue(null, "RdmMode");
                    if (rdmMode != null) {
                        // An RdmMode that contains a colon moves the fixture from fixtures to
                        // modes, and rdmId stays null; repeated Template tags add it only once.
                        if (rdmMode.contains(":")) {
                            currentManufacturer.fixtures.remove(currentFixture);
                            if (!currentManufacturer.modes.contains(currentFixture)) currentManufacturer.modes.add(currentFixture);
                        } else {
                            // Without a colon the value is hex with an optional 0x prefix; a bad
                            // value throws and ends parsing.
                            template.rdmId = UStringsKt.toUShort(StringsKt.removePrefix(rdmMode, "0x"), 16);
                        }
                    }
                    String dcid = xmlPullParser.getAttributeValue(null, "DCID");
                    if (dcid != null) {
                        template.dcid = dcid;
                    }
                    String position = xmlPullParser.getAttributeValue(null, "Pos");
                    if (position != null) {
                        // Parsed as an unsigned 64-bit value; throws on invalid input.
                        template.position = UStringsKt.toULong(position);
                    }
                    // A Template with no earlier Mode in this fixture gets one fresh default mode.
                    // Later Templates in the same fixture reuse it through currentMode, because
                    // the array is no longer empty.
                    if (currentFixture.devices.length == 0) {
                        CflMode mode = currentMode = new CflMode();
                        currentFixture.devices = ArraysKt.plus(currentFixture.devices, mode);
                    }
                    // Templates are appended to the current mode's devices array in document
                    // order.
                    currentMode.devices = ArraysKt.plus(currentMode.devices, template);
                }
            }
            System.out.println("Manufacturers: " + manufacturers.size());
        } catch (Throwable th) {
            // Errors propagate unchecked to the constructor, whose catch reports them.
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
