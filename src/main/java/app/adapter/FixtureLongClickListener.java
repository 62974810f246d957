/*
 * Sends a long press on a fixture row to the adapter's onItemLongClick callback, using the fixture
 * captured when the row was bound.
 */
package app.adapter;

import android.view.View;

import app.model.Fixture;

public final class FixtureLongClickListener implements View.OnLongClickListener {
   public final FixtureAdapter adapter;
   public final Fixture fixture;

   @Override
   public final boolean onLongClick(View view) {
      this.adapter.onItemLongClick.invoke(this.fixture);
      // Returning true consumes the press, so it does not also fire the row's click.
      return true;
   }

   public FixtureLongClickListener(FixtureAdapter adapter, Fixture fixture) {
      this.adapter = adapter;
      this.fixture = fixture;
   }
}
