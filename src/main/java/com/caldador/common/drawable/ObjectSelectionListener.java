/*
 * Receives the selected object's index from ObjectsView, or -1 when nothing is selected.
 */
package com.caldador.common.drawable;

public interface ObjectSelectionListener {

    void onObjectSelected(int idx);
}
