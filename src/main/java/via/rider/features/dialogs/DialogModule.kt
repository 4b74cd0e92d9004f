package via.rider.features.dialogs

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import via.rider.features.common.use_case.DialogUseCase
import via.rider.features.dialog.DialogManager

/**
 * Hilt module for dialog-related dependencies.
 *
 * Provides:
 * - [DialogUseCase]
 * - [DialogManager]
 *
 * Both dependencies are provided as singletons via the [Singleton] scope.
 *
 * @see DialogUseCase
 * @see DialogManager
 */
@Module
@InstallIn(SingletonComponent::class)
class DialogModule {

    /**
     * Provides the [DialogUseCase].
     *
     * @return A new instance of [DialogUseCase].
     */
    @Provides
    @Singleton
    fun provideUseCase(): DialogUseCase = DialogUseCase()

    /**
     * Provides the singleton [DialogManager].
     *
     * @return A new instance of [DialogManager].
     */
    @Provides
    @Singleton
    fun provideDialogManager(): DialogManager = DialogManager()
}
