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

/**
 * Builds the manufacturer, fixture, mode and template tree from the XML index asset, keeping the
 * last open element of each level as the parent for the tags that follow.
 */
public final class LibraryIndexParser {
    public final Context context;
    public ArrayList<Manufacturer> manufacturers;
    public Manufacturer currentManufacturer;
    public CflFixture currentFixture;
    public CflMode currentMode;

    public LibraryIndexParser(Context context) {
        this.context = context;
        // These placeholders give tags that come before their parent element something to attach
        // to, so those tags never hit null.
        manufacturers = new ArrayList<>();
        currentManufacturer = new Manufacturer();
        currentFixture = new CflFixture();
        currentMode = new CflMode();
        // Allocated but never stored.
        new ArrayList<>();
        Log.d("CFLLibraryIndexParser", "Initialising...");
        try (InputStream stream = this.context.getAssets().open("Garlaren")) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);
            parse(parser);
        } catch (Exception e) {
            // Any parse failure stops parsing here; manufacturers keeps whatever was added before
            // the error.
            System.out.println((Object) "Couldn't parse index file");
        }
    }

    public final void parse(XmlPullParser xmlPullParser) {
        try {
            Log.d("CFLLibraryIndexParser", "Parsing...");
            for (int eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
                    eventType = xmlPullParser.next()) {
                if (eventType != XmlPullParser.START_TAG) {
                    continue;
                }

                // Tags are matched by name only, and END_TAG events are skipped, so nesting
                // depends on document order alone.
                if ("Manufacturer".equals(xmlPullParser.getName())) {
                    Manufacturer manufacturer = new Manufacturer();
                    String attributeValue = xmlPullParser.getAttributeValue(null, "Name");
                    if (attributeValue != null) {
                        manufacturer.name = attributeValue;
                    }
                    String attributeValue2 = xmlPullParser.getAttributeValue(null, "EstaId");
                    if (attributeValue2 != null) {
                        // A non-numeric or out-of-range EstaId throws, and that ends the whole
                        // parse.
                        manufacturer.estaId = UStringsKt.toUShort(attributeValue2);
                    }
                    currentManufacturer = manufacturer;
                    manufacturers.add(manufacturer);
                }
                if ("Fixture".equals(xmlPullParser.getName())) {
                    CflFixture cflFixture = new CflFixture();
                    String attributeValue3 = xmlPullParser.getAttributeValue(null, "Name");
                    if (attributeValue3 != null) {
                        cflFixture.title = attributeValue3;
                    }
                    String attributeValue4 = xmlPullParser.getAttributeValue(null, "RdmId");
                    if (attributeValue4 != null) {
                        // The RdmId is hex with an optional 0x prefix, for example "0x01A2" gives
                        // 0x01A2 (418).
                        String t = StringsKt.removePrefix(attributeValue4, "0x");
                        try {
                            cflFixture.secondaryDevice = UStringsKt.toUShort(t, 16);
                        } catch (NumberFormatException e) {
                            System.out.println((Object) "LibraryIndexParser: Invalid format for RdmID attribute");
                        }
                    }
                    // The fixture is always attached to the most recent manufacturer, which is the
                    // placeholder if no Manufacturer tag came first.
                    currentManufacturer.fixtures.add(cflFixture);
                    currentFixture = cflFixture;
                }

                if ("Physical".equals(xmlPullParser.getName())) {
                    String attributeValue5 = xmlPullParser.getAttributeValue(null, "Type");
                    if (attributeValue5 != null) {
                        currentFixture.subtitle = attributeValue5;
                    }
                    String attributeValue6 = xmlPullParser.getAttributeValue(null, "Lamp");
                    if (attributeValue6 != null) {
                        currentFixture.note = attributeValue6;
                    }
                    String attributeValue7 = xmlPullParser.getAttributeValue(null, "Movement");
                    if (attributeValue7 != null) {
                        currentFixture.code = attributeValue7;
                    }
                    String attributeValue8 = xmlPullParser.getAttributeValue(null, "Beam");
                    if (attributeValue8 != null) {
                        currentFixture.label = attributeValue8;
                    }
                }
                // Each Mode is appended to the current fixture's devices array by copying it, and
                // it becomes the target for Notes and Template tags.
                if ("Mode".equals(xmlPullParser.getName())) {
                    CflMode manufacturer2 = new CflMode();
                    String attributeValue9 = xmlPullParser.getAttributeValue(null, "Name");
                    if (attributeValue9 != null) {
                        manufacturer2.name = attributeValue9;
                    }
                    currentFixture.devices = ArraysKt.plus(currentFixture.devices, manufacturer2);
                    currentMode = manufacturer2;
                }
                if ("Notes".equals(xmlPullParser.getName())) {
                    String attributeValue10 = xmlPullParser.getAttributeValue(null, "Notes");
                    if (attributeValue10 != null) {
                        currentMode.code = attributeValue10;
                    }
                }
                if ("Template".equals(xmlPullParser.getName())) {
                    Template template = new Template();
                    String attributeValue11 = xmlPullParser.getAttributeValue(null, "Footprint");
                    if (attributeValue11 != null) {
                        template.footprint = UStringsKt.toUShort(attributeValue11);
                    }
                    String attributeValue12 = xmlPullParser.getAttributeValue(null, "RdmMode");
                    if (attributeValue12 != null) {
                        // An RdmMode that contains a colon moves the fixture from fixtures to
                        // modes, and rdmId stays null; repeated Template tags add it only once.
                        if (attributeValue12.contains(":")) {
                            currentManufacturer.fixtures.remove(currentFixture);
                            if (!currentManufacturer.modes.contains(currentFixture)) currentManufacturer.modes.add(currentFixture);
                        } else {
                            // Unlike RdmId, a bad hex value here is not caught and ends the parse.
                            template.rdmId = UStringsKt.toUShort(StringsKt.removePrefix(attributeValue12, "0x"), 16);
                        }
                    }
                    String attributeValue13 = xmlPullParser.getAttributeValue(null, "DCID");
                    if (attributeValue13 != null) {
                        template.dcid = attributeValue13;
                    }
                    String attributeValue14 = xmlPullParser.getAttributeValue(null, "Pos");
                    if (attributeValue14 != null) {
                        // Parsed as an unsigned 64-bit value; throws on invalid input.
                        template.position = UStringsKt.toULong(attributeValue14);
                    }
                    // A template with no Mode before it gets an unnamed mode created for it, so it
                    // still has a parent.
                    if (currentFixture.devices.length == 0) {
                        CflMode otherDevice = currentMode = new CflMode();
                        currentFixture.devices = ArraysKt.plus(currentFixture.devices, otherDevice);
                    }
                    currentMode.devices = ArraysKt.plus(currentMode.devices, template);
                }
            }
            String sb2 = "Manufacturers: " + manufacturers.size();
            System.out.println((Object) sb2);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
