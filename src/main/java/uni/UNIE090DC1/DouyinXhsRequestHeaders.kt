/*
 * Header object for the request, holding User_Agent and key as JSON fields.
 */
package uni.UNIE090DC1

import io.dcloud.uts.UTSJSONObject

class DouyinXhsRequestHeaders : UTSJSONObject() {
    var User_Agent: String = "uniapp x"
    var key: String = "YOUR_API_KEY"
}
