package uni.UNIE090DC1

import io.dcloud.uniapp.framework.extapi.NodeInfo
import io.dcloud.uts.UTSArray

/**
 * Query callback that keeps only the first node's bounds.
 */
internal open class NodeInfoQuery(xhs: GenPagesDouyinXhsDouyinXhs) : (UTSArray<Any>) -> Unit { 
	val xhs = xhs
	
	override fun invoke(ret: UTSArray<Any>) {
		// Clears first, so the list never mixes results from earlier queries.
		xhs.nodeInfoList.setLength(0);
		// Only index 0 is read; further entries are ignored.
		val info = ret.get(0) as NodeInfo;
		xhs.nodeInfoList.push(NodeInfoType(
			left = info.left,
			top = info.top,
			right = info.right,
			bottom = info.bottom,
			width = info.width,
			height = info.height
		))
	}
}
