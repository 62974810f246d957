/*
 * Function object that builds an NfcTagManager from the Context passed as its single argument, and
 * describes itself to Kotlin reflection as a reference to the NfcTagManager(Context) constructor.
 */
package app.nfc;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class NfcTagManagerFactory extends FunctionReference implements Function1 {
    public static final NfcTagManagerFactory INSTANCE = new NfcTagManagerFactory();

    @Override
    public Object invoke(Object context) {
        return new NfcTagManager((Context) context);
    }

    public NfcTagManagerFactory() {
        // Arity 1, matching the single Context argument.
        super(1);
    }

    @Override
    public final String getName() {
        return "<init>";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(NfcTagManager.class);
    }

    @Override
    public final String getSignature() {
        // JVM descriptor of a constructor that takes a Context and returns void.
        return "<init>(Landroid/content/Context;)V";
    }
}
