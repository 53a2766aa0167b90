/*
 * Callback fired when a PieChartView slice is selected, carrying its index, text, drawn angles and
 * scaled value.
 */
package cn.com.solrito.common.view.PieChartView;

/**
 * Told when a slice of a PieChartView is selected, by a tap or by selectItem.
 */
public interface OnItemSelectedListener {
    void onItemSelected(PieChartView view, int index, String itemText, float startAngle, float endAngle,
                        boolean isSetByUser, float valueInView);
}
