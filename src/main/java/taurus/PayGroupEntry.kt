/*
 * Holds a pay group's entry data converted from an EntryGroupModel, with a helper that formats a
 * price given in cents.
 */
package taurus

import com.alibaba.android.dingtalkim.chat.paygroup.idl.models.EntryGroupModel
import kotlin.jvm.JvmStatic

class PayGroupEntry {
   var cid:String? = null
    var isPayGroupMode = false
    var price:Long = 0
    var joinUrl:String? = null

    companion object {
       fun fromModel(model: EntryGroupModel?): PayGroupEntry? {
           if (model != null) {
               val entry = PayGroupEntry()
               entry.cid = model.cid
               entry.isPayGroupMode = NumberUtils.booleanValue(model.isPayGroupMode)
               entry.price = NumberUtils.longValue(model.price)
               entry.joinUrl= model.joinPayGroupUrl
               return entry
           }
           return null
       }

       // Formats a price given in cents, e.g. 1205 -> "12.5"-style output with two-digit cents
       @JvmStatic
       fun formatPrice(price:Long): String? {
           // For a non-negative price, 1205 splits into 12 and 5 and gives 12.05, 1250 gives
           // 12.50, and 1200 gives just 12 with no decimals.
           val d = 100
           val dollars = price / d
           val cents = price % d
           return if (cents == 0L) {
               "$dollars"
           } else dollars.toString() + "." + (if (cents in 1..9) "0$cents" else cents.toString())
       }
   }
}
