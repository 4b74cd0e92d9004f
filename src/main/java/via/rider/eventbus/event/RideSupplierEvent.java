package via.rider.eventbus.event;

import via.rider.frontend.entity.ride.RideSupplier;

/**
 * Event wrapping one RideSupplier, handed over at construction and read back by getSupplier.
 */
public class RideSupplierEvent {
    private RideSupplier supplier;

    public RideSupplierEvent(RideSupplier supplier) {
        this.supplier = supplier;
    }

    public RideSupplier getSupplier() {
        return supplier;
    }
}
