/*
 * A multi-select page that, on confirm, finishes itself and hands the selected items to
 * onSelectionConfirmed, reporting the confirm as handled.
 */
package net.velvilia.ui.page

import android.annotation.SuppressLint

@SuppressLint("UseSparseArrays")
abstract class MultiSelectPageStyleA<T> : CheckListPage<T>() {

	companion object {
		private const val confirmText="完成"
		private const val cancelText="取消"
	}


	/**
	 * submit selection and post execute callback method
	 */
	private fun submitSelection() {
		// The selection is read before finishPage, and the callback runs only after it.
		val results = selectedItems
		finishPage()
		onSelectionConfirmed(results)
	}

	protected abstract fun onSelectionConfirmed(list:List<T>)

	override fun confirmSelection(): Boolean {
		submitSelection()
		return true
	}

}
