/*
 * Supplies the ExceptionHandlerWrapper from the module, which takes no inputs. Dagger's provision
 * check turns a null return into a NullPointerException.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.infra.exception.ExceptionHandlerWrapper;

public abstract class ExceptionHandlerWrapperFactory implements Factory<ExceptionHandlerWrapper> {
    public static ExceptionHandlerWrapper provideExceptionHandlerWrapper(ViaRiderModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideExceptionHandlerWrapper());
    }
}
