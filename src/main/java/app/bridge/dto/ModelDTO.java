/*
 * Value holder for a device model: a storage key, the model id, a label, and the manufacturer's
 * name and numeric code. equals, hashCode and toString cover all five fields. Two models with the
 * same id but different keys are therefore unequal.
 */
package app.bridge.dto;

import app.text.MessageBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class ModelDTO {
  public long key;
  public final int id;
  public final String label;
  public final String manufacturerName;
  public final int manufacturer;

  public ModelDTO(long key, int id, String label, String manufacturerName, int manufacturer) {
    this.key = key;
    this.id = id;
    this.label = label;
    this.manufacturerName = manufacturerName;
    this.manufacturer = manufacturer;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof ModelDTO) {
        ModelDTO other = (ModelDTO) o;
        if (key == other.key && id == other.id && Intrinsics.areEqual(label, other.label)
            && Intrinsics.areEqual(manufacturerName, other.manufacturerName) && manufacturer == other.manufacturer) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit key into an int with XOR of its halves, then mixes each later field in with
    // the multiplier 31. A null string contributes 0.
    int result = ((int) (key ^ key >>> 32) * 31 + id) * 31;
    result = (result + (label != null ? label.hashCode() : 0)) * 31;
    return (result + (manufacturerName != null ? manufacturerName.hashCode() : 0)) * 31 + manufacturer;
  }

  @Override
  public String toString() {
    return MessageBuilder.finish(MessageBuilder.start("ModelDTO(key=").append(key).append(", id=").append(id)
        .append(", label=").append(label).append(", manufacturerName=").append(manufacturerName)
        .append(", manufacturer="), manufacturer, ")");
  }
}
