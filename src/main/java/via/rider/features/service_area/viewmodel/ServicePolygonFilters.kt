package via.rider.features.service_area.viewmodel

import via.rider.features.service_area.model.ServicePolygon

/**
 * When any polygon belongs to [selectedSubServiceId], keeps only the polygons of that subservice
 * and the polygons without subservices; otherwise returns all polygons.
 */
fun Iterable<ServicePolygon>.filterBySubservice(selectedSubServiceId: String?): List<ServicePolygon> {
    // A null selection, or one no polygon carries, skips filtering entirely.
    val hasAnySubServicePolygon = selectedSubServiceId != null && any { polygon ->
        val subservices = polygon.subservices
        subservices != null && subservices.contains(selectedSubServiceId)
    }
    // Returns a fresh list copy even when nothing is filtered out.
    if (!hasAnySubServicePolygon) return toList()
    return filter { polygon ->
        val subservices = polygon.subservices
        // Polygons with a null or empty subservice list count as shared and are kept alongside
        // those of the selected subservice.
        subservices != null && subservices.contains(selectedSubServiceId) || subservices == null || subservices.isEmpty()
    }
}
