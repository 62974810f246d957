/*
 * Immutable record of one RDM model: manufacturer and model ids, a Device, personality, footprint,
 * DCID, position and name. It only stores these values and renders them in toString.
 */
package app.garlaren.model;

public final class RdmModel {
    public final int manufacturerId;
    public final int modelId;
    public final Device device;
    public final int personality;
    public final int footprint;
    public final String dcid;
    public final long position;
    public final String name;

    public RdmModel(int manufacturerId, int modelId, Device device, int personality, int footprint, String dcid,
            long position, String name) {
        this.manufacturerId = manufacturerId;
        this.modelId = modelId;
        this.device = device;
        this.personality = personality;
        this.footprint = footprint;
        this.dcid = dcid;
        this.position = position;
        this.name = name;
    }

    @Override
    public String toString() {
        // For example, manufacturer 1 and model 2 start as "CFLRDMModel(manufacturer=1 model=2
        // device=". The device prints through the toString it inherits, since Device declares
        // none.
        return new StringBuilder().append("CFLRDMModel(manufacturer=").append(manufacturerId).append(" model=")
                .append(modelId).append(" device=").append(device).append(" personality=").append(personality)
                .append(" footprint=").append(footprint).append(" dcid=").append(dcid).append(" position=")
                .append(position).append(" name=").append(name).append(')').toString();
    }
}
