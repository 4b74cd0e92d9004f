package via.rider.features.common.use_case

/**
 * The dialog use case under the name the dialog module provides it by.
 */
typealias DialogUseCase = ShowDialogUseCase
