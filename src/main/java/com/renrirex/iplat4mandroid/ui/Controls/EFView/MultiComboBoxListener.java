/*
 * Ignores the rows chosen in EFMultiComboBox and prints a fixed console message.
 */
package com.renrirex.iplat4mandroid.ui.Controls.EFView;

import java.util.List;

public class MultiComboBoxListener implements EFMultiComboBox.MultiSpinnerListener {
	@Override
	public void onItemsSelected(List selectedItems) {
		System.out.println("这是一个悲剧");
	}
}
