/*
 * Turns a tree of rich-text nodes into HTML, recursing through children. Only the style, href and
 * src attributes are emitted. Image sizes are collected in the caller's imgInfo map, keyed by src.
 */
package richtext

import io.dcloud.uniapp.util.UniUtil
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

object NodeHtmlBuilder {
	private fun escapeHtml(value: String?): String {
		return (value ?: "").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
	}

	fun buildHtml(nodes: UTSArray<*>, imgInfo: MutableMap<String, Pair<Int, Int>>): StringBuilder {
		val html = StringBuilder()
		for(rawNode in nodes as UTSArray<UTSJSONObject>) {
			// If a node holds an object under __v_raw, that inner object is read instead of the
			// node itself.
			val node = rawNode.getJSON("__v_raw") ?: rawNode
			// A node without a name is text: it is escaped and wrapped in a span, so text "a<b"
			// gives <span>a&lt;b</span>.
			if(null == node["name"]) {
				html.append("<span>")
				html.append(escapeHtml(node.getString("text", "")))
				html.append("</span>")
				continue
			}
			val name = node["name"]
			html.append("<")
			html.append(name)
			val attrs = node.getJSON("attrs")
			if(null != attrs) {
				if(attrs.getString("style") != null) {
					html.append(" style=\"")
					html.append(escapeHtml(attrs.getString("style")))
					html.append("\"")
				}
				if(attrs.getString("href") != null) {
					html.append(" href=\"")
					html.append(escapeHtml(attrs.getString("href")))
					html.append("\"")
				}
				if(attrs.getString("src") != null) {
					html.append(" src=\"")
					html.append(escapeHtml(attrs.getString("src")))
					html.append("\"")
					// 如果是image图片，先行计算长宽
					val width = UniUtil.value2px(attrs.getString("width")).toInt()
					val height = UniUtil.value2px(attrs.getString("height")).toInt()
					if (width > 0 && height > 0) {
						imgInfo[attrs.getString("src")!!] = Pair(width, height)
					}
				}
			}
			html.append(">")
			val children = node.getArray("children")
			if(null != children) {
				html.append(buildHtml(children, imgInfo))
			}
			html.append("</")
			html.append(name)
			html.append(">")
		}
		return html
	}
}
