/*
 * Serves as the callback the permission request runs on the rationale, permanently-denied or
 * denied outcome, with the index telling which one. Each of the indexes 0, 1 and 2 pops the owner
 * fragment's back stack to the devices view, keeping that destination on the stack because
 * inclusive is false, so every kind of refusal returns the user there.
 */
package app.ui.handlers;

import app.base.NavUtils;
import com.livinglifetechway.quickpermissions_kotlin.util.QuickPermissionsRequest;
import com.zenlabex.setlight.R;

public final class PermissionCallback extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<QuickPermissionsRequest, kotlin.Unit> {
    public final int index;
    public final Object owner;

    public PermissionCallback(int index,Object owner){
        super(1);
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final kotlin.Unit invoke(QuickPermissionsRequest o) {
            // The owner must be a PermissionRequestClickListener, or the cast throws; a null
            // request or an index outside 0 to 2 throws NullPointerException.
            switch(index){
                case 0:
                    if (o == null) {
                        throw null;
                    } else {
                        NavUtils.findNavController(((PermissionRequestClickListener)owner).fragment).popBackStack(R.id.devicesViewFragment, false);
                        return kotlin.Unit.INSTANCE;
                    }
                case 1:
                    if (o == null) {
                        throw null;
                    } else {
                        NavUtils.findNavController(((PermissionRequestClickListener)owner).fragment).popBackStack(R.id.devicesViewFragment, false);
                        return kotlin.Unit.INSTANCE;
                    }
                case 2:
                    if (o == null) {
                        throw null;
                    } else {
                        NavUtils.findNavController(((PermissionRequestClickListener)owner).fragment).popBackStack(R.id.devicesViewFragment, false);
                        return kotlin.Unit.INSTANCE;
                    }
                default:
                    throw null;
            }
    }
}
