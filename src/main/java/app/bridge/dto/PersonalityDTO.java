/*
 * Value holder for one personality of a model: its storage key, a short id, the owning model's
 * key, a dcid string, a label and a footprint. The id is what NewDeviceReceiver matches against a
 * device's current personality, and modelKey points back to a ModelDTO.key. equals and hashCode
 * cover all six fields.
 */
package app.bridge.dto;

import app.text.MessageBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class PersonalityDTO {
  public long key;
  public final short id;
  public final long modelKey;
  public String dcid;
  public String label;
  public short footprint;

  public PersonalityDTO(long key, short id, long modelKey, String dcid, String label, short footprint) {
    this.key = key;
    this.id = id;
    this.modelKey = modelKey;
    this.dcid = dcid;
    this.label = label;
    this.footprint = footprint;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof PersonalityDTO) {
        PersonalityDTO other = (PersonalityDTO) o;
        if (key == other.key && id == other.id && modelKey == other.modelKey && Intrinsics.areEqual(dcid, other.dcid)
            && Intrinsics.areEqual(label, other.label) && footprint == other.footprint) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The short id and footprint widen to int before mixing; a footprint of 12 adds 12 to the
    // final product.
    int result = ((int) (key ^ key >>> 32) * 31 + id) * 31;
    result = ((result + (int) (modelKey >>> 32 ^ modelKey)) * 31 + (dcid != null ? dcid.hashCode() : 0)) * 31;
    return (result + (label != null ? label.hashCode() : 0)) * 31 + footprint;
  }

  @Override
  public String toString() {
    return MessageBuilder.finish(MessageBuilder.start("PersonalityDTO(key=").append(key).append(", id=").append(id)
        .append(", modelKey=").append(modelKey).append(", dcid=").append(dcid).append(", label=").append(label)
        .append(", footprint="), footprint, ")");
  }
}
