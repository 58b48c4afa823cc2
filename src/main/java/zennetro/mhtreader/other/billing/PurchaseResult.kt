/*
 * Outcomes of a purchase or restore attempt, delivered to BillingHelper's result listener.
 */
package zennetro.mhtreader.other.billing

sealed class PurchaseResult {
    object Purchased: PurchaseResult()
    object Pending: PurchaseResult()
    object Restored: PurchaseResult()
    object NotFound: PurchaseResult()
    object Unsuccessful: PurchaseResult()
}
