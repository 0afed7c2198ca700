/*
 * A second Gson type token for IRootType, declared the same as DouyinXhsRootTypeToken1.
 */
package uni.UNIE090DC1

import com.google.gson.reflect.TypeToken

class DouyinXhsRootTypeToken2 : TypeToken<IRootType>() {}
