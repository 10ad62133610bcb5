/*
 * Defines the callback-style request layer that callers use instead of IApi directly. Each method
 * takes the request values, with the token first when one is needed, and a CommonObserver last.
 * Nothing is returned, so results come through the observer. Biz implements the interface by
 * mapping each method onto an IApi call.
 */
package com.cyvatia.xiniu.api

import com.cyvatia.xiniu.net.CommonObserver
import okhttp3.MultipartBody
import okhttp3.RequestBody

interface IBiz {

    fun withdraw(
        token: String,
        name: String,
        tel: String,
        account: String,
        observer: CommonObserver
    )

    fun getSlides(observer: CommonObserver)

    fun wxLogin(
        openid: String,
        observer: CommonObserver
    )

    /**
     * page and pageSize are strings here and are sent as text, so callers convert numbers before
     * calling, for example "1" and "20".
     */
    fun getDrawList(
        token: String,
        page: String,
        pageSize: String,
        observer: CommonObserver
    )

    // 好友分享员列表
    fun getInviteFriendPage(
        token: String,
        page: String,
        pageSize: String,
        observer: CommonObserver
    )

    fun getMoreData(observer: CommonObserver)

    fun getGreetings(observer: CommonObserver)

    /**
     * system is the only numeric request value in this interface; every other value is a String,
     * apart from the upload parts.
     */
    fun checkVersion(
        now_version: String,
        system: Int,
        observer: CommonObserver
    )

    // 获取文章列表
    fun getArticles(
        token: String,
        page: String,
        pageSize: String,
        observer: CommonObserver
    )

    fun getAvatarList(
        token: String,
        page: String,
        observer: CommonObserver
    )

    fun getInviteData(
        token: String,
        observer: CommonObserver
    )

    fun getUserInfo(
        token: String,
        observer: CommonObserver
    )

    fun createPay(
        token: String,
        deadline: String,
        observer: CommonObserver
    )

    fun getFriendPayList(
        token: String,
        page: String,
        pageSize: String,
        observer: CommonObserver
    )

    fun getInviteFriendList(
        token: String,
        page: String,
        pageSize: String,
        observer: CommonObserver
    )

    fun getMaterialCategories(observer: CommonObserver)

    fun getMaterialList(
        token: String,
        page: String,
        category: String,
        observer: CommonObserver
    )

    /**
     * The two user-material methods take no type argument; Biz fixes it to "1" or "2"
     * respectively.
     */
    fun getUserMaterialsTypeOne(
        token: String,
        page: String,
        observer: CommonObserver
    )

    fun getUserMaterialsTypeTwo(
        token: String,
        page: String,
        observer: CommonObserver
    )

    fun bindInviteCode(
        token: String,
        inviteCode: String,
        observer: CommonObserver
    )

    fun collectMaterial(
        token: String,
        material_id: String,
        observer: CommonObserver
    )

    fun redeemCode(
        token: String,
        code: String,
        observer: CommonObserver
    )

    fun deleteMaterial(
        token: String,
        id: String,
        observer: CommonObserver
    )

    fun updateUserProfile(
        token: String,
        name: String,
        imgurl: String,
        observer: CommonObserver
    )

    /**
     * Two upload shapes reach the same endpoint: a list of self-named parts here, and a
     * name-to-body map in addMaterialParts.
     */
    fun addMaterial(
        token: String,
        title: String,
        category: String,
        file: MutableList<MultipartBody.Part>,
        observer: CommonObserver
    )

    fun addMaterialParts(
        token: String,
        title: String,
        category: String,
        file: Map<String, RequestBody>,
        observer: CommonObserver
    )

    /**
     * Takes no token, unlike every other method that sends a file.
     */
    fun uploadAvatar(
        file: MultipartBody.Part,
        observer: CommonObserver
    )

    fun isPhoneRegistered(
        phone: String,
        observer: CommonObserver
    )

    fun joinWithCode(
        phone: String,
        code: String,
        param: String,
        observer: CommonObserver
    )

    /**
     * All five strings are sent as form fields, including openid, which wxLogin also takes on its
     * own.
     */
    fun loginWithWechat(
        phone: String,
        code: String,
        openid: String,
        username: String,
        avatar: String,
        observer: CommonObserver
    )
}
