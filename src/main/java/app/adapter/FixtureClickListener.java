/*
 * Sends a tap on a fixture row to the adapter's onItemClick callback, which is read when the tap
 * happens.
 */
package app.adapter;

import android.view.View;

import app.model.Fixture;

public final class FixtureClickListener implements View.OnClickListener {
   public final FixtureAdapter adapter;
   public final Fixture fixture;

   @Override
   public final void onClick(View view) {
      this.adapter.onItemClick.invoke(this.fixture);
   }

   public FixtureClickListener(FixtureAdapter adapter, Fixture fixture) {
      this.adapter = adapter;
      this.fixture = fixture;
   }
}
