/*
 * Removes mergeable duplicates from a list of ItemFilter entries in place and keeps their order.
 * Each non-null entry merges every later entry it accepts, the merged slot is set to null, and a
 * final pass removes all null slots, including nulls that were already there.
 */
package com.pribeza.dialer;

import java.util.ArrayList;
import java.util.Iterator;

//删除重复项

public final class ListDeduper {

    private ListDeduper() {
    }

    public static void removeDuplicates(ArrayList list) {
        int size = list.size();
        //目标项,索引项
        ItemFilter targetFilter, itemFilter;
        for (int i = 0; i < size; i++) {
            targetFilter = (ItemFilter) list.get(i);
            //若获取指定索引 为对象 非空
            if (targetFilter != null) {
                // A slot already nulled is skipped as a target, so each item merges into at most
                // one earlier item: in [A, B, C] where A accepts C, the result is [A holding C,
                // B].
                for (int j = i + 1; j < size; j++) {
                    itemFilter = (ItemFilter) list.get(j);
                    //若目标项接收itemFilter
                    if (itemFilter != null && targetFilter.canMergeItem(itemFilter)) {
                        targetFilter.mergeItem(itemFilter);
                        //将itemFilter置空
                        list.set(j, null);
                    }
                }
            }
        }

        //每项执行操作
        for (Iterator iterator = list.iterator(); iterator.hasNext(); )
            if (iterator.next() == null)
                //删除当前迭代的项
                iterator.remove();
    }
}
