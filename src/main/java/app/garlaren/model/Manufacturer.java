package app.garlaren.model;

import java.util.ArrayList;

public final class Manufacturer {
    // Unsigned 16-bit ESTA id, null when not given.
    public Short estaId;
    /**
     * The empty name is kept when the Name attribute is missing.
     */
    public String name = "";
    public ArrayList<CflFixture> fixtures = new ArrayList<>();
    /**
     * This holds fixtures whose template had a colon-form RdmMode.
     */
    public ArrayList<CflFixture> modes = new ArrayList<>();
}
