/*
 * Moves a selection saved in the old format into the current selector repository and then deletes
 * the old entry, so each saved value is migrated once.
 */
package via.rider.features.subservices.repository

import via.rider.infra.logging.ViaLogger

class LegacySubServiceMigrator(
    private val legacySubServiceSelectorRepository: LegacySubServiceSelectorRepository,
    private val subServiceSelectorRepository: SubServiceSelectorRepository
) {
    private val logger = ViaLogger.getLogger(LegacySubServiceMigrator::class.java)

    // Returns null when there was no legacy sub service to migrate
    fun migrate(): Unit? {
        val legacySubService = legacySubServiceSelectorRepository.getLegacySubService() ?: return null

        logger.verbose("Found legacy subservice, upgrading to new subservice selector")

        val migratedSubService = legacySubService.type
        // A legacy entry without a type sets nothing but is still cleared below, so a second call
        // returns null.
        if (migratedSubService != null) {
            logger.verbose("Setting selected subservice to $migratedSubService")
            subServiceSelectorRepository.setSelectedSubServiceId(migratedSubService)
        }

        logger.verbose("Resetting legacy subservice")
        legacySubServiceSelectorRepository.clearLegacySubService()
        // Unit, unlike null, tells the caller that an old entry was found.
        return Unit
    }
}
