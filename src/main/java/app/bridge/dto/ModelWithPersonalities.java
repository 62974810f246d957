/*
 * Pairs one model with the list of its personalities.
 */
package app.bridge.dto;

import java.util.List;

public final class ModelWithPersonalities {
  public ModelDTO model;
  public List<PersonalityDTO> personalities;
}
