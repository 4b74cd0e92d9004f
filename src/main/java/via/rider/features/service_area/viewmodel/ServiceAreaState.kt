package via.rider.features.service_area.viewmodel

import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.MutableStateFlow
import via.rider.features.service_area.model.ServiceAreaModel
import via.rider.features.service_area.model.ServicePolygon
import via.rider.uimodel.PolygonUIModel

/**
 * State holder for [PolygonsViewModel], centralizing polygon and UI state flows.
 */
interface ServiceAreaState {
    val uiModelFlow: MutableStateFlow<PolygonUIModel?>
    val serviceAreaModelFlow: MutableStateFlow<ServiceAreaModel?>
    /**
     * The loaded service area, as [serviceAreaModelFlow] (the name Java callers set it by).
     */
    val serviceAreaState: MutableStateFlow<ServiceAreaModel?>
        get() = serviceAreaModelFlow
    var subservicePolygons: List<ServicePolygon>
    var polygons: List<ServicePolygon>
    /**
     * Keys are subservice id sets, nullable both as a set and per element; values are lists of
     * polygon outlines.
     */
    val polygonsBySubservice: MutableMap<Set<Int?>?, MutableList<List<LatLng?>?>?>
}
