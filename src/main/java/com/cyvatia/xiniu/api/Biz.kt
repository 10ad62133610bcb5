/*
 * Implements IBiz by turning each callback-style call into a request on the object returned by
 * createApi(this), then handing that request and the caller's CommonObserver to observeData. No
 * method returns a value or keeps state; whatever comes back is handled by observeData and the
 * observer. IApi maps the parameter names here onto the server's own field and query names, so a
 * renamed or reordered parameter must be changed in both files.
 */
package com.cyvatia.xiniu.api

import com.cyvatia.xiniu.ext.createApi
import com.cyvatia.xiniu.ext.observeData
import com.cyvatia.xiniu.net.CommonObserver
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * createApi(this) is called again in every method, and no API object is held in a field.
 */
class Biz : IBiz {

    override fun wxLogin(openid: String, observer: CommonObserver) {
        observeData(createApi(this).wxLogin(openid), observer)
    }

    override fun getDrawList(token: String, page: String, pageSize: String, observer: CommonObserver) {
        observeData(createApi(this).getDrawList(token, page, pageSize), observer)
    }

    /**
     * name is sent as the username field and imgurl as the avatar field, with the token in the
     * Authorization header.
     */
    override fun updateUserProfile(
        token: String,
        name: String,
        imgurl: String,
        observer: CommonObserver
    ) {
        observeData(createApi(this).updateUserProfile(token, name, imgurl), observer)
    }

    override fun getFriendPayList(token: String, page: String, pageSize: String, observer: CommonObserver) {
        observeData(createApi(this).getFriendPayList(token, page, pageSize), observer)
    }

    override fun getInviteFriendList(token: String, page: String, pageSize: String, observer: CommonObserver) {
        observeData(createApi(this).getInviteFriendList(token, page, pageSize), observer)
    }

    override fun getInviteFriendPage(token: String, page: String, pageSize: String, observer: CommonObserver) {
        observeData(createApi(this).getInviteFriendList(token, page, pageSize), observer)
    }

    override fun joinWithCode(phone: String, code: String, param: String, observer: CommonObserver) {
        observeData(createApi(this).joinWithCode(phone, code), observer)
    }

    override fun getMaterialList(token: String, page: String, category: String, observer: CommonObserver) {
        observeData(createApi(this).getMaterialList(token, page, category), observer)
    }

    /**
     * title and category go into the URL query, and each MultipartBody.Part in file becomes one
     * body part, so the caller must build parts that carry their own names.
     */
    override fun addMaterial(
        token: String,
        title: String,
        category: String,
        file: MutableList<MultipartBody.Part>,
        observer: CommonObserver
    ) {
        observeData(createApi(this).addMaterial(token, title, category, file), observer)
    }

    /**
     * Each map key becomes a part name and each RequestBody becomes its content; title and
     * category again go in the query.
     */
    override fun addMaterialParts(
        token: String,
        title: String,
        category: String,
        file: Map<String, RequestBody>,
        observer: CommonObserver
    ) {
        observeData(createApi(this).addMaterialParts(token, title, category, file), observer)
    }

    /**
     * No token is passed, so this request sends no Authorization header.
     */
    override fun uploadAvatar(file: MultipartBody.Part, observer: CommonObserver) {
        observeData(createApi(this).uploadAvatar(file), observer)
    }

    override fun getAvatarList(token: String, page: String, observer: CommonObserver) {
        observeData(createApi(this).getAvatarList(token, page), observer)
    }

    override fun deleteMaterial(token: String, id: String, observer: CommonObserver) {
        observeData(createApi(this).deleteMaterial(token, id), observer)
    }

    override fun collectMaterial(token: String, material_id: String, observer: CommonObserver) {
        observeData(createApi(this).collectMaterial(token, material_id), observer)
    }

    override fun redeemCode(token: String, code: String, observer: CommonObserver) {
        observeData(createApi(this).redeemCode(token, code), observer)
    }

    /**
     * Maps name to pay_name, tel to contact_phone and account to pay_account in the form body.
     */
    override fun withdraw(
        token: String,
        name: String,
        tel: String,
        account: String,
        observer: CommonObserver
    ) {
        observeData(createApi(this).withdraw(token, name, tel, account), observer)
    }

    override fun createPay(
        token: String,
        deadline: String,
        observer: CommonObserver
    ) {
        observeData(createApi(this).createPay(token, deadline), observer)
    }

    override fun getInviteData(token: String, observer: CommonObserver) {
        observeData(createApi(this).getInviteData(token), observer)
    }

    /**
     * inviteCode is sent as the invitation_code form field in a PUT to auth/join.
     */
    override fun bindInviteCode(
        token: String,
        inviteCode: String,
        observer: CommonObserver
    ) {
        observeData(createApi(this).bindInviteCode(token, inviteCode), observer)
    }

    override fun isPhoneRegistered(phone: String, observer: CommonObserver) {
        observeData(createApi(this).isPhoneRegistered(phone), observer)
    }

    /**
     * All five values go as form fields in a POST to auth/wxlogin; wxLogin reaches the same path
     * with a GET and only openid.
     */
    override fun loginWithWechat(
        phone: String,
        code: String,
        openid: String,
        username: String,
        avatar: String,
        observer: CommonObserver
    ) {
        observeData(createApi(this).loginWithWechat(phone, code, openid, username, avatar), observer)
    }

    override fun getUserInfo(token: String, observer: CommonObserver) {
        observeData(createApi(this).getUserInfo(token), observer)
    }

    override fun getMaterialCategories(observer: CommonObserver) {
        observeData(createApi(this).getMaterialCategories(), observer)
    }

    /**
     * As in getDrawList, the token is a form field rather than a header.
     */
    override fun getArticles(token: String, page: String, pageSize: String, observer: CommonObserver) {
        observeData(createApi(this).getArticles(token, page, pageSize), observer)
    }

    override fun getSlides(observer: CommonObserver) {
        observeData(createApi(this).getSlides(), observer)
    }

    override fun getMoreData(observer: CommonObserver) {
        observeData(createApi(this).getMoreData(), observer)
    }

    override fun getGreetings(observer: CommonObserver) {
        observeData(createApi(this).getGreetings(), observer)
    }

    /**
     * system is an Int query parameter, so it is sent as its decimal text; for example, 1 becomes
     * system=1.
     */
    override fun checkVersion(
        now_version: String,
        system: Int,
        observer: CommonObserver
    ) {
        observeData(createApi(this).checkVersion(now_version, system), observer)
    }

    /**
     * Both user-material methods hit cont/user/material and differ only in the fixed type value:
     * "1" here, "2" in getUserMaterialsTypeTwo.
     */
    override fun getUserMaterialsTypeOne(token: String, page: String, observer: CommonObserver) {
        observeData(createApi(this).getUserMaterialsTypeOne(token, page, "1"), observer)
    }

    override fun getUserMaterialsTypeTwo(token: String, page: String, observer: CommonObserver) {
        observeData(createApi(this).getUserMaterialsTypeTwo(token, page, "2"), observer)
    }
}
