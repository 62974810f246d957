/*
 * A Jackson type token that lets ObjectMapper.readValue deserialize a JSON string into a
 * FavoriteFixture.
 */
package app.viewmodel;

import com.zenlabex.setlight.fragments.viewmodel.FavoriteFixture;
import com.fasterxml.jackson.core.type.TypeReference;

public final class FavoriteFixtureTypeReference extends TypeReference<FavoriteFixture> {
}
