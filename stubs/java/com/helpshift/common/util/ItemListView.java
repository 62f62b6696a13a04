// Stand-in for the help-desk SDK's list-view contract over items of type T (no member is called).
package com.helpshift.common.util;

public interface ItemListView<T> {
}
