/*
 * Exposes persisted app values as properties whose getters and setters go straight to SpUtil under
 * string keys, so every read and write reaches the store instead of a field. Getters pass a
 * fallback (false, "0" or an empty string) and assert the result is non-null with !!.
 */
package com.ixvania.healthy.common

import com.example.basekotlin.utils.SpUtil

/**
 * loginToken is stored under the key "userToken" rather than its own name; every other property
 * uses its own name as the key.
 */
object AppDiskCache {
    //是否已同意用户协议与隐私政策
    var isShow: Boolean
        get() = SpUtil.decodeBoolean("isShow", false)!!
        set(isShow) = SpUtil.encode("isShow", isShow)

    //计量单位
    var isUnit: String
        get() = SpUtil.decodeString("isUnit", "0")!!
        set(isUnit) = SpUtil.encode("isUnit", isUnit)

    //accessToken
    //用户登录的账号信息标识。
    var loginToken: String
        get() = SpUtil.decodeString("userToken", "")!!
        set(token) = SpUtil.encode("userToken", token)

    //refreshToken
    var refresh_token: String
        get() = SpUtil.decodeString("refresh_token", "")!!
        set(token) = SpUtil.encode("refresh_token", token)

    //城市名称
    var cityName: String
        get() = SpUtil.decodeString("cityName", "")!!
        set(token) = SpUtil.encode("cityName", token)

    //城市id
    var cityId: String
        get() = SpUtil.decodeString("cityId", "")!!
        set(token) = SpUtil.encode("cityId", token)

    //是否是聊天页面
    var isChat: Boolean
        get() = SpUtil.decodeBoolean("isChat", false)!!
        set(isChat) = SpUtil.encode("isChat", isChat)

    //工会id
    var unionsId: String
        get() = SpUtil.decodeString("unionsId", "")!!
        set(unionsId) = SpUtil.encode("unionsId", unionsId)

    //工会名称
    var unionsName: String
        get() = SpUtil.decodeString("unionsName", "")!!
        set(unionsName) = SpUtil.encode("unionsName", unionsName)


    /**
     * 清除城市信息
     */
    fun cleanCity() {
        // Only the two city keys are removed; tokens, union data and the consent flag stay.
        SpUtil.removeKey("cityName")
        SpUtil.removeKey("cityId")
    }

    /**
     * 清除所有缓存信息
     */
    fun cleanAll() {
        // Clearing is delegated wholesale to SpUtil.clearAll rather than removing the keys listed
        // here one by one.
        SpUtil.clearAll()
    }
}
