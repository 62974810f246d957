package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zenlabex.setlight.fragments.ConnectionsFragment;

import java.util.Arrays;

/**
 * Dialog button handler that checks for fine location permission and starts Bluetooth discovery
 * once it is granted.
 */
public final class PermissionRequestClickListener implements DialogInterface.OnClickListener {

    public final ConnectionsFragment fragment;
    public final o.k.a.e activity;

    public PermissionRequestClickListener(ConnectionsFragment fragment, o.k.a.e activity) {
        super();
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        PermissionCallback onUserSso;
        PermissionCallback userDeny;
        PermissionCallback userDeniedPermanently;
        // The dialog is cancelled before the permission flow starts, so it never stays open behind
        // the system prompt.
        dialog.cancel();
        Fragment host = this.fragment;

        // Indices 0, 1 and 2 choose the branch inside PermissionCallback; all three currently
        // navigate back to the devices view.
        onUserSso = new PermissionCallback(0,this);
        userDeny = new PermissionCallback(1,this);
        userDeniedPermanently = new PermissionCallback(2,this);
        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION"};
        act onGranted = new act();
        Log.d("runWithPermissions", "runWithPermissions: start");
        Log.d("runWithPermissions", new StringBuilder().append("runWithPermissions: permissions to check: ").append(permissions).toString());
        // Only an activity or a fragment can host the permission request; any other host throws
        // IllegalStateException.
        if (!((Object) host instanceof o.b.k.e) && !(host instanceof Fragment)) {
            StringBuilder builder = new StringBuilder().append("Found ");
            if (host == null) {
                j.z.d.i.g();
                throw null;
            }
            String message = builder.append(ConnectionsFragment.class.getCanonicalName())
                    .append(" : No support from any classes other than AppCompatActivity/Fragment").toString();
            throw new IllegalStateException(message);
        }
        Log.d("runWithPermissions", "runWithPermissions: context found");
        Context context;
        // An activity host is used as the context directly, while a fragment host supplies its
        // context.
        if ((Object) host instanceof Context) {
            context = (Context) (Object) host;
        } else if (host instanceof Fragment) {
            context = host.t();
        } else {
            context = null;
        }
        String[] permissionsToCheck = Arrays.copyOf(permissions, 1);
        if (permissionsToCheck == null) {
            j.z.d.i.h("permissions");
            throw null;
        }
        // without a context the permissions are treated as granted
        boolean hasPermissions;
        // Any permission the checker does not report as 0 means not granted, so the loop stops at
        // the first missing one.
        checkPermissions: {
            if (context != null) {
                for (String permission : permissionsToCheck) {
                    if (o.h.d.a_2.a(context, permission) != 0) {
                        hasPermissions = false;
                        break checkPermissions;
                    }
                }
            }
            // This is reached when every permission passed or there was no context at all.
            hasPermissions = true;
        }
        if (hasPermissions) {
            Log.d("runWithPermissions",
                    "runWithPermissions: already has required permissions. Proceed with the execution.");
            onGranted.invoke();
        } else {
            Log.d("runWithPermissions", "runWithPermissions: doesn't have required permissions");
            boolean isActivity = context instanceof o.b.k.e;
            o.k.a.j_2 fragmentManager;
            Fragment found;
            a.e.a.b.a_2 checker;
            // look for an already attached headless permission fragment
            if (isActivity) {
                fragmentManager = ((o.b.k.e) context).n();
                if (fragmentManager == null) {
                    found = null;
                } else {
                    found = fragmentManager.b(a.e.a.b.a_2.class.getCanonicalName());
                }
                checker = (a.e.a.b.a_2) found;
            } else if (!((Object) context instanceof Fragment)) {
                checker = null;
            } else {
                fragmentManager = ((Fragment) (Object) context).s();
                found = fragmentManager.b(a.e.a.b.a_2.class.getCanonicalName());
                checker = (a.e.a.b.a_2) found;
            }
            // The fragment is looked up by its canonical class name as tag, so repeated clicks
            // reuse one instance instead of adding duplicates.
            if (checker == null) {
                Log.d("runWithPermissions", "runWithPermissions: adding headless fragment for asking permissions");
                checker = new a.e.a.b.a_2();
                o.k.a.j_2 manager;
                o.k.a.k managerImpl;
                if (isActivity) {
                    o.k.a.e hostActivity = (o.b.k.e) context;
                    o.k.a.k impl = (o.k.a.k) hostActivity.n();
                    if (impl == null) {
                        throw null;
                    }
                    o.k.a.r_2 transaction = new o.k.a.a_2(impl);
                    transaction.e(0, checker, a.e.a.b.a_2.class.getCanonicalName(), 1);
                    transaction.c();
                    manager = hostActivity.n();
                    if (manager != null) {
                        managerImpl = (o.k.a.k) manager;
                        // The pending transaction is executed now, so the fragment is attached
                        // before the request is sent to it.
                        managerImpl.V();
                        managerImpl.a0();
                    }
                } else if ((Object) context instanceof Fragment) {
                    Fragment hostFragment = (Fragment) (Object) context;
                    o.k.a.k impl = (o.k.a.k) hostFragment.s();
                    if (impl == null) {
                        throw null;
                    }
                    o.k.a.r_2 transaction = new o.k.a.a_2(impl);
                    transaction.e(0, checker, a.e.a.b.a_2.class.getCanonicalName(), 1);
                    transaction.c();
                    manager = hostFragment.s();
                    managerImpl = (o.k.a.k) manager;
                    managerImpl.V();
                    managerImpl.a0();
                }
            }
            // Grant listener is set before C0 runs the request, so a grant that arrives at once
            // still starts discovery.
            checker.e0 = new a.e.a.a_2(onGranted);
            Log.d("QuickPermissionsKotlin", "onCreate: listeners set");
            String[] requested = Arrays.copyOf(permissions, 1);
            a.e.a.b.b request = new a.e.a.b.b(checker, requested, false, null, false, null, null, null, null, null, null, 2044);
            request.c = false;
            request.e = false;
            // The rationale text is used only when that check on the empty string passes;
            // otherwise it stays empty.
            request.d = j.d0.p_2.m("")
                    ? "These permissions are required to perform this feature. Please allow us to use this feature. "
                    : "";
            request.f = j.d0.p_2.m("")
                    ? "Some permissions are permanently denied which are required to perform this operation. Please open app settings to grant these permissions."
                    : "";
            request.g = onUserSso;
            request.h = userDeny;
            request.i_2 = userDeniedPermanently;
            checker.d0 = request;
            checker.C0();
        }
    }

/**
 * Grant callback: starts Bluetooth discovery for the owning fragment and activity.
 */
public class act extends j.z.d.j_2 implements j.z.c.a_2<j.t_2> {
    public act() {
        super(0);
    }

    @Override
    public Object invoke() {
        ConnectionsFragment.startBluetoothDiscovery(fragment, activity);
        return j.t_2.a;
    }
}


}
