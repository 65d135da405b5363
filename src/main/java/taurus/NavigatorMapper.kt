/*
 * Converts navigator data between server beans, view-model data, display items and processor
 * models. A NavigatorBean becomes NavigatorData with two ordered lists, fixed and expand, built
 * item by item. Those lists can then be flattened, compared or mapped to NavigatorItem values
 * tagged with level and index, with fixed items always placed before expand items.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItemPositionLevel
import com.alibaba.taurus.home.server.bean.NavigatorBean
import com.alibaba.taurus.home.server.bean.NavigatorItemBean
import com.alibaba.taurus.home.viewmodel.NavigatorData
import com.alibaba.taurus.home.viewmodel.NavigatorItemData

/**
 * Indexes restart at zero for each level, so two fixed items and one expand item give (FIXED,0),
 * (FIXED,1), (EXPAND,0).
 */
fun NavigatorData.toCombineItemDataList():List<NavigatorCombineItemData>{
    val list =  mutableListOf<NavigatorCombineItemData>()
    var extendsIndex = 0
    var fixedIndex  = 0
    fixedData.forEach { item ->
        val bean = item.toNavigatorItem()
        val position = NavigatorItemPosition(NavigatorItemPositionLevel.FIXED, fixedIndex)
        list.add(NavigatorCombineItemData(bean, position))
        fixedIndex += 1
    }
    expandData.forEach { item ->
        val bean = item.toNavigatorItem()
        val position = NavigatorItemPosition(NavigatorItemPositionLevel.EXPAND, extendsIndex)
        list.add(NavigatorCombineItemData(bean, position))
        extendsIndex += 1
    }
    return list
}

/**
 * Returns true when either list differs in size or in any element at the same index by equals; the
 * same items in a new order also count as different, e.g. [a,b] against [b,a].
 */
fun NavigatorData.isItemOrderDiff(other: NavigatorData):Boolean{
    if (fixedData.size != other.fixedData.size || expandData.size != other.expandData.size){
        return true
    }
    for (i in fixedData.indices) {
        if (fixedData[i] != other.fixedData[i]) {
            // As long as there are two objects that are not equal, it means it is different
            return true;
        }
    }
    for (i in expandData.indices) {
        if (expandData[i] != other.expandData[i]) {
            // As long as there are two objects that are not equal, it means it is different
            return true;
        }
    }
    // The two lists are equal
    return false;
}

/**
 * Flattens to fixed items followed by expand items; the level of each item is not kept.
 */
fun NavigatorData.toNavigatorItemDataList():List<NavigatorItemData>{
    val dataList = mutableListOf<NavigatorItemData>()
        dataList.addAll(this.fixedData)
        dataList.addAll(this.expandData)
    return dataList
}

fun NavigatorItemData.toNavigatorItem():NavigatorItem{
    // Arguments are positional, so their order must match the NavigatorItem constructor.
    return NavigatorItem(
        id, name, iconUrl, deletable, deletableFromMainTab,
        enableMoveToDefaultNavigation, enableMoveToExtendsNavigation,
        aiAgent,
        aiAgentExtensions
    )
}

fun NavigatorItemData.toNavigatorProcessorModel():NavigatorProcessorModel{
    return NavigatorProcessorModel(
        id = id,
        type = type,
        name = name,
        url = url,
        appId = appId,
        schema = schema,
        needVPN = needVPN,
        enableShowNav = enableShowNav,
        defaultSelected = defaultSelected,
        aiAgent = aiAgent,
        aiAgentExtensions =  aiAgentExtensions
    )
}

fun NavigatorItemBean.toNavigatorItemData(): NavigatorItemData {
    // The icon URL is kept only when UrlUtils2 accepts the raw itemIcon; otherwise iconUrl is
    // null.
    val icon = if (UrlUtils2.isIconAvailable(itemIcon)) {
        UrlUtils2.getIconUrl(
            itemIcon
        )
    } else null
    // A missing openSchema gives an empty type and null url, appId and schema. needVPN is true
    // only when needVpn equals 1, so 0 or null give false. The four fields read with !! must be
    // non-null, or the conversion throws NullPointerException.
    return NavigatorItemData(
        id = id,
        name  = itemName,
        type = openSchema?.schemaType ?:"",
        iconUrl = icon,
        deletable = enableDelete ?: false,
        deletableFromMainTab = deletableFromMainTab ?: false,
        url = openSchema?.schema?.url,
        appId = openSchema?.schema?.appId,
        schema = openSchema?.schema?.schema,
        needVPN = needVpn == 1,
        enableShowNav = enableShowNav!!,
        defaultSelected = defaultSelected!!,
        enableMoveToDefaultNavigation = enableMoveToDefaultNavigation!!,
        enableMoveToExtendsNavigation = enableMoveToExtendsNavigation!!,
        aiAgent = aiAgent,
        aiAgentExtensions = aiAgentExtensions
    )
}

fun NavigatorBean.toNavigatorData():NavigatorData{
    // A null item list from the server becomes an empty mutable list rather than null.
    val fixedData =
        defaultNavigationItems?.map { it.toNavigatorItemData() }?.toMutableList() ?: mutableListOf()
    val expandData = extendNavigationItems?.map {
        it.toNavigatorItemData()
    }?.toMutableList() ?: mutableListOf()
    return NavigatorData(fixedData, expandData, forceReplace, hintMsg)
}
