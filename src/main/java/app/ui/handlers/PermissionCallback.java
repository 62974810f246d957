package app.ui.handlers;

import app.base.NavUtils;
import com.zenlabex.setlight.R;

/**
 * One callback type for three permission outcomes, chosen by index; owner must be a
 * PermissionRequestClickListener.
 */
public final class PermissionCallback extends j.z.d.j_2 implements j.z.c.l<a.e.a.b.b, j.t_2> {
    public final int index;
    public final Object owner;

    public PermissionCallback(int index,Object owner){
        super(1);
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final Object c(Object o) {
            // Every known index pops the back stack to the devices view without popping that view
            // itself; any other index throws.
            switch(index){
                case 0:
                    // A null request argument fails the non-null check and throws.
                    if (((a.e.a.b.b) o == null)) {
                        j.z.d.i.h("it");
                        throw null;
                    } else {
                        NavUtils.findNavController(((PermissionRequestClickListener)owner).fragment).g(R.id.devicesViewFragment, false);
                        return j.t_2.a;
                    }
                case 1:
                    if (((a.e.a.b.b) o == null)) {
                        j.z.d.i.h("it");
                        throw null;
                    } else {
                        NavUtils.findNavController(((PermissionRequestClickListener)owner).fragment).g(R.id.devicesViewFragment, false);
                        return j.t_2.a;
                    }
                case 2:
                    if (((a.e.a.b.b) o == null)) {
                        j.z.d.i.h("it");
                        throw null;
                    } else {
                        NavUtils.findNavController(((PermissionRequestClickListener)owner).fragment).g(R.id.devicesViewFragment, false);
                        return j.t_2.a;
                    }
                default:
                    throw null;
            }
    }
}
