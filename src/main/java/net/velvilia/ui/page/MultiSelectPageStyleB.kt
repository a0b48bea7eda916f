/*
 * On confirm, reads selectedItems, finishes the page, then calls onSelectionConfirmed and reports
 * the confirm as handled.
 */
package net.velvilia.ui.page

abstract class MultiSelectPageStyleB<T> : CheckListPage<T>() {

	companion object {
		private const val confirmText="完成"
		private const val cancelText="取消"
	}

	override fun confirmSelection(): Boolean {
		val results = selectedItems
		finishPage()
		onSelectionConfirmed(results)
		return true
	}

	protected abstract fun onSelectionConfirmed(list:List<T>)

}
