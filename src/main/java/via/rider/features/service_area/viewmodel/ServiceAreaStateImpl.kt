/*
 * Holds the mutable state that PolygonsViewModel reads and writes: the service area and UI model
 * state flows, two polygon lists and a map from subservice-id sets to coordinate lists.
 */
package via.rider.features.service_area.viewmodel

import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.flow.MutableStateFlow
import via.rider.features.service_area.model.ServiceAreaModel
import via.rider.features.service_area.model.ServicePolygon
import via.rider.uimodel.PolygonUIModel

/**
 * Default [ServiceAreaState] implementation.
 */
class ServiceAreaStateImpl : ServiceAreaState {
    /**
     * Null until a non-null ServiceAreaResponse is mapped and stored here.
     */
    override val serviceAreaModelFlow: MutableStateFlow<ServiceAreaModel?> = MutableStateFlow(null)
    override var polygons: List<ServicePolygon> = emptyList<ServicePolygon>()
    override var subservicePolygons: List<ServicePolygon> = emptyList<ServicePolygon>()

    override val polygonsBySubservice: MutableMap<Set<Int?>?, MutableList<List<LatLng?>?>?> = mutableMapOf<Set<Int?>?, MutableList<List<LatLng?>?>?>()

    /**
     * Starts with a default PolygonUIModel instead of null, so collectors get a model right away.
     */
    override val uiModelFlow: MutableStateFlow<PolygonUIModel?> = MutableStateFlow<PolygonUIModel?>(
        PolygonUIModel()
    )
}
