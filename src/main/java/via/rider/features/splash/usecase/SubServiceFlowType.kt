package via.rider.features.splash.usecase

/**
 * How the map screen starts with respect to sub services; chosen on the splash and handed to the
 * map as the "subServiceFlowType" intent extra (an enum, so it travels as a Serializable).
 */
enum class SubServiceFlowType {
    /** One or no active sub service: nothing to select or preview. */
    None,

    /** The stored selection is kept; the map previews its label. */
    SubServiceAlreadySelected,

    /** The first sub service serving the rider's location was selected for them. */
    SubServiceFirstItemSelected,

    /** Several sub services are active and none is stored: the map shows the selector. */
    SubserviceManualSelection,
}
