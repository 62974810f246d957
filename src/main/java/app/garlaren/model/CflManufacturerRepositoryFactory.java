/*
 * A Kotlin function reference that, when invoked with one argument, casts it to an Android Context
 * and constructs a new CflManufacturerRepository. The name, owner and signature overrides describe
 * that constructor so Kotlin reflection can identify the reference.
 */
package app.garlaren.model;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

/** Constructor reference that creates a {@link CflManufacturerRepository} from a context. */
public final class CflManufacturerRepositoryFactory extends FunctionReference implements Function1 {
    public static final CflManufacturerRepositoryFactory INSTANCE = new CflManufacturerRepositoryFactory();

    public CflManufacturerRepositoryFactory() {
        // The 1 passed up is the arity: the reference takes exactly one argument.
        super(1);
    }

    @Override
    public Object invoke(Object context) {
        return new CflManufacturerRepository((Context) context);
    }

    @Override
    public final String getName() {
        return "<init>";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(CflManufacturerRepository.class);
    }

    @Override
    public final String getSignature() {
        return "<init>(Landroid/content/Context;)V";
    }
}
