package via.rider.activities.multileg

/**
 * The arguments of the multi-leg route view action are the multi-leg data the map screen reads.
 */
typealias MultiLegArguments = MultiLegData
