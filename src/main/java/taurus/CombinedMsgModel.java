/*
 * A generic bounded container for combined items. It has a size cap, a record of the batch added
 * by the last successful add, and a free-form extras map. items is a LinkedList, so inserting at
 * index 0 for top additions does not shift an array. addedItems is replaced on each successful add
 * and is what case 4 in ConsecutiveCombineManager reads to learn which messages moved into the
 * model.
 */
package taurus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class CombinedMsgModel<T> {

    protected final List<T> items = new LinkedList<>();

    protected final List<T> addedItems = new ArrayList<>();

    private int maxSize;

    /**
     * 聚合扩展属性，通过 getExtra / putExtra 读写。
     */
    private final Map<String, Object> extras = new HashMap<>();

    /**
     * 构造方法
     * @param maxSize 最多放入item的size
     * @param item1 存入的第一条消息
     * @param item2 存入的第二条消息
     */
    public CombinedMsgModel(int maxSize, T item1, T item2) {
        // A model must be able to hold at least two items.
        if (maxSize < 2) {
            throw new IllegalArgumentException("CombinedMsgModel maxSize is less than MIN_LENGTH ");
        }
        this.maxSize = maxSize;
        // Null items are skipped, so a model can start with fewer than two items.
        if (item1 != null) {
            items.add(item1);
        }
        if (item2 != null) {
            items.add(item2);
        }
    }

    /**
     * 构造方法
     * @param maxSize 最多放入item的size
     * @param initList 初始化的时候就存入一组消息
     */
    public CombinedMsgModel(int maxSize, List<T> initList) {
        if (maxSize < 2) {
            throw new IllegalArgumentException("CombinedMsgModel maxSize is less than MIN_LENGTH ");
        }
        this.maxSize = maxSize;
        if (initList != null) {
            // An initial list longer than maxSize is rejected; otherwise its elements are copied
            // into items.
            if (initList.size() > maxSize) {
                throw new IllegalArgumentException("CombinedMsgModel initList is more than maxSize ");
            }
            items.addAll(initList);
        }
    }

    /**
     * 放消息
     * @param item 放进去的消息
     * @param addPosition 1 顶部插入，2 底部插入
     */
    public boolean addItem(T item, int addPosition) {
        if (item == null) {
            return false;
        }
        // A full model returns false and leaves addedItems from the previous add in place.
        if (isFull()) {
            return false;
        }
        // addedItems is cleared only after the checks pass. An unknown position (neither 1 nor 2)
        // therefore returns false with addedItems already empty.
        addedItems.clear();
        if (addPosition == 1) {
            items.add(0, item);
            addedItems.add(item);
        } else if (addPosition == 2) {
            items.add(item);
            addedItems.add(item);
        } else {
            return false;
        }
        return true;
    }

    public boolean addItems(List<T> tList, int addPosition) {
        if (tList == null) {
            return false;
        }
        // This is all or nothing. With maxSize 5 and size 4, adding 2 gives 6 > 5, so nothing is
        // added.
        if (isFull() || getSize() + tList.size() > maxSize) {
            return false;
        }
        addedItems.clear();
        if (addPosition == 1) {
            // The batch goes in front in its own order rather than being reversed.
            items.addAll(0, tList);
            addedItems.addAll(tList);
        } else if (addPosition == 2) {
            items.addAll(tList);
            addedItems.addAll(tList);
        } else {
            return false;
        }
        return true;
    }

    public List<T> getAddedItems() {
        return addedItems;
    }

    public List<T> getItems() {
        return items;
    }


    /**
     * The cast is unchecked: the caller's expected type must match what was stored, or a
     * ClassCastException appears at the call site.
     */
    public <V> V getExtra(String key) {
        return (V) extras.get(key);
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    public T getFirstItem() {
        if (items.isEmpty()) {
            return null;
        }
        return items.get(0);
    }

    public T getLastItem() {
        if (items.isEmpty()) {
            return null;
        }
        return items.get(items.size() -1);
    }

    public boolean containsItem(T item) {
        if (item == null) {
            return false;
        }
        // Membership uses the items' equals over the whole linked list.
        return items.contains(item);
    }

    public int getSize() {
        return items.size();
    }

    public boolean isFull() {
        return getSize() >= maxSize;
    }

    @Override
    public int hashCode() {
        // The hash is order-sensitive over the non-null items and is 0 for an empty model; it
        // changes whenever items change.
        int result = 0;
        if (!items.isEmpty()) {
            result = 17;
            for (T item : items) {
                if (item == null) {
                    continue;
                }
                result = 37 * result + item.hashCode();
            }
        }
        return result;
    }
}
