/*
 * Detects whether the total number of items across all board pages has changed since a snapshot
 * was taken. refreshItemCount sums each page's item-list size from the presenter's page manager
 * and stores that sum; isItemCountChanged recomputes the same sum and compares the two. Only the
 * total is compared, so adding one item and removing another reads as unchanged. The shared
 * instance is reached through Companion.getInstance, whose lazy value comes from
 * ModifyStateFactory and so from ModifyStateHolder.
 */
package com.soldevan.uboardmate.storage;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.soldevan.uboardmate.model.ItemPageData;
import com.soldevan.uboardmate.presenter.BoardPresenter;

import java.util.List;

public final class ModifyStateUtil {

    /**
     * Zero until refreshItemCount runs, so before the first snapshot any non-empty board reports a
     * change.
     */
    private int pageItemCount;

    public final static Companion INSTANCE = new Companion(null);
    /**
     * Built on the first getValue; because the factory returns ModifyStateHolder's instance, every
     * access path yields the same object.
     */
    private static final Lazy lazyInstance = LazyKt.lazy((Function0) ModifyStateFactory.INSTANCE);

    public static final Lazy getLazyInstance() {
        return lazyInstance;
    }

    // Remembers the total item count over all pages
    public final  void refreshItemCount(){
         pageItemCount = 0;
        List<ItemPageData> itemPageDataList = BoardPresenter.Companion.getInstance().getPageManager().getMPages();
        for (ItemPageData item:itemPageDataList){
            pageItemCount += item.getMAllDatas().size();
        }
    }

    /**
     * Example: pages holding 3 and 2 items store 5; after one item is deleted the sum is 4, so
     * this returns true until the next refresh.
     */
    public final  boolean isItemCountChanged(){
        int fotItemCount = 0;
        List<ItemPageData> itemPageDataList = BoardPresenter.Companion.getInstance().getPageManager().getMPages();
        for (ItemPageData item:itemPageDataList){
            fotItemCount += item.getMAllDatas().size();
        }

       return pageItemCount != fotItemCount;

    }



    static final class ModifyStateHolder{
        public static final ModifyStateHolder INSTANCE = new ModifyStateHolder();
        private  static final ModifyStateUtil instance = new ModifyStateUtil();

        private ModifyStateHolder(){}
        public final ModifyStateUtil getInstance(){
            return instance;
        }
    }

    public final static class Companion{
        static final KProperty[] properties;

        static {
            properties = new KProperty[] {
                    (KProperty)Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "INSTANCE",
                    "getINSTANCE()Lcom/soldevan/uboardmate/utils/ModifyStateUtil;"))
            };
        }

        private Companion(){}

        public Companion(DefaultConstructorMarker param1) {
            this();
        }

        public final ModifyStateUtil getInstance(){
            Lazy lazyInstance = ModifyStateUtil.getLazyInstance();
            KProperty property = Companion.properties[0];
            return ((ModifyStateUtil)lazyInstance.getValue());
        }
    }
}
