/*
 * Element query callback; it clears the page's nodeInfoList and stores the bounds of the first
 * returned node, so the list holds one entry afterwards.
 */
package uni.UNIE090DC1

import io.dcloud.uniapp.framework.extapi.NodeInfo
import io.dcloud.uts.UTSArray

internal open class NodeInfoQuery(val page: GenPagesDouyinXhsDouyinXhs) : (UTSArray<Any>) -> Unit { 
	override fun invoke(ret: UTSArray<Any>) {
		page.nodeInfoList.setLength(0);
		val info = ret.get(0) as NodeInfo;
		page.nodeInfoList.push(NodeInfoType(
			left = info.left,
			top = info.top,
			right = info.right,
			bottom = info.bottom,
			width = info.width,
			height = info.height
		))
	}
}
