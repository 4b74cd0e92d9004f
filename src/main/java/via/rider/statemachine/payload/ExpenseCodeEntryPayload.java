package via.rider.statemachine.payload;

/**
 * Holds the expense code entry of a proposal. The proposal payload only stores and returns it;
 * nothing reads its content yet.
 */
public class ExpenseCodeEntryPayload {
}
