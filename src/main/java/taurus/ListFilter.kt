/*
 * Filters a list through Filter2 instances that must all accept an item. Each non-null filter
 * first gets onEvent with the shared input, then each item is checked against the filters in
 * order.
 */
package taurus

class ListFilter {
    companion object{
        // Keeps the items accepted by every filter; a null filter rejects all items
        fun <T,K> filter(items:List<T>?,input:K,filters:List<Filter2<T,K>?>?): List<T> {
            // Null items give a new empty list, and an empty list is returned as it is, so no
            // filter gets onEvent.
            if(items==null) return mutableListOf();
            if(items.isEmpty()) return items;
            val list: List<T> = items.toList();
            if(filters!=null) {
                for (filter in filters) {
                    filter?.onEvent(input);
                }
                val result = mutableListOf<T>();
                for(item in list){
                    var isSuccess = true;
                    // The check stops at the first rejection: with filters f1 and f2 where f1
                    // rejects b, f2.accepts(b) is never called, and items [a, b] give [a].
                    for (filter in filters){
                        if(filter==null||!filter.accepts(item)){
                            isSuccess = false;
                            break;
                        }
                    }
                    if(isSuccess){
                        result.add(item);
                    }
                }
                return result;
            }
            // With a null filter list, the copy is returned unfiltered.
            return list;
        }
    }

}
