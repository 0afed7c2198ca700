/*
 * Gson type token that keeps IRootType as a reified generic type.
 */
package uni.UNIE090DC1

import com.google.gson.reflect.TypeToken

class DouyinXhsRootTypeToken1 : TypeToken<IRootType>() {}
