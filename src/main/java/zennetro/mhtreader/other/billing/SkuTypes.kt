/*
 * Names the single product this app sells and checks purchase SKUs against it.
 */
package zennetro.mhtreader.other.billing

object SkuTypes {
    private const val STANDARD = "remove_ads"

    val standardSku: String
        get() = STANDARD

    fun isSupportedSKUType(type: String): Boolean {
        return type == STANDARD
    }
}
